/*
 * A fragment that can remove itself from its fragment manager.
 */
package app.photo.editor.feature.mysticker;

import android.support.v4.app.Fragment;

/**
 * The "my stickers" panel, added under the tag "myStickerFragmentTag" by whatever shows it.
 */
public class MyStickerFragment extends Fragment {

    /** Removes this fragment; allowed after the state has been saved. */
    public void close() {
        // When the fragment is detached, getFragmentManager gives null and close does nothing.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
