// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// The served SearchView keeps this listener field package-private; TitleFocusListener mode 0 reads it.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    /**
     * Unlike androidx SearchView, whose constructor inflates its query field and buttons, this one
     * adds no child views.
     */
    public SearchView(Context context) {
        super(context);
    }
}
