/*
 * Binds StickerInfo entries to thumbnail rows inflated from the given layout, each row with a
 * selection marker and a divider. The selection is a single index kept in the adapter. selectItem
 * moves it and rebinds every row. A click updates it first when selectOnClick is set, then passes
 * the entry and its position to the listener.
 */
package photo.editor.app.feature.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.eraser.StickerInfo;
import motion.photo.editor.R;

/**
 * A horizontal list of pattern thumbnails (frames, cut folders and images, overlays). The
 * thumbnail comes from the entry's resource (source type 0) or its asset path (source type 3).
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternHolder> {

    public interface OnItemClickListener {
        void onItemClick(StickerInfo info, int position);
    }

    public final List<StickerInfo> items;
    public final Context context;
    public final int itemLayout;
    public boolean showDividers = true;
    public boolean selectOnClick;
    /**
     * -1 means no row shows the marker.
     */
    public int selectedPosition = -1;
    public OnItemClickListener itemClickListener;

    public PatternAdapter(List<StickerInfo> items, Context context, int itemLayout) {
        this.items = items;
        this.context = context;
        this.itemLayout = itemLayout;
    }

    public void setShowDividers(boolean showDividers) {
        this.showDividers = showDividers;
    }

    /** When set, a click marks the clicked item selected before the listener runs. */
    public void setSelectOnClick(boolean selectOnClick) {
        this.selectOnClick = selectOnClick;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void selectItem(int position) {
        selectedPosition = position;
        // Rebinds all rows so that the old row hides its marker and the new one shows it.
        notifyDataSetChanged();
    }

    @Override
    public PatternHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false because RecyclerView attaches the row itself.
        return new PatternHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(PatternHolder holder, int position) {
        StickerInfo info = items.get(position);
        // Source type 3 reads a file from the app's assets; any other type shows resId.
        if (info.getSourceType() == 3) {
            // The asset is decoded again on every bind and nothing is cached. A null result leaves
            // the image empty.
            holder.thumbnail.setImageBitmap(loadAsset(info.getFilePath()));
        } else {
            holder.thumbnail.setImageResource(info.resId);
        }
        // Both visibilities are set on every bind because a recycled row keeps the state of the
        // entry it showed before.
        holder.selectedMarker.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(showDividers ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A thumbnail decoded at a quarter of the asset's size, or null when it cannot be read. */
    public final Bitmap loadAsset(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 keeps a quarter of each dimension, so a 400x400 asset decodes to
        // 100x100.
        options.inSampleSize = 4;
        // try-with-resources closes the stream. A path that cannot be opened throws IOException,
        // and the method returns null.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public class PatternHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumbnail;
        public final View selectedMarker;
        public final View divider;

        public PatternHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_pattern_thumb);
            selectedMarker = itemView.findViewById(R.id.v_pattern_selected);
            divider = itemView.findViewById(R.id.v_pattern_divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder that is being removed or rebound has no position, so the click is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (selectOnClick) {
                // Selecting first means the listener already sees the new selectedPosition.
                selectItem(position);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(items.get(position), position);
            }
        }
    }
}
