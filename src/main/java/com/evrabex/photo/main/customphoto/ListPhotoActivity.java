/*
 * Lists the images in the folder of the IMAGE_PATH extra as a three-column grid. A tap toggles a
 * photo through PhotoSelectListener and toggle, which keep each item's selected flag and the
 * ordered list of chosen paths in step. Done sends that list to the launcher activity.
 */
package com.evrabex.photo.main.customphoto;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.base.ui.BaseActivity;
import app.model.PhotoItem;
import app.photo.chooser.PhotoAdapter;
import motion.photo.editor.R;

/**
 * A grid of the photos in IMAGE_PATH's folder; a tap chooses or unchooses a photo, at most
 * KEY_MAX_COUNT of them, and Done takes the chosen paths (in the order chosen) back to the home
 * screen as KEY_PATHS.
 */
public class ListPhotoActivity extends BaseActivity {

    public ArrayList<PhotoItem> items = new ArrayList<>();
    public ArrayList<String> chosenPaths = new ArrayList<>();
    public PhotoAdapter adapter;
    public int chooseMode;
    public int maxCount;

    @Override
    public NavMode getNavMode() {
        return NavMode.NAVI;
    }

    /** Reads the extras and lists the folder; the views do not exist yet. */
    @Override
    public void initContent() {
        Bundle extras = getIntent().getExtras();
        String imagePath = extras.getString("IMAGE_PATH");
        chooseMode = extras.getInt("KEY_CHOOSE");
        maxCount = extras.getInt("KEY_MAX_COUNT");
        File[] files = new File(imagePath).getParentFile().listFiles();
        // listFiles gives null when the folder cannot be read, and the grid then stays empty.
        if (files == null) {
            return;
        }
        // File ordering compares pathnames, so the grid is in name order.
        Arrays.sort(files);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated while the folder is scanned.
        options.inJustDecodeBounds = true;
        for (File file : files) {
            // Only files that decode as images are listed, whatever their names.
            options.outWidth = 0;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (file.isFile() && options.outWidth > 0) {
                items.add(new PhotoItem(file.getAbsolutePath()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitleRes(R.string.home_choose_photos);
        getLayoutInflater().inflate(R.layout.activity_list_photo, contentFrame);
        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_list_photo);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter(items, this, chooseMode, new PhotoSelectListener(this));
        grid.setAdapter(adapter);
        findViewById(R.id.btn_list_photo_done).setOnClickListener(new DoneClickListener(this));
    }

    /** Chooses or unchooses the photo; a new one is taken only while fewer than maxCount are. */
    public void toggle(int position) {
        PhotoItem item = items.get(position);
        if (item.isSelected()) {
            item.setSelected(false);
            chosenPaths.remove(item.getPath());
        } else if (chosenPaths.size() < maxCount) {
            item.setSelected(true);
            chosenPaths.add(item.getPath());
        }
        // The cell is redrawn even when nothing changed, which is harmless.
        adapter.notifyItemChanged(position);
    }

    /** Back to the home screen (the launcher activity, brought to the top) with the chosen paths. */
    public void done() {
        // With nothing chosen, Done does nothing and the screen stays open.
        if (chosenPaths.isEmpty()) {
            return;
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing launcher activity. That
        // instance then gets the intent through onNewIntent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putStringArrayListExtra("KEY_PATHS", chosenPaths);
        startActivity(intent);
        finish();
    }
}
