// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// The stop methods TaskRunnable kind 3 invokes, three-argument one first; nothing here looks them
// up, so kind 3 takes its logged error path.
package app.compat;

import java.lang.reflect.Method;

public final class MethodCache {
    public static Method methodWithStatus;
    public static Method methodPlain;
}
