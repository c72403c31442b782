/*
 * Tracks a two-finger rotation. When a second finger goes down, it records the angle of the line
 * from pointer 0 to pointer 1. Each move while the gesture is active reports the turn since then
 * to the listener, which reads it through getAngle. Any finger lifting, or a cancel, ends the
 * gesture until two fingers are down again.
 */
package photo.editor.app.ui.gesture;

import android.view.MotionEvent;

/**
 * Follows two fingers and reports the angle, in degrees, that the line between them has turned
 * since the second finger went down, counter-clockwise on screen being positive.
 */
public class RotationGesture {

    public interface RotationListenerType {
        void onRotationChanged(RotationGesture gesture);
    }

    private final RotationListenerType listener;
    private float startAngle;
    private float angle;
    private boolean active;

    public RotationGesture(RotationListenerType listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a gesture; a third one does not reset the start
                // angle.
                if (event.getPointerCount() == 2) {
                    startAngle = lineAngle(event);
                    angle = 0;
                    active = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    // Start minus current because screen y points down: fingers at (0,0)-(100,0)
                    // moved to (0,0)-(100,-100) give a lineAngle of -45 and an angle of 45, a
                    // counter-clockwise turn.
                    angle = normalize(startAngle - lineAngle(event));
                    if (listener != null) {
                        listener.onRotationChanged(this);
                    }
                }
                break;
            // Lifting any finger stops the gesture, even if two fingers remain.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
            default:
                break;
        }
    }

    private static float normalize(float degrees) {
        // Brings the result into (-180, 180]: a start of 170 and a current of -170 give 340, which
        // is reported as -20.
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees <= -180f) {
            degrees += 360f;
        }
        return degrees;
    }

    private static float lineAngle(MotionEvent event) {
        // Uses pointer indices 0 and 1, whichever fingers those happen to be.
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
