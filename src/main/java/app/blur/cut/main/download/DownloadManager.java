/*
 * Copies a pack's asset files into app storage on the calling thread and reports the progress to a
 * DownloadListener. isDownloaded treats a non-empty copy folder as done. complete points the pack
 * at that folder and adds it to completed.
 */
package app.blur.cut.main.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.eraser.StickerInfo;

/**
 * Gets sticker packs. There is no server: a pack ships in the assets under its sourcePath
 * (packs/&lt;name&gt;) and a download copies it into the app's files (files/packs/&lt;name&gt;).
 */
public class DownloadManager {
    public final Context context;
    /** Packs completed since this manager was made. */
    public final List<StickerInfo> completed = new ArrayList<>();

    public DownloadManager(Context context) {
        this.context = context;
    }

    /** The folder a pack is copied into. */
    public static File getPackDir(Context context, String name) {
        return new File(new File(context.getFilesDir(), "packs"), name);
    }

    /** Whether the pack's files are already there. */
    public boolean isDownloaded(StickerInfo pack) {
        // The folder is keyed by previewName while files are read from sourcePath. A missing
        // folder lists as null and counts as not downloaded.
        String[] files = getPackDir(context, pack.getPreviewName()).list();
        return files != null && files.length > 0;
    }

    /**
     * Copies the pack's files, reporting the start and then the copied paths, or a failure.
     */
    public void download(StickerInfo pack, DownloadListener listener) {
        // Start is always reported before any work begins, followed by either complete or failed.
        listener.onDownloadStart();
        File dir = getPackDir(context, pack.getPreviewName());
        List<String> copied = new ArrayList<>();
        try {
            // The result of mkdirs is not checked. A folder that cannot be made shows up as an
            // IOException when FileOutputStream opens the first file.
            dir.mkdirs();
            for (String name : context.getAssets().list(pack.getSourcePath())) {
                File out = new File(dir, name);
                InputStream in = context.getAssets().open(pack.getSourcePath() + "/" + name);
                OutputStream os = new FileOutputStream(out);
                // Copies 8 KB per read, and the loop ends when read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
                os.close();
                in.close();
                // Only fully copied files are added. A failure partway through returns without
                // calling complete, but the files copied so far stay in the folder.
                copied.add(out.getPath());
            }
        } catch (IOException e) {
            listener.onDownloadFailed();
            return;
        }
        // The paths come from getFilesDir and are therefore absolute.
        listener.onDownloadComplete(copied);
    }

    /** Records a finished pack: its files now come from the copied folder. */
    public void complete(StickerInfo pack, int position) {
        // Every call adds to completed, so completing the same pack twice lists it twice.
        pack.setAssetPath(getPackDir(context, pack.getPreviewName()).getPath());
        completed.add(pack);
    }

    /** Told how a download goes. */
    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadComplete(List<String> assets);

        void onDownloadFailed();
    }
}
