// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// A toolbar whose title click (ActionClickListener mode 1) selects a menu item once the menu is ready.
package app.ui;

import android.widget.Toolbar;

import menu.MenuItemImpl;

public class ToolbarWrapper {
    public Toolbar toolbar;
    public CharSequence title;
    public WindowCallback windowCallback;
    public boolean menuReady;

    public interface WindowCallback {
        boolean onMenuItemSelected(int featureId, MenuItemImpl item);
    }
}
