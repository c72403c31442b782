package app.blur.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrabex.photo.main.cut.CutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.tools.ToolHost;
import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class MotionFragmentTest {

    Bitmap applied;

    @Test
    public void lassoTrailApplyAndCutScreenRoundTrip() throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new Canvas(photo).drawRect(200, 100, 260, 160, new Paint());
        MotionFragment fragment = MotionFragment.newInstance();
        fragment.setListener(new MotionFragment.MotionListener() {
            public void onApply(Bitmap bitmap) {
                applied = bitmap;
            }

            public void onCancel() {
            }
        });
        fragment.setBitmap(ToolHost.photo(photo));
        FragmentActivity activity = ToolHost.show(null, fragment);

        // Lasso (190, 90) to (270, 170) around the black square.
        ToolHost.stroke(fragment.eraserView, new float[][]{{190, 90}, {270, 90}, {270, 170}, {190, 170}, {190, 90}});
        assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.btnEraser).getVisibility());
        // Ten copies, each a tenth of the 81 px region further left.
        fragment.seekBar.setProgress(10);
        fragment.rootView.findViewById(R.id.button_apply_action).performClick();
        assertEquals(Color.BLACK, applied.getPixel(230, 130));
        assertTrue(Color.red(applied.getPixel(150, 130)) < 250);
        assertEquals(Color.WHITE, applied.getPixel(150, 60));

        fragment.rootView.findViewById(R.id.btnEraser).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(999, sent.intent.getIntExtra("from", 0));
        assertEquals(190, sent.intent.getIntExtra("boundLeft", 0));
        assertEquals(new Point(270, 90), sent.intent.<Point>getParcelableArrayListExtra("points").get(1));
        // The region file is written even where its folder did not exist yet.
        assertTrue(new File(sent.intent.getStringExtra("path")).exists());

        ToolHost.photo(Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888));
        String back = new File(activity.getCacheDir(), "photo.png").getPath();
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("bitmap", back));
        assertEquals(70, fragment.eraserView.getCroppedBitmap().getWidth());
    }
}
