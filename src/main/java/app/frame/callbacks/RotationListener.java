package app.frame.callbacks;

import android.graphics.PointF;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import photo.editor.app.ui.gesture.RotationGesture;

/**
 * Rotates the canvas matrix about its center by the gesture delta and flags snapping near a right
 * angle.
 */
public class RotationListener implements RotationGesture.RotationListenerType {
    public final FrameEditorActivity.FrameCanvasView state;

    public RotationListener(FrameEditorActivity.FrameCanvasView state) {
      this.state = state;
    }

    @Override
    public void onRotationChanged(RotationGesture progress) {
      float angle;
      float newAngle = progress.getAngle();

      float rotation = state.getMatrixAngle(state.editor.baseMatrix);
      // At an exact right angle, a delta under the threshold only sets snapped and returns without
      // rotating.
      if (rotation == 0.0f || rotation == 90.0f || rotation == 180.0f || rotation == -180.0f || rotation == -90.0f) {
        angle = Math.abs(state.lastAngle - newAngle);
        if (angle < state.snapThreshold) {
          state.snapped = true;
          return;
        }
      }
      // Each check below only sets snapped; the else of the -90 check is the one place it is
      // cleared.
      angle = Math.abs((rotation - state.lastAngle + newAngle));
      if (angle < state.snapThreshold) {
        state.snapped = true;
      }
      angle = Math.abs((90.0f - (rotation - state.lastAngle + newAngle)));
      if (angle < state.snapThreshold) {
        state.snapped = true;
      }
      angle = Math.abs((180.0f - (rotation - state.lastAngle + newAngle)));
      if (angle < state.snapThreshold) {
        state.snapped = true;
      }
      angle = Math.abs((-180.0f - (rotation - state.lastAngle + newAngle)));
      if (angle < state.snapThreshold) {
        state.snapped = true;
      }
      angle = Math.abs((-90.0f - (rotation - state.lastAngle + newAngle)));
      if (angle < state.snapThreshold) {
        state.snapped = true;
      } else {
        state.snapped = false;
      }
      PointF anchor = state.getCenter();
      // Turns by lastAngle minus the new angle: going from 10 to 25 degrees turns by -15. The new
      // angle is then stored.
      state.editor.baseMatrix.postRotate(state.lastAngle - newAngle, anchor.x, anchor.y);
      state.lastAngle = newAngle;
      state.invalidate();
    }
}
