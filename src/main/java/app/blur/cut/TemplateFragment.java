/*
 * Builds a pager of the sticker packs found under the assets' packs folder and drives each pack's
 * button through download, unlock and use. onCreateView must run first: it creates the
 * DownloadManager that loadPacks checks against, then the adapter that reads packs. A download
 * goes through DownloadManager with a DownloadResultHandler. A locked premium pack goes through a
 * rewarded video whose callbacks hold this fragment, the pack and its position. Static helpers let
 * those outside callbacks reach the pager, the adapter, the download manager and the selection
 * state.
 */
package app.blur.cut;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.blur.cut.main.ads.AdCallback;
import app.blur.cut.main.ads.AdResultListener;
import app.blur.cut.main.download.DownloadManager;
import app.eraser.StickerInfo;
import motion.photo.editor.R;
import photo.editor.app.feature.ads.AdManager;

/**
 * The sticker shop: one page per pack from the assets' packs folder (by name), with previous / next arrows.
 * A page's button downloads a free pack, uses a downloaded one, and unlocks a premium one for a
 * buyer or after a watched rewarded video.
 */
public class TemplateFragment extends Fragment {
    /**
     * Filled by loadPacks and read by position by the adapter, the arrows and the click handlers.
     * A page's position is always its index in this list.
     */
    public List<StickerInfo> packs = new ArrayList<>();
    public ViewPager pager;
    public TemplatePagerAdapter adapter;
    /**
     * Null until onCreateView runs, and loadPacks needs it.
     */
    public DownloadManager downloadManager;
    public TemplateCallbacks callbacks = new TemplateCallbacks(this);
    /**
     * Optional; TemplateCloseListener checks it for null before calling it.
     */
    public StickerFragmentCallback closeCallback;
    /** Premium packs are open (the user bought premium). */
    public boolean unlocked;
    /** The pack a watched video pays for, and its page. */
    public StickerInfo selectedItem;
    /**
     * -1 means no page has been chosen yet. selectIndex sets it and also moves the pager.
     */
    public int selectedIndex = -1;
    /** The rewarded video offered for a locked pack, and what its end is told. */
    public AdCallback videoCallback;
    public AdResultListener videoResult;

