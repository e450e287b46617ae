/*
 * Bundles one deferred UI action into a Runnable: kind picks a branch of run(), and target and
 * payload are the two objects that branch casts and works on. Each caller must therefore pair a
 * kind with objects of the types that branch expects. The branches cover popup showing,
 * lifecycle-callback wiring, reflective calls, event-channel queueing and posting, URL loading,
 * WebView permission requests, a file broadcast with a dialog, and a toast for unlisted kinds.
 * Cases 8 and 9 can hand this same runnable to a PostedTask, and case 12 gives it to the dialog's
 * click listeners. Strings that branches compare against or show come from StringDecoder.decode
 * applied to decodeText output.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.alert.CallbackWrapper;
import app.alert.DialogBuilder;
import app.alert.DialogParams;
import app.analytics.ChannelStore;
import app.compat.Callbacks;
import app.compat.MethodCache;
import app.permission.PermissionHelper;
import app.core.BrowserActivity;
import app.core.StringDecoder;
import app.dialog.BrowserDialog;
import app.event.Event;
import app.event.EventBus;
import app.listener.ClickListener;
import app.menu.Popup;
import app.menu.PopupListener;
import app.subscription.Manager;
import app.subscription.Subscription;
import app.subscription.Subscriptions;
import app.util.Toaster;
import app.web.BrowserChromeClient;
import app.web.ChromeClient;

import gud2.w688.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

public final class TaskRunnable implements Runnable {

    /**
     * kind chooses the branch of run(). target and payload have no fixed type; each branch casts
     * them as it needs, as described at the case labels.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The fields are stored without checks and cast only when run() executes, so a target or
     * payload of the wrong type for the kind surfaces as a ClassCastException at run time, not
     * here.
     */
    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        tag();
    }

    /**
     * Sets the same fields, taking the arguments in the order payload, target, kind; the position
     * of the int kind argument is what tells this overload from the first.
     */
    public TaskRunnable(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        tag();
    }

    /**
     * Builds a kind 6 task: the bus is the target and a fresh ChannelStore(10) the payload, so
     * run() polls that store and posts what it gets to the bus.
     */
    public TaskRunnable(EventBus bus) {
        this.kind = 6;
        this.target = bus;
        this.payload = new ChannelStore(10);
        tag();
    }

    public static String tag() {
        return "x6xpom8eco3vcr5zh069hepystzrepidmb";
    }

    public static void ignore(String arg0, String arg1) {}

    // Base64 解码后取分隔符之后的第二段，再还原转义字符；失败时返回原串
    public static String decodeText(String text) {
        String value;
        try {
            Thread.yield();
            // Flag 0 is Base64.DEFAULT. Malformed input makes decode throw
            // IllegalArgumentException, which the catch below turns into returning the input
            // unchanged.
            byte[] bytes = Base64.decode(text, 0);
            Runtime.getRuntime();
            String encoded = new String(bytes);
            tag();
            ignore("\u01d6\u01da\u0113", "\u01d6\u01da\u0113");
            String[] parts = encoded.split("\u01d6\u01da\u0113");
            Thread.yield();
            // Only the piece between the first and second separator is kept; anything after a
            // second separator is dropped. With no separator, split yields one element and
            // parts[1] throws ArrayIndexOutOfBoundsException, which the catch also handles.
            value = parts[1];
        }
        catch (Exception ignored) {
            tag();
            return text;
        }
        tag();
        ignore("\\'", "\\'");
        tag();
        ignore("'", "'");
        // Escaped quotes are restored first. Then literal backslash-n pairs become real newlines,
        // and literal backslash-r pairs are removed rather than turned into carriage returns.
        String unquoted = value.replace("\\'", "'");
        SystemClock.uptimeMillis();
        tag();
        ignore("\\n", "\\n");
        tag();
        Calendar.getInstance();
        String unescaped = unquoted.replace("\\n", "\n");
        Parcel.obtain();
        tag();
        Runtime.getRuntime();
        tag();
        Collections.emptyList();
        String cleaned = unescaped.replace("\\r", "");
        Looper.getMainLooper();
        tag();
        return cleaned;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            // Kind 0: target is a ViewHolder and payload an Attachment. The popup's listener hears
            // onDismiss first. The attachment is then shown only if the anchor still has a window
            // token. One already showing counts as shown without calling show again, and one with
            // a null source is left hidden and not recorded as current.
            case 0: {
                ViewHolder holder = (ViewHolder)this.target;
                Popup popup = holder.popup;
                if(popup != null) {
                    PopupListener listener = popup.listener;
                    if(listener != null) {
                        listener.onDismiss(popup);
                    }
                }

                View anchor = holder.anchor;
                if(anchor != null && anchor.getWindowToken() != null) {
                    Attachment attachment = (Attachment)this.payload;
                    boolean showing = false;
                    if(!attachment.isShowing()) {
                        if(attachment.source != null) {
                            attachment.show(0, 0, false, false);
                            showing = true;
                        }
                    }
                    else {
                        showing = true;
                    }

                    if(showing) {
                        holder.current = attachment;
                    }
                }

                // queued is cleared on every path through this branch, including a detached or
                // null anchor, so it is null afterwards whether or not anything was shown.
                holder.queued = null;
                tag();
                return;
            }
            // Kind 1: payload is a Callbacks object whose target field receives this task's
            // target; nothing else changes.
            case 1: {
                ((Callbacks)this.payload).target = this.target;
                tag();
                return;
            }
            // Kind 2: payload must be the Application the target Callbacks were registered on.
            case 2: {
                Application application = (Application)this.payload;
                Callbacks callbacks = (Callbacks)this.target;
                application.unregisterActivityLifecycleCallbacks(callbacks);
                tag();
                return;
            }
            case 3: {
                // 优先调用三参数版本的方法，否则调用两参数版本
                try {
                    // Both cached Methods are invoked on payload with target and FALSE as the
                    // first two arguments; the three-argument form adds a third string from
                    // StringDecoder. If methodWithStatus is null, methodPlain is used, and a null
                    // methodPlain throws a NullPointerException that the first handler below
                    // receives.
                    Method method = MethodCache.methodWithStatus;
                    if(method != null) {
                        Object[] args = new Object[3];
                        args[0] = this.target;
                        args[1] = Boolean.FALSE;
                        tag();
                        ignore("x5jDvMSRx5bHmsSTdzdyRHZNU0w3cCtJdzduRWcwRndjRU52YlhCaGRDQnlaV055WldGMGFXOXU3cCtJdzduRWcyYkR1c1NOx5bHmsST7p+Ix5rEkQ==", "x5jDvMSRx5bHmsSTdzdyRHZNU0w3cCtJdzduRWcwRndjRU52YlhCaGRDQnlaV055WldGMGFXOXU3cCtJdzduRWcyYkR1c1NOx5bHmsST7p+Ix5rEkQ==");
                        args[2] = StringDecoder.decode(decodeText(""));
                        method.invoke(this.payload, args);
                    }
                    else {
                        Method plainMethod = MethodCache.methodPlain;
                        Object[] plainArgs = new Object[2];
                        plainArgs[0] = this.target;
                        plainArgs[1] = Boolean.FALSE;
                        plainMethod.invoke(this.payload, plainArgs);
                    }
                }
                catch(RuntimeException runtimeException) {
                    if(runtimeException.getClass() == RuntimeException.class && runtimeException.getMessage() != null) {
                        String message = runtimeException.getMessage();
                        tag();
                        if(message.startsWith(StringDecoder.decode(decodeText("")))) {
                            throw runtimeException;
                        }
                    }
                }
                catch(Throwable throwable) {
                    tag();
                    ignore("x5bHnMSTx5bHmsSTeGF0aHhJM3VuNGpEdWNTRFFXTjBhWFpwZEhsU1pXTnlaV0YwYjNMdW40akR1Y1NEeDVyRHVzU1DHlseaxJPHmmXEkw==", "x5bHnMSTx5bHmsSTeGF0aHhJM3VuNGpEdWNTRFFXTjBhWFpwZEhsU1pXTnlaV0YwYjNMdW40akR1Y1NEeDVyRHVzU1DHlseaxJPHmmXEkw==");
                    String logTag = StringDecoder.decode(decodeText(""));
                    tag();
                    Log.e(logTag, StringDecoder.decode(decodeText("")), throwable);
                }
                tag();
                return;
            }
            case 4: {
                // Kind 4: target is the ChannelStore and payload the item to append to the list
                // stored under a decoded key.
                ChannelStore store = (ChannelStore)this.target;
                androidx.fragment.app.ChannelItem item = (androidx.fragment.app.ChannelItem)this.payload;
                if(item != null) {
                    tag();
                    ignore("w7nHmMSNx5bHmsSTdzdsbHhJZnVuNGpEdWNTRFpYWmxiblF1YzJWeWRtbGpaUzVqYjI1dVpXTjBMbU5vWVc1blpXVHVuNGpEdWNTRHg1akR2TVNKx5bHmsSTx5pixI0=", "w7nHmMSNx5bHmsSTdzdsbHhJZnVuNGpEdWNTRFpYWmxiblF1YzJWeWRtbGpaUzVqYjI1dVpXTjBMbU5vWVc1blpXVHVuNGpEdWNTRHg1akR2TVNKx5bHmsSTx5pixI0=");
                    String key = StringDecoder.decode(decodeText(""));
                    // When the first, unlocked read finds no list, the lookup is repeated while
                    // holding the interned key string as a monitor. Interning makes every equal
                    // key string share one monitor, so another thread that stores the list under
                    // the same lock is seen.
                    LinkedList<androidx.fragment.app.ChannelItem> list = store.channels.get(key);
                    found:
                    {
                        if(list == null) {
                            synchronized(key.intern()) {
                                list = store.channels.get(key);
                                if(list == null) {
                                    // If the list is still missing after the locked read, the item
                                    // is not added and the branch returns normally without an
                                    // error.
                                    break found;
                                }
                            }
                        }
                        // addToList runs after the synchronized block has ended, so the list
                        // itself is updated without holding the key lock.
                        ChannelStore.addToList(list, item);
                    }
                    tag();
                    return;
                }

                // A null item ends here. getClass throws NullPointerException first if the store
                // is null; otherwise an IllegalArgumentException with a decoded message is thrown.
                store.getClass();
                tag();
                ignore("xavHlsSPx5bHmsSTWXNlV3hJbnVuNGpEdWNTRFpYWmxiblFnYlhWemRDQnViM1FnWW1VZ2JuVnNiQ0h1bjRqRHVjU0RZV0xFaXc9PceWx5rEk8O5x5zEjw==", "xavHlsSPx5bHmsSTWXNlV3hJbnVuNGpEdWNTRFpYWmxiblFnYlhWemRDQnViM1FnWW1VZ2JuVnNiQ0h1bjRqRHVjU0RZV0xFaXc9PceWx5rEk8O5x5zEjw==");
                String message = StringDecoder.decode(decodeText(""));
                throw new IllegalArgumentException(message);
            }
            case 5: {
                // Kind 5: the subscription is unregistered from the holder's manager and then its
                // id is removed from active. Boxing the id with Integer.valueOf selects
                // remove(Object) on collections that also have an index-based remove(int).
                Subscription subscription = (Subscription)this.payload;
                ((Manager)((Subscriptions)this.target).holder.manager).unregister(subscription);
                ((Subscriptions)this.target).active.remove(Integer.valueOf(subscription.id));
                tag();
                return;
            }
            case 6: {
                // Kind 6: payload is the ChannelStore and target the EventBus, as set by the
                // EventBus constructor. One event is taken per run, and an empty poll (null)
                // throws IllegalStateException instead of quietly posting nothing.
                Event event = ((ChannelStore)this.payload).poll();
                if(event == null) {
                    tag();
                    String message = StringDecoder.decode(decodeText(""));
                    throw new IllegalStateException(message);
                }

                ((EventBus)this.target).post(event);
                tag();
                return;
            }
            case 7: {
                ((BrowserActivity)this.target).loadUrl(((String)this.payload));
                tag();
                return;
            }
            case 8: {
                // Kind 8: target is a CallbackWrapper whose owner is the BrowserActivity. When
                // checkAndLoad returns false, a PostedTask built from 10 and this runnable is
                // queued on the activity's handler, so it runs later rather than inside this call.
                String url = (String)this.payload;
                CallbackWrapper callbackWrapper = (CallbackWrapper)this.target;
                BrowserActivity browserActivity = (BrowserActivity)callbackWrapper.owner;
                if(!(browserActivity.checkAndLoad(browserActivity.activity, url))) {
                    browserActivity.handler.post(new androidx.activity.PostedTask(10, this));
                }

                tag();
                return;
            }
            case 9: {
                // Kind 9: the same as kind 8, but the BrowserActivity comes from a BrowserDialog
                // target and the PostedTask is built with 11.
                String url = (String)this.payload;
                BrowserDialog browserDialog = (BrowserDialog)this.target;
                BrowserActivity browserActivity = browserDialog.browser;
                if(!(browserActivity.checkAndLoad(browserActivity.activity, url))) {
                    browserActivity.handler.post(new androidx.activity.PostedTask(11, this));
                }

                tag();
                return;
            }
            case 10: {
                // 根据请求的资源确定需要的权限，必要时向用户申请
                ChromeClient client = (ChromeClient)this.target;
                // Kind 10: payload is the WebView PermissionRequest and target the ChromeClient
                // whose holder supplies the context.
                PermissionRequest request = (PermissionRequest)this.payload;
                String[] resources = request.getResources();
                int resourceCount = resources.length;
                tag();
                ignore("", "");
                String permission = "";
                // Each resource is tested in turn, and a later match overwrites permission; within
                // one resource the second test overrides the first. With resources [A, B] where
                // both match, B's permission wins, so only one Android permission is ever checked,
                // even when several resources are requested.
                for(int resourceIndex = 0; resourceIndex < resourceCount; ++resourceIndex) {
                    String resource = resources[resourceIndex];
                    tag();
                    ignore("ZGPEkceWx5rEk3g1ekhuTVNMN3ArSXc3bkVnMEZWUkVsUFgwTkJVRlJWVWtYdW40akR1Y1NEWTJYRWpRPT3HlseaxJNjY8SR", "ZGPEkceWx5rEk3g1ekhuTVNMN3ArSXc3bkVnMEZWUkVsUFgwTkJVRlJWVWtYdW40akR1Y1NEWTJYRWpRPT3HlseaxJNjY8SR");
                    if(!resource.contains(StringDecoder.decode(decodeText("")))) {
                        tag();
                        if(resource.contains(StringDecoder.decode(decodeText("")))) {
                            tag();
                            ignore("xavHnMSVx5bHmsSTWmNlVXhJL3VuNGpEdWNTRFlXNWtjbTlwWkM1d1pYSnRhWE56YVc5dUxsSkZRMDlTUkY5QlZVUkpUKzZmaU1PNXhJTmx3N3JFa1E9PceWx5rEk8eUx5zEgQ==", "xavHnMSVx5bHmsSTWmNlVXhJL3VuNGpEdWNTRFlXNWtjbTlwWkM1d1pYSnRhWE56YVc5dUxsSkZRMDlTUkY5QlZVUkpUKzZmaU1PNXhJTmx3N3JFa1E9PceWx5rEk8eUx5zEgQ==");
                            permission = StringDecoder.decode(decodeText(""));
                        }
                    }
                    else {
                        tag();
                        ignore("xavHnMSVx5bHmsSTWmNlVXhJL3VuNGpEdWNTRFlXNWtjbTlwWkM1d1pYSnRhWE56YVc5dUxsSkZRMDlTUkY5QlZVUkpUKzZmaU1PNXhJTmx3N3JFa1E9PceWx5rEk8eUx5zEgQ==", "xavHnMSVx5bHmsSTWmNlVXhJL3VuNGpEdWNTRFlXNWtjbTlwWkM1d1pYSnRhWE56YVc5dUxsSkZRMDlTUkY5QlZVUkpUKzZmaU1PNXhJTmx3N3JFa1E9PceWx5rEk8eUx5zEgQ==");
                        permission = StringDecoder.decode(decodeText(""));
                    }

                    tag();
                    if(!resource.contains(StringDecoder.decode(decodeText("")))) {
                        tag();
                        ignore("x5ZixIXHlseaxJN4NXJEdk1TVDdwK0l3N25FZzFaSlJFVlBYME5CVUZSVlVrWHVuNGpEdWNTRHg1Umx4SlU9x5bHmsST7p+Iw7nEhQ==", "x5ZixIXHlseaxJN4NXJEdk1TVDdwK0l3N25FZzFaSlJFVlBYME5CVUZSVlVrWHVuNGpEdWNTRHg1Umx4SlU9x5bHmsST7p+Iw7nEhQ==");
                        if(!resource.contains(StringDecoder.decode(decodeText("")))) {
                            continue;
                        }
                    }

                    tag();
                    permission = StringDecoder.decode(decodeText(""));
                }

                // An empty permission means no resource matched, so control skips to the grant
                // below without any check.
                if(!("".equals(permission))) {
                    Context context = client.holder.context;
                    String[] permissions = new String[]{permission};
                    // With a null context, or below API 23 where runtime checks don't apply,
                    // allGranted stays true and the request is granted.
                    if(context != null) {
                        boolean allGranted = true;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missing = false;
                            for(String name : permissions) {
                                if(PermissionHelper.checkPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }

                            // A missing permission starts a runtime request, yet this web request
                            // is denied at once with a toast. The user's answer to the system
                            // prompt is not applied to it.
                            if(missing) {
                                PermissionHelper.requestPermissions(((Activity)context), permissions);
                                allGranted = false;
                            }
                        }

                        if(!allGranted) {
                            tag();
                            Toaster.show(context, StringDecoder.decode(decodeText("")));
                            request.deny();
                            return;
                        }
                    }
                }

                // All requested resources are granted together, including any that matched none of
                // the permission tests.
                request.grant(request.getResources());
                tag();
                return;
            }
            case 11: {
                // Kind 11: the same flow as kind 10 for the com.tencent.smtt PermissionRequest
                // type, with the context taken from client.controller and its own set of decoded
                // strings.
                BrowserChromeClient client = (BrowserChromeClient)this.target;
                com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest)this.payload;
                String[] resources = request.getResources();
                int resourceCount = resources.length;
                tag();
                String permission = "";
                // The same rule applies as in kind 10: the last matching resource, and within it
                // the last matching test, decides the single permission checked.
                for(int resourceIndex = 0; resourceIndex < resourceCount; ++resourceIndex) {
                    String resource = resources[resourceIndex];
                    tag();
                    ignore("YWTEg8eWx5rEk3g1akR1c1NSN3ArSXc3bkVnMEZWUkVsUFgwTkJVRlJWVWtYdW40akR1Y1NEdzdudW40akVrdz09x5bHmsSTY8eYxIM=", "YWTEg8eWx5rEk3g1akR1c1NSN3ArSXc3bkVnMEZWUkVsUFgwTkJVRlJWVWtYdW40akR1Y1NEdzdudW40akVrdz09x5bHmsSTY8eYxIM=");
                    if(!resource.contains(StringDecoder.decode(decodeText("")))) {
                        tag();
                        ignore("x5zHlMSFx5bHmsSTdzduRnE4U1Q3cCtJdzduRWcwMUpSRWxmVTFsVFJWanVuNGpEdWNTRHg1ekR1c1NWx5bHmsSTw7plxIU=", "x5zHlMSFx5bHmsSTdzduRnE4U1Q3cCtJdzduRWcwMUpSRWxmVTFsVFJWanVuNGpEdWNTRHg1ekR1c1NWx5bHmsSTw7plxIU=");
                        if(resource.contains(StringDecoder.decode(decodeText("")))) {
                            tag();
                            permission = StringDecoder.decode(decodeText(""));
                        }
                    }
                    else {
                        tag();
                        permission = StringDecoder.decode(decodeText(""));
                    }

                    tag();
                    ignore("xavFq8SJx5bHmsSTdzd6SG5NU0Q3cCtJdzduRWcxQlNUMVJGUTFSRlJGOU5SVVJKUVY5SlJPNmZpTU81eElQRnE4ZWN4SVU9x5bHmsSTYWPEiQ==", "xavFq8SJx5bHmsSTdzd6SG5NU0Q3cCtJdzduRWcxQlNUMVJGUTFSRlJGOU5SVVJKUVY5SlJPNmZpTU81eElQRnE4ZWN4SVU9x5bHmsSTYWPEiQ==");
                    if(!resource.contains(StringDecoder.decode(decodeText("")))) {
                        tag();
                        ignore("ZWPEi8eWx5rEk3g1YkR1Y1NGN3ArSXc3bkVnMVpKUkVWUFgwTkJVRlJWVWtYdW40akR1Y1NEdzdySG1zU0jHlseaxJNkx5bEiw==", "ZWPEi8eWx5rEk3g1YkR1Y1NGN3ArSXc3bkVnMVpKUkVWUFgwTkJVRlJWVWtYdW40akR1Y1NEdzdySG1zU0jHlseaxJNkx5bEiw==");
                        if(!resource.contains(StringDecoder.decode(decodeText("")))) {
                            continue;
                        }
                    }

                    tag();
                    permission = StringDecoder.decode(decodeText(""));
                }

                // An empty permission skips the check, and a null context or a pre-M device also
                // ends in a grant.
                if(!("".equals(permission))) {
                    Context context = client.controller.context;
                    String[] permissions = new String[]{permission};
                    if(context != null) {
                        boolean allGranted = true;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missing = false;
                            for(String name : permissions) {
                                if(PermissionHelper.checkPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }

                            if(missing) {
                                PermissionHelper.requestPermissions(((Activity)context), permissions);
                                allGranted = false;
                            }
                        }

                        if(!allGranted) {
                            tag();
                            Toaster.show(context, StringDecoder.decode(decodeText("")));
                            request.deny();
                            return;
                        }
                    }
                }

                // Every resource in the request is granted together.
                request.grant(request.getResources());
                tag();
                return;
            }
            case 12: {
                // Kind 12: payload is the Context and target the File. The file is sent as a file
                // Uri in a broadcast whose action comes from StringDecoder, and then a dialog
                // naming the file is shown.
                Context context = (Context)this.payload;
                File file = (File)this.target;
                Uri uri = Uri.fromFile(file);
                tag();
                ignore("x5THlsSVx5bHmsSTeDViRHZNU1A3cCtJdzduRWcyRnVaSEp2YVdRdWFXNTBaVzUwTG1GamRHbHZiaTVOUlVSSlFWOVRRMEZPVGtWU1gxTkRRVTVmUmtsTVJlNmZpTU81eElQSG1zZVl4SkU9x5bHmsSTx5hmxIE=", "x5THlsSVx5bHmsSTeDViRHZNU1A3cCtJdzduRWcyRnVaSEp2YVdRdWFXNTBaVzUwTG1GamRHbHZiaTVOUlVSSlFWOVRRMEZPVGtWU1gxTkRRVTVmUmtsTVJlNmZpTU81eElQSG1zZVl4SkU9x5bHmsSTx5hmxIE=");
                String action = StringDecoder.decode(decodeText(""));
                Intent intent = new Intent(action, uri);
                context.sendBroadcast(intent);
                DialogBuilder dialogBuilder = new DialogBuilder(context);
                DialogParams params = dialogBuilder.params;
                params.title = params.context.getText(R.string.x131);
                // String.format inserts the File through its toString, which is its path.
                params.message = String.format(context.getString(R.string.knw5), file);
                // Both listeners are given this runnable: ClickListener kind 1 backs the positive
                // button and kind 0 the cancel listener.
                ClickListener clickListener = new ClickListener(this, 1);
                params.positiveText = params.context.getText(R.string.rdfw);
                params.positiveListener = clickListener;
                dialogBuilder.setCancelListener(new ClickListener(this, 0));
                Dialog dialog = dialogBuilder.create();
                // Not cancelable, so Back and taps outside the window don't dismiss it; the
                // positive button closes it.
                dialog.setCancelable(false);
                dialog.show();
                tag();
                return;
            }
            default: {
                // Any kind outside 0 to 12 lands here: payload must be a Context and target the
                // String shown in a long toast.
                Toast.makeText((Context)this.payload, (String)this.target, Toast.LENGTH_LONG).show();
                tag();
                return;
            }
        }
    }
}
