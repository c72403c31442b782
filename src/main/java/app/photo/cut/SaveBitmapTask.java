/*
 * Writes a bitmap to a PNG file on external storage off the main thread, with a progress dialog
 * shown meanwhile. doInBackground picks the file name, writes only the first bitmap passed to
 * execute, and returns the path or null. onPostExecute runs on the main thread, dismisses the
 * dialog, records the path in the activity and then routes it by the activity's fromSource.
 * AsyncTask runs onPreExecute before the others, so the dialog exists by the time it is dismissed.
 */
package app.photo.cut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.evrabex.photo.main.activity.FrameEditorActivity;
import com.evrabex.photo.main.cut.CutActivity;

import photo.editor.app.feature.edit.common.BlurUtils;

import java.io.File;
import java.io.FileOutputStream;

import motion.photo.editor.R;

public class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
    private final CutActivity activity;
    private ProgressDialog progressDialog;

    public SaveBitmapTask(CutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        String imagePath = "";
        try {
            // fromSource -5 gets a unique name from the current time in milliseconds; any other
            // value reuses temp.png, so a later save replaces the earlier file.
            if (this.activity.fromSource != -5) {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(Environment.getExternalStorageDirectory().toString());
                // The directory string is appended right after the storage root with no separator
                // added, so it must supply its own leading and trailing separators.
                pathBuilder.append(this.activity.getString(R.string.directory));
                pathBuilder.append("temp.png");
                imagePath = pathBuilder.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStorageDirectory().toString());
                sb.append(this.activity.getString(R.string.directory));
                sb.append(String.valueOf(System.currentTimeMillis()));
                sb.append(".png");
                imagePath = sb.toString();
            }
            // Any exception gives a null path, so no missing or partly written file is handed on.
            File file = new File(imagePath);
            // A directory that can't be created surfaces as an exception when the stream opens,
            // which the catch turns into null.
            file.getParentFile().mkdirs();
            // try-with-resources closes the stream even if compress throws; PNG is lossless, so
            // the quality value 100 does not change the output.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // execute must be given at least one bitmap; with none, this index throws inside
                // the try and the task returns null.
                params[0].compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (Exception ignored) {
            return null;
        }

        return imagePath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created here on the main thread, before the background write starts.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Saving image ...");
        this.progressDialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        this.progressDialog.dismiss();
        // A failed write is told and the screen stays, so the cut can be saved again.
        if (result == null) {
            Toast.makeText(this.activity, R.string.save_image_error_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The path is stored before routing, so every branch, pickImage included, can read it from
        // the activity.
        this.activity.savedImagePath = result;
        int maxSize;
        Intent intent;
        // -2 and 999 return the path in extra "bitmap" with RESULT_OK; -3 opens the frame
        // editor; -4 calls pickImage and returns without finishing; any other value calls
        // openSaveAndShare. Every branch except -4 then finishes.
        if (this.activity.fromSource != -2) {
            if (this.activity.fromSource != -3) {
                if (this.activity.fromSource == -4) {
                    this.activity.pickImage();
                    return;
                } else if (this.activity.fromSource != 999) {
                    this.activity.openSaveAndShare(result);
                } else {
                    intent = new Intent();
                    intent.putExtra("bitmap", result);
                    this.activity.setResult(Activity.RESULT_OK, intent);
                }
            } else {
                // The frame editor gets the saved path, a size limit from BlurUtils and fromFrame
                // -3; prepareLaunch runs just before the start.
                maxSize = BlurUtils.getMaxSize(this.activity, 1, 1500f);
                intent = new Intent(this.activity.getApplicationContext(), FrameEditorActivity.class);
                intent.putExtra("selectedImagePath", result);
                intent.putExtra("MAX_SIZE", maxSize);
                intent.putExtra("selectedFrameRes", 0);
                intent.putExtra("selectedFrameType", 0);
                intent.putExtra("fromFrame", -3);
                BlurUtils.prepareLaunch(this.activity);
                this.activity.startActivity(intent);
            }
        } else {
            intent = new Intent();
            intent.putExtra("bitmap", result);
            this.activity.setResult(Activity.RESULT_OK, intent);
        }

        // Finishing after setResult lets the caller receive RESULT_OK together with the path
        // extra.
        this.activity.finish();
    }
}
