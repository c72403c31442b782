/*
 * Binds one menu item to its mode: a click passes the mode to MenuView.select, which stores it and
 * runs the menu's callback.
 */
package app.main.menu;

import android.view.View;

/**
 * A tap on one menu item: selects its mode.
 */
public class MenuItemClickListener implements View.OnClickListener {

    public final MenuView menu;
    public final int mode;

    public MenuItemClickListener(MenuView menu, int mode) {
        this.menu = menu;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        menu.select(mode);
    }
}
