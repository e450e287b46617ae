// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// An item that TaskRunnable kind 4 adds to a ChannelStore channel.
package androidx.fragment.app;

public final class ChannelItem {
}
