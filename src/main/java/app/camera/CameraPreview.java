/*
 * Shows the photo the camera saved, scaled down, and on Next hands its path to the frame editor.
 * imagePath is filled by initContent from EditorConfig.imageUri and then read by onCreate to load
 * the preview, so initContent has to have run before that load. openEditor passes the path and the
 * same size limit to FrameEditorActivity.
 */
package app.camera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.base.ui.BaseActivity;
import app.settings.EditorConfig;
import motion.photo.editor.R;
import photo.editor.app.feature.edit.common.BlurUtils;
import photo.editor.app.feature.edit.helper.image.DeviceInfo;

/**
 * Shows the photo the camera wrote (EditorConfig.imageUri, a file Uri) and takes it on to the
 * frame editor.
 */
public class CameraPreview extends BaseActivity {

    public String imagePath;

    @Override
    public NavMode getNavMode() {
        return NavMode.NAVI;
    }

    @Override
    public void initContent() {
        imagePath = EditorConfig.imageUri.getPath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_camera_preview, contentFrame);
        ((ImageView) findViewById(R.id.img_camera_preview)).setImageBitmap(
                DeviceInfo.loadScaledBitmap(imagePath, BlurUtils.getMaxSize(this, 1, 1500f)));
        findViewById(R.id.btn_camera_preview_next).setOnClickListener(new PreviewNextClickListener(this));
    }

    public void openEditor() {
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", imagePath);
        // The editor gets the same size limit the preview was loaded with, so both work at the
        // same scale.
        intent.putExtra("MAX_SIZE", BlurUtils.getMaxSize(this, 1, 1500f));
        BlurUtils.prepareLaunch(this);
        startActivity(intent);
        // finish removes the preview from the back stack, so Back from the editor does not return
        // here.
        finish();
    }
}
