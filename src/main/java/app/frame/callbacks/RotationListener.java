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

      float rotation = state.getRotationDegrees(state.editor.baseMatrix);
      // At an exact right angle, a delta under the threshold only shows the guides and returns
      // without rotating.
      if (rotation == 0.0f || rotation == 90.0f || rotation == 180.0f || rotation == -180.0f || rotation == -90.0f) {
        angle = Math.abs(state.rotationAccum - newAngle);
        if (angle < state.zoomLimit) {
          state.showGuides = true;
          return;
        }
      }
      // Cleared first; each check below sets it when the new angle is near a right angle.
      state.showGuides = false;
      angle = Math.abs((rotation - state.rotationAccum + newAngle));
      if (angle < state.zoomLimit) {
        state.showGuides = true;
      }
      angle = Math.abs((90.0f - (rotation - state.rotationAccum + newAngle)));
      if (angle < state.zoomLimit) {
        state.showGuides = true;
      }
      angle = Math.abs((180.0f - (rotation - state.rotationAccum + newAngle)));
      if (angle < state.zoomLimit) {
        state.showGuides = true;
      }
      angle = Math.abs((-180.0f - (rotation - state.rotationAccum + newAngle)));
      if (angle < state.zoomLimit) {
        state.showGuides = true;
      }
      angle = Math.abs((-90.0f - (rotation - state.rotationAccum + newAngle)));
      if (angle < state.zoomLimit) {
        state.showGuides = true;
      }
      PointF anchor = state.getCenterPoint();
      // Turns by lastAngle minus the new angle: going from 10 to 25 degrees turns by -15. The new
      // angle is then stored.
      state.editor.baseMatrix.postRotate(state.rotationAccum - newAngle, anchor.x, anchor.y);
      state.rotationAccum = newAngle;
      state.invalidate();
    }
}
