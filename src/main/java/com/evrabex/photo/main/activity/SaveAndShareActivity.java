/*
 * Shows the saved image whose path comes in the KEY_CHOOSE extra and shares it through the system
 * chooser. initContent stores the path, onCreate draws the preview from it, and the share button's
 * listener calls share, which sends the same file.
 */
package com.evrabex.photo.main.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import app.base.ui.BaseActivity;
import motion.photo.editor.R;
import photo.editor.app.feature.edit.common.BlurUtils;

/**
 * Shows a saved image (KEY_CHOOSE = its path) and shares it through the system chooser.
 */
public class SaveAndShareActivity extends BaseActivity {

    public String imagePath;

    @Override
    public NavMode getNavMode() {
        return NavMode.NAVI;
    }

    @Override
    public void initContent() {
        imagePath = getIntent().getStringExtra("KEY_CHOOSE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitleRes(R.string.home_share);
        getLayoutInflater().inflate(R.layout.activity_save_share, contentFrame);
        ((ImageView) findViewById(R.id.img_save_share)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.btn_save_share_share).setOnClickListener(new ShareImageClickListener(this));
    }

    /** Sends the image (through the FileProvider) to an app the user picks. */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        // The chooser needs a content URI for the file, not a file path.
        send.putExtra(Intent.EXTRA_STREAM, BlurUtils.fileToUri(this, new File(imagePath), false));
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.hashtag_twitter));
        // Without this flag the app the user picks could not open the stream URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.home_share)));
    }
}
