/*
 * Builds a horizontal list from the bundled default sticker plus one entry per file in each
 * downloaded pack directory. It records the highlighted entry in selectedPosition, which
 * ShopStickerAdapter reads when binding. loadItems must run while the fragment is attached, since
 * it reads the activity's files directory, and refresh and selectItem need onCreateView to have
 * created the adapter. The host activity must implement StickerEditListener, because taps are
 * handed to it through a cast.
 */
package photo.editor.app.feature.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.blur.cut.main.download.DownloadManager;
import app.eraser.StickerEditListener;
import app.eraser.StickerInfo;
import app.settings.EditorConfig;
import motion.photo.editor.R;

/**
 * The stickers the user has, in a row: the bundled sticker, then every sticker of the downloaded
 * packs (their displayName is the pack's name). A tapped sticker goes to the host's
 * StickerEditListener.
 */
public class ShopFragment extends Fragment {
    public RecyclerView recyclerView;
    public ShopStickerAdapter adapter;
    /**
     * Index 0 is always the bundled sticker; the adapter reads this list directly, so it may only
     * change together with a notify call.
     */
    public final List<StickerInfo> items = new ArrayList<>();
    /**
     * -1 highlights nothing.
     */
    public int selectedPosition = -1;

    public ShopFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_shop_stickers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        loadItems();
        adapter = new ShopStickerAdapter(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void loadItems() {
        items.clear();
        items.add(new StickerInfo(EditorConfig.defaultStickerRes));
        // The names of the entries under files/packs are taken as pack names; a missing directory
        // gives null and leaves only the bundled sticker.
        File[] packs = new File(getActivity().getFilesDir(), "packs").listFiles();
        if (packs == null) return;
        // Sorting the packs and then each pack's files fixes the order, so positions stay the same
        // across refreshes; e.g. packs Animals (3 files) and Hearts put Hearts' first sticker at
        // position 4.
        Arrays.sort(packs);
        for (File pack : packs) {
            File[] files = DownloadManager.getPackDir(getActivity(), pack.getName()).listFiles();
            Arrays.sort(files);
            for (File file : files) {
                StickerInfo sticker = new StickerInfo(0, file.getPath());
                // Source type 2 tells the adapter to decode the image from the file path instead
                // of using a resource id.
                sticker.setSourceType(2);
                sticker.setDisplayName(pack.getName());
                items.add(sticker);
            }
        }
    }

    /** The position of the pack's first sticker, or -1. */
    public int getItemPosition(String id) {
        // Returns the first match, which is the pack's first sticker; a null id never matches.
        for (int i = 0; i < items.size(); i++) {
            if (id != null && id.equals(items.get(i).getDisplayName())) return i;
        }
        return -1;
    }

    /** Lists the stickers again (after a download). */
    public void refresh() {
        loadItems();
        // Reloading alone is not enough: the adapter reads items directly and has to be told to
        // rebind.
        adapter.notifyDataSetChanged();
    }

    public void scrollToItem(int position) {
        // A -1 from getItemPosition skips the scroll.
        if (position >= 0) recyclerView.scrollToPosition(position);
    }

    /** Marks the pack's first sticker and brings it into view. */
    public void selectItem(String id) {
        selectedPosition = getItemPosition(id);
        adapter.notifyDataSetChanged();
        scrollToItem(selectedPosition);
    }

    /** Hands the tapped sticker to the host. */
    public void onStickerClick(int position) {
        selectedPosition = position;
        // The cast throws ClassCastException unless the host activity implements
        // StickerEditListener.
        adapter.notifyDataSetChanged();
        ((StickerEditListener) getActivity()).onStickerUpdated(items.get(position), position);
    }
}
