/*
 * Turns a rotation gesture into a rotation of the editor's base matrix around the canvas center
 * and shows guides near right angles. The canvas view's lastAngle holds the gesture angle already
 * applied, so each call rotates only by the difference.
 */
package app.frame.callbacks;

import android.graphics.PointF;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import photo.editor.app.ui.gesture.RotationGesture;

public class RotationListener implements RotationGesture.RotationListenerType {
    public final FrameEditorActivity.FrameCanvasView canvasView;

    public RotationListener(FrameEditorActivity.FrameCanvasView canvasView) {
      this.canvasView = canvasView;
    }

    @Override
    public void onRotationChanged(RotationGesture gesture) {
      float angle;
      float newAngle = gesture.getAngle();

      float rotation = canvasView.getRotationDegrees(canvasView.editor.baseMatrix);
      // At an exact right angle, a delta under the threshold only shows the guides and returns
      // without rotating.
      if (rotation == 0.0f || rotation == 90.0f || rotation == 180.0f || rotation == -180.0f || rotation == -90.0f) {
        // lastAngle is not updated on this early return, so the gap grows until it reaches
        // guideThreshold; for example, with rotation 90, lastAngle 30, newAngle 32 and
        // guideThreshold 5, the gap of 2 keeps the matrix at 90.
        angle = Math.abs(canvasView.lastAngle - newAngle);
        if (angle < canvasView.guideThreshold) {
          canvasView.showGuides = true;
          return;
        }
      }
      // Cleared first; each check below sets it when the new angle is near a right angle.
      canvasView.showGuides = false;
      angle = Math.abs((rotation - canvasView.lastAngle + newAngle));
      if (angle < canvasView.guideThreshold) {
        canvasView.showGuides = true;
      }
      angle = Math.abs((90.0f - (rotation - canvasView.lastAngle + newAngle)));
      if (angle < canvasView.guideThreshold) {
        canvasView.showGuides = true;
      }
      angle = Math.abs((180.0f - (rotation - canvasView.lastAngle + newAngle)));
      if (angle < canvasView.guideThreshold) {
        canvasView.showGuides = true;
      }
      angle = Math.abs((-180.0f - (rotation - canvasView.lastAngle + newAngle)));
      if (angle < canvasView.guideThreshold) {
        canvasView.showGuides = true;
      }
      angle = Math.abs((-90.0f - (rotation - canvasView.lastAngle + newAngle)));
      if (angle < canvasView.guideThreshold) {
        canvasView.showGuides = true;
      }
      PointF anchor = canvasView.getCenterPoint();
      // The matrix is rotated by the change since the last call before lastAngle takes the new
      // value; invalidate then redraws with the updated guides flag.
      canvasView.editor.baseMatrix.postRotate(canvasView.lastAngle - newAngle, anchor.x, anchor.y);
      canvasView.lastAngle = newAngle;
      canvasView.invalidate();
    }
}
