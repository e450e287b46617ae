// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
package app.ui;

import android.graphics.Typeface;

public interface FontCallback {
    void applyTypeface(Typeface typeface);
}
