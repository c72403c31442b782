package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorCropTest {

    FrameEditorActivity activity;

    void click(int id) {
        (id == R.id.button_pip_crop ? activity.findViewById(id) : activity.cropFragment.getView().findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void squareRatioCropsThePhotoAndCancelLeavesIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class)
                .putExtra("selectedImagePath", file.getPath());
        activity = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        int side = Math.min(activity.currentBitmap.getWidth(), activity.currentBitmap.getHeight());

        click(R.id.button_pip_crop);
        click(R.id.button2);
        click(R.id.button_apply_action);
        assertEquals(side, activity.currentBitmap.getWidth());
        assertEquals(side, activity.currentBitmap.getHeight());

        Bitmap cropped = activity.currentBitmap;
        click(R.id.button_pip_crop);
        click(R.id.button_cancel_action);
        assertSame(cropped, activity.currentBitmap);
    }
}
