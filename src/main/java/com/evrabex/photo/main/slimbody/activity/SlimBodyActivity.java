/*
 * Edits one photo in either of two modes, chosen by the HairColor extra. Every seek bar change
 * makes render rebuild result from the unchanged source, either narrowed by slim or tinted by
 * tint, and show it in the preview. Save writes the latest result as a PNG and returns its path.
 * Because each render starts again from source, edits never pile up on one another.
 */
package com.evrabex.photo.main.slimbody.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.ui.BaseActivity;
import motion.photo.editor.R;
import photo.editor.app.feature.edit.common.AppState;
import photo.editor.app.feature.edit.common.BlurUtils;
import photo.editor.app.feature.edit.helper.image.DeviceInfo;

/**
 * Slims the photo at "path": the seek bar narrows its middle third horizontally (100 = half as
 * wide). With HairColor the seek bar instead picks a tint from AppState.effectColors (0 = none,
 * n = effectColors[n - 1]). Save writes a PNG and returns its path as "path".
 */
public class SlimBodyActivity extends BaseActivity {

    public boolean hairColor;
    public Bitmap source;
    /**
     * Holds the last rendered bitmap. It is what save writes, so it must be set before the save
     * button is reachable.
     */
    public Bitmap result;
    public ImageView preview;

    @Override
    public NavMode getNavMode() {
        return NavMode.NAVI;
    }

    @Override
    public void initContent() {
        hairColor = getIntent().getBooleanExtra("HairColor", false);
        // The photo is loaded scaled within the limit BlurUtils gives. A null result is dealt with
        // in onCreate.
        source = DeviceInfo.loadScaledBitmap(getIntent().getStringExtra("path"), BlurUtils.getMaxSize(this, 1, 1500f));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a photo there is nothing to edit. The return stops the layout from being built
        // around a null source.
        if (source == null) {
            Toast.makeText(this, R.string.save_image_lib_loading_error_message, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setToolbarTitleRes(hairColor ? R.string.menu_hair_color : R.string.menu_slim_body);
        getLayoutInflater().inflate(R.layout.activity_slim_body, contentFrame);
        preview = (ImageView) findViewById(R.id.img_slim_body);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_slim_body);
        // In tint mode the range runs from 0 to the number of colours, so each stop is one colour
        // and 0 means none.
        seekBar.setMax(hairColor ? AppState.effectColors.length : 100);
        BlurUtils.styleSeekBar(this, seekBar);
        seekBar.setOnSeekBarChangeListener(new SlimSeekListener(this));
        findViewById(R.id.btn_slim_body_save).setOnClickListener(new SlimSaveClickListener(this));
        // The first preview uses progress 0. That is an unscaled copy in slim mode and an untinted
        // copy in tint mode.
        render(0);
    }

    public void render(int progress) {
        result = hairColor ? tint(source, progress) : slim(source, progress);
        preview.setImageBitmap(result);
    }

    /** The left and right thirds stay; the middle third is drawn narrower by progress / 200. */
    public static Bitmap slim(Bitmap bitmap, int progress) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Integer division sets the thirds. With w = 1000, left = 333 and right = 667, so the
        // middle band is 334 wide.
        int left = w / 3;
        int right = w - w / 3;
        // With a 900 px wide photo at progress 100, the band becomes round(300 * 0.5) = 150 and
        // the output is 300 + 150 + 300 = 750 px wide. At 50 it becomes 225, for 825 px.
        int band = Math.round((right - left) * (1 - progress / 200f));
        Bitmap out = Bitmap.createBitmap(left + band + (w - right), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, new Rect(0, 0, left, h), new Rect(0, 0, left, h), paint);
        canvas.drawBitmap(bitmap, new Rect(left, 0, right, h), new Rect(left, 0, left + band, h), paint);
        // The right third is copied at its own width, ending at the output's right edge.
        canvas.drawBitmap(bitmap, new Rect(right, 0, w, h), new Rect(left + band, 0, out.getWidth(), h), paint);
        return out;
    }

    /** Lays the colour at half strength over the photo's own pixels. */
    public static Bitmap tint(Bitmap bitmap, int colorIndex) {
        // A mutable copy, so the source is never painted on.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (colorIndex > 0) {
            int color = AppState.effectColors[colorIndex - 1];
            // The colour's own alpha is replaced by 0x80, which is half strength. SRC_ATOP paints
            // only where the photo has opacity, so transparent pixels stay transparent.
            new Canvas(out).drawColor((color & 0x00FFFFFF) | 0x80000000, PorterDuff.Mode.SRC_ATOP);
        }
        return out;
    }

    /** Writes the result into the app's folder and returns its path to the caller. */
    public void save() {
        // The millisecond timestamp gives each save its own name in the folder.
        File file = new File(Environment.getExternalStorageDirectory().toString()
                + getString(R.string.directory) + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write failure the screen stays open so the user can try again.
            Toast.makeText(this, R.string.home_save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
