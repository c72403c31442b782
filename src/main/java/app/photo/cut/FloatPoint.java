package app.photo.cut;

/**
 * Mutable pair of float coordinates whose fields are visible only within its package.
 */
public class FloatPoint {
    float x,y;
    public FloatPoint(float x, float y) {
        this.y = y;
        this.x = x;
    }
}
