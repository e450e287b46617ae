// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// A popup window shown as a drop-down under its source view.
package app.ui;

import android.view.View;
import android.widget.PopupWindow;

public class Attachment {
    public View source;
    public PopupWindow window;

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show(int xOffset, int yOffset, boolean useOffsets, boolean focusable) {
        window.setFocusable(focusable);
        window.showAsDropDown(source, useOffsets ? xOffset : 0, useOffsets ? yOffset : 0);
    }
}
