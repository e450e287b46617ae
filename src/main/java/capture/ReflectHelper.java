package capture;

import java.lang.reflect.Method;

/**
 * A flashlight switch reached by reflection: method is called on target. Nothing on the SDKs this app
 * runs on sets one, so the camera's own flash mode serves (CameraActivity.toggleFlash).
 */
public final class ReflectHelper {
    public static Object target;
    public static Method method;

    public static void invoke(Method method, Object target, Object[] args) {
        try {
            // Any failure is swallowed, including a null method or an exception thrown by the
            // target.
            method.invoke(target, args);
        } catch (Exception e) {
        }
    }
}
