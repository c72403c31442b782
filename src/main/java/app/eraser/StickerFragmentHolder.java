/*
 * Finds, hides and closes the MyStickerFragment tagged "myStickerFragmentTag". hideStickerFragment
 * looks the fragment up, caches it and hides it. closeStickerFragment works only on that cached
 * reference.
 */
package app.eraser;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import app.photo.editor.feature.mysticker.MyStickerFragment;
import app.photo.editor.feature.sticker.decor.DecorateManager;

public class StickerFragmentHolder {
    public MyStickerFragment stickerFragment;

    public static DecorateManager.OnDecorateListener createCallback(ViewGroup viewGroup) {
        return new DecorateViewCallback(viewGroup);
    }

    public void hideStickerFragment(FragmentActivity fragmentActivity, ViewGroup viewGroup) {
        if (fragmentActivity == null || viewGroup == null) {
            return;
        }
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        this.stickerFragment = (MyStickerFragment) supportFragmentManager.findFragmentByTag("myStickerFragmentTag");
        if (this.stickerFragment != null) {
            // commitAllowingStateLoss lets the hide go through even after the activity has saved
            // its state, though the change may be lost on restore.
            supportFragmentManager.beginTransaction().hide(this.stickerFragment).commitAllowingStateLoss();
        }
    }

    public boolean closeStickerFragment() {
        // Returns false and does nothing unless a fragment was cached and is visible.
        if (this.stickerFragment == null || !this.stickerFragment.isVisible()) {
            return false;
        }
        this.stickerFragment.close();
        return true;
    }
}