    public void setStickerFragmentCallback(StickerFragmentCallback callback) {
        this.closeCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template, container, false);
        // The manager is made before loadPacks because loadPacks calls isDownloaded on it for
        // every pack.
        downloadManager = new DownloadManager(getActivity());
        loadPacks();
        pager = (ViewPager) view.findViewById(R.id.vp_template);
        adapter = new TemplatePagerAdapter(this);
        // The adapter reads packs by reference, so the list must be filled before setAdapter asks
        // for the count.
        pager.setAdapter(adapter);
        View left = view.findViewById(R.id.btn_template_previous);
        View right = view.findViewById(R.id.btn_template_next);
        left.setOnClickListener(new PreviousPageClickListener(this));
        right.setOnClickListener(new NextPageClickListener(this));
        pager.addOnPageChangeListener(new PageChangeListener(this, left, right));
        // The arrows are set here for page 0 directly, because adding a page change listener does
        // not report the page that is already showing.
        updateNavigation(this, 0, left, right);
        view.findViewById(R.id.btn_template_close).setOnClickListener(new TemplateCloseListener(this));
        return view;
    }

    /** One pack per assets folder; a pack already copied into the files is downloaded (type 2). */
    public void loadPacks() {
        // Clearing first makes a second call rebuild the list instead of appending duplicate
        // packs.
        packs.clear();
        try {
            for (String name : getActivity().getAssets().list("packs")) {
                String path = "packs/" + name;
                // The icon is the first file listed in the pack's asset folder, and the folder
                // name serves as both of the names passed.
                StickerInfo pack = new StickerInfo(path, getActivity().getAssets().list(path)[0], name, name, 0);
                if (downloadManager.isDownloaded(pack)) {
                    // Source type 2 marks a pack as downloaded; getLabel, onPreviewClick and
                    // applyTemplate all test for it.
                    pack.setSourceType(2);
                    // A downloaded pack's asset path points at its copied folder under
                    // files/packs, not at the assets.
                    pack.setAssetPath(DownloadManager.getPackDir(getActivity(), name).getPath());
                }
                packs.add(pack);
            }
        } catch (IOException e) {
            // No packs to show
        }
    }

    /** The page button's word: USE when downloaded, UNLOCK while locked, else DOWNLOAD. */
    public String getLabel(StickerInfo pack) {
        // The order matters: a downloaded premium pack shows USE even while premium is locked.
        if (pack.getSourceType() == 2) return "USE";
        if (pack.isPremium() && !unlocked) return "UNLOCK";
        return "DOWNLOAD";
    }

    /** A page's button was clicked. */
    public void onPreviewClick(int position) {
        // For example, a premium pack that is not yet copied, with unlocked false, goes to the
        // video. The same pack once unlocked, or any free pack, falls through to applyTemplate.
        StickerInfo pack = packs.get(position);
        if (pack.getSourceType() != 2 && pack.isPremium() && !unlocked) {
            // A buyer's packs unlock; anyone else is offered the rewarded video.
            new DownloadCallbackAdapter(callbacks).onItemClick();
            // unlocked is read again after onItemClick. If it has become true by then, the pack
            // goes to applyTemplate without a video.
            if (!unlocked) {
                // Both video objects are kept in fields, and the callback holds the pack and its
                // position for when the video ends.
                videoCallback = new AdCallbackAdapter(callbacks, pack, position);
                videoResult = new WatchVideoResultHandler(this);
                AdManager.showRewardedVideo(getActivity(), videoCallback, videoResult);
                // Returning here means this path never calls applyTemplate itself.
                return;
            }
        }
        applyTemplate(this, pack, position, false);
    }

    public static ViewPager getPager(TemplateFragment f) {
        return f.pager;
    }

    public static PagerAdapter getPagerAdapter(TemplateFragment f) {
        return f.adapter;
    }

    /** The previous arrow shows unless on the first page, the next one unless on the last. */
    public static void updateNavigation(TemplateFragment f, int position, View left, View right) {
        // With three packs, page 0 hides the previous arrow, page 2 hides the next arrow, and page
        // 1 shows both. INVISIBLE keeps each arrow's space in the layout.
        left.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // With no packs, size() - 1 is -1, so the next arrow is hidden on page 0.
        right.setVisibility(position < f.packs.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public static DownloadManager getDownloadManager(TemplateFragment f) {
        return f.downloadManager;
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public static Activity getHostContext(TemplateFragment f) {
        return f.getActivity();
    }

    /** Opens the premium packs and relabels their pages. */
    public static void unlockTemplates(TemplateFragment f) {
        // unlocked is set before relabeling because getLabel reads it.
        f.unlocked = true;
        for (int i = 0; i < f.packs.size(); i++) {
            // Only pages the pager currently holds can be found by tag. Pages built later get the
            // new label from getLabel in instantiateItem.
            View page = f.pager.findViewWithTag("preview" + i);
            if (page != null) {
                ((TextView) page.findViewById(R.id.txt_preview_download)).setText(f.getLabel(f.packs.get(i)));
            }
        }
    }

    /** The watched video has earned this pack. */
    public static void markDownloaded(TemplateFragment f, StickerInfo sticker) {
        f.selectedItem = sticker;
    }

    public static void selectIndex(TemplateFragment f, int index) {
        f.selectedIndex = index;
        // ViewPager clamps an index outside its pages, but selectedIndex keeps the value exactly
        // as given.
        f.pager.setCurrentItem(index);
    }

    /**
     * Uses a downloaded pack (its host goes on to the editor with it); downloads any other, with an
     * interstitial afterwards when showAdAfter is set.
     */
    public static void applyTemplate(TemplateFragment f, StickerInfo sticker, int position, boolean showAdAfter) {
        if (sticker.getSourceType() == 2) {
            // When the host activity is not a PackListener, using a downloaded pack does nothing
            // at all.
            if (f.getActivity() instanceof PackListener) {
                ((PackListener) f.getActivity()).onPackUsed(sticker);
            }
        } else {
            // The handler carries the pack, its position and showAdAfter so that the end of the
            // download can act on them.
            f.downloadManager.download(sticker, new DownloadResultHandler(f, sticker, position, showAdAfter));
        }
    }

    public static StickerInfo getSelectedItem(TemplateFragment f) {
        return f.selectedItem;
    }

    public static int getSelectedIndex(TemplateFragment f) {
        return f.selectedIndex;
    }

    /** Told when the shop is closed. */
    public interface StickerFragmentCallback {
        void onFragmentClosed();
    }

    /** A host that goes on with a pack the user chose to use. */
    public interface PackListener {
        void onPackUsed(StickerInfo pack);
    }

    /** Holds the fragment for the shop's ad and store callbacks. */
    public static class TemplateCallbacks {
        public final TemplateFragment fragment;

        public TemplateCallbacks(TemplateFragment fragment) {
            this.fragment = fragment;
        }
    }
}
