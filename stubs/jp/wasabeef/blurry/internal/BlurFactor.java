package jp.wasabeef.blurry.internal;

/**
 * Stand-in for the blur library's blur factor: the output size and the blur radius.
 */
public class BlurFactor {

    public int width;
    public int height;
    public int radius = 25;

    public BlurFactor() {
    }
}
