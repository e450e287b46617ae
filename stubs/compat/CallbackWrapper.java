// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// Holds the font callback that CallbackTask kind 0 hands a typeface to.
package compat;

public class CallbackWrapper {
    public Object callback;
}
