/*
 * Shows photo items in a RecyclerView as square cells, with a check mark on each selected item. On
 * every bind the item's image is loaded through Picasso, from its URI if it has one or else from
 * its file path. Each bind also attaches a PhotoClickListener that reports the cell's position to
 * the shared PhotoCallback. The adapter keeps the list it was given, so selection flags and size
 * are read from that list at bind and count time.
 */
package app.photo.chooser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.settings.Settings;
import app.callback.PhotoCallback;
import app.model.PhotoItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import motion.photo.editor.R;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private ArrayList<PhotoItem> items;
    private Context context;
    private int mode;
    PhotoCallback callback;
    private LinearLayout.LayoutParams itemLayoutParams;
    private boolean multiSelect = false;
    private ArrayList<String> selectedPaths;

    public PhotoAdapter(ArrayList<PhotoItem> items, final Context context, int mode, PhotoCallback callback) {
        this.items = items;
        this.mode = mode;
        this.context = context;
        this.callback = callback;
        // Cell side is Settings.screenWidth / 3 with integer division, so a width of 1080 gives
        // 360 by 360 and three cells span the screen.
        this.itemLayoutParams = new LinearLayout.LayoutParams(Settings.screenWidth / 3, Settings.screenWidth / 3);
        selectedPaths = new ArrayList<>();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_choose_photo, parent, false);
        // The shared square params replace the inflated ones for every cell; inflating with
        // attachToRoot false leaves adding the view to the RecyclerView.
        v.setLayoutParams(itemLayoutParams);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        // Visibility is set in both branches because a recycled holder keeps whatever the item it
        // showed before left behind.
        if (items.get(position).isSelected()) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        RequestCreator request = null;
        PhotoItem currentItem = items.get(position);
        // A URI takes priority; otherwise the path is loaded only if that file exists, and with no
        // request the image view shows the placeholder.
        if (currentItem.hasUri()) {
            request = Picasso.with(context).load(currentItem.getUri());
        } else {
            File file = new File(currentItem.getPath());
            if (file.exists()) {
                request = Picasso.with(context).load(file);
            }
        }
        if (request != null) {
            // Placeholder and error both use the same colour; the context tag groups this screen's
            // loads, and fit with centerCrop scales the image to fill the cell and crops the
            // overflow.
            request.placeholder(R.color.place_holder_even);
            request.tag(context);
            request.error(R.color.place_holder_even);
            request.fit();
            request.centerCrop();
            request.into(holder.imageView);
        } else {
            // Cancelling stops a load still pending from an earlier bind of this recycled view,
            // which would otherwise later replace the placeholder.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.place_holder_even);
        }
        // A new listener captures the position at bind time, so a click reports the position as of
        // the last bind.
        holder.layoutItem.setOnClickListener(new PhotoClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the cell's clickable layout, image and check view by id once per created cell, so
     * binds don't search the view tree.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        View layoutItem;
        ImageView imageView;
        View checkView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            checkView = itemView.findViewById(R.id.choose);
        }
    }
}
