// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
package menu;

import android.content.Context;

public class MenuItemImpl {
    public final Context context;
    public final CharSequence title;

    public MenuItemImpl(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }
}
