// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// TaskRunnable kind 0 shows the queued overflow popup under the anchor.
package app.ui;

import android.view.View;

import app.menu.Popup;

public class ViewHolder {
    public Popup popup;
    public View anchor;
    public Attachment current;
    public Runnable queued;
}
