/*
 * Starts ShopActivity for a result under the caller's request code; is_frame_shop is false only
 * for mode 1, so any other mode opens the frame shop.
 */
package app.main.callbacks;

import android.content.Intent;

import com.evrabex.photo.main.MainActivity;
import com.evrabex.photo.main.activity.ShopActivity;

/**
 * Goes on to the shop screen for a result; mode 1 is the sticker shop, any other the frame shop.
 */
public class StickerNavigator {

    public static void navigate(MainActivity activity, int requestCode, int mode) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("is_frame_shop", mode != 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
