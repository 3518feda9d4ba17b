package com.unity3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Unity engine's part, run under Robolectric: it launches the manifest's launcher activity, calls
 * plug-ins by name the way C# does (AndroidJavaObject, AndroidJavaClass.CallStatic, AndroidJavaProxy), lets the main
 * looper and background work settle after each call and starts, as Android would, the activities that the code
 * started. Besides the engine's calls it can act as the person or the page (click, back, a JS call, a link).
 *
 * <p>Script lines (arguments are words, "double-quoted" with \ escapes, or 'single-quoted' as they are; @activity is
 * the current activity, @NAME an object made earlier, @files the app's files folder; ${NAME} is a value the host
 * set, such as a stand-in server's address):
 * <pre>
 * launch [LINK]               start the launcher activity, with a launch link
 * intent LINK                 bring the running launcher activity forward with a new link
 * new NAME CLASS ARGS...      create an object
 * call TARGET METHOD ARGS...  call a method of @activity or of an object; prints what it returns
 * static CLASS METHOD ARGS... call a static method
 * proxy NAME INTERFACE        a listener that prints each callback (AndroidJavaProxy)
 * install PACKAGE             another app, with a launcher activity, is on the device
 * write PATH TEXT             a file with this text
 * js BRIDGE METHOD ARGS...    the page calls a method of a JavaScript bridge of a web view
 * link URL                    the page in the top web view goes to a link
 * click ID [N]                a person taps the (N-th, from 0) view of that id name, in the top dialog or
 *                             activity that has one; a view of a list's row taps the row (in a dialog: button1 yes,
 *                             button2 no)
 * text ID [N]                 what the (N-th) view of that id name reads
 * type ID TEXT                a person types the text into the field of that id name
 * back                        a person presses the back key
 * permissions allow|deny      a person answers the system's permission dialog
 * recreate                    the top activity is made again, as on a screen rotation
 * wait MS                     time passes (alarms due meanwhile go off)
 * </pre>
 */
public class Unity {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Object> objects = new HashMap<>();
    /** the live activities, the top last */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
    private final Map<WebView, String> pages = new IdentityHashMap<>();
    private CharSequence toast;
    private Dialog dialog;
    /** the permission request that a recreated activity left open: Android answers it to the new one */
    private ShadowActivity.PermissionsRequest asked;
    /** values a script reads as ${NAME}, such as the addresses of the stand-in servers */
    public final Map<String, String> vars = new HashMap<>();
    /** what the code asked other apps to open, in order */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the manifest's launcher activity, with the launch link if one is given. */
    public Activity launch(String link) {
        // as installed on a device, the app is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(("signing certificate of " + app.getPackageName()).getBytes(StandardCharsets.UTF_8))};
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        start(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs one script line and prints what reaches Unity and the person. */
    public void run(String line) {
        for (Map.Entry<String, String> v : vars.entrySet()) {
            line = line.replace("${" + v.getKey() + "}", v.getValue());
        }
        List<String> w = words(line.trim());
        if (w.isEmpty() || w.get(0).startsWith("#")) {
            return;
        }
        System.out.println("> " + line.trim());
        try {
            Object result = exec(w);
            if (result != Void.TYPE) {
                System.out.println("= " + show(result));
            }
        } catch (Throwable e) {
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            System.out.println("! " + cause);
        }
        settle();
    }

    Object exec(List<String> w) throws Exception {
        String cmd = w.get(0);
        List<String> args = w.subList(Math.min(w.size(), 2), w.size());
        switch (cmd) {
            case "launch":
                launch(w.size() > 1 ? w.get(1) : null);
                return Void.TYPE;
            case "intent": {
                ActivityController<? extends Activity> c = stack.get(0);
                c.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(w.get(1)))).resume();
                return Void.TYPE;
            }
            case "new":
                objects.put(w.get(1), construct(Class.forName(w.get(2)), w.subList(3, w.size())));
                return Void.TYPE;
            case "call":
                return invoke(target(w.get(1)), target(w.get(1)).getClass(), w.get(2), w.subList(3, w.size()));
            case "static":
                return invoke(null, Class.forName(w.get(1)), w.get(2), w.subList(3, w.size()));
            case "proxy":
                objects.put(w.get(1), proxy(w.get(1), Class.forName(w.get(2))));
                return Void.TYPE;
            case "install": {
                PackageInfo info = new PackageInfo();
                info.packageName = w.get(1);
                info.activities = new ActivityInfo[] {new ActivityInfo()};
                info.activities[0].packageName = w.get(1);
                info.activities[0].name = w.get(1) + ".Main";
                shadowOf(app.getPackageManager()).installPackage(info);
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(w.get(1));
                ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = info.activities[0];
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);
                return Void.TYPE;
            }
            case "write": {
                File f = new File(value(w.get(1)).toString());
                f.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write(w.get(2).getBytes(StandardCharsets.UTF_8));
                }
                return Void.TYPE;
            }
            case "js": {
                Object bridge = null;
                for (WebView v : webViews()) {
                    Object o = ((ShadowWebView) shadowOf(v)).getJavascriptInterface(w.get(1));
                    bridge = o != null ? o : bridge;
                }
                if (bridge == null) {
                    throw new IllegalStateException("no web view has the bridge " + w.get(1));
                }
                Object target = bridge;
                Object[] out = new Object[1];
                Exception[] error = new Exception[1];
                // a page's calls arrive on WebView's own thread, not on the main thread
                Thread t = new Thread(() -> {
                    try {
                        out[0] = invoke(target, target.getClass(), w.get(2), w.subList(3, w.size()));
                    } catch (Exception e) {
                        error[0] = e;
                    }
                }, "JavaBridge");
                t.start();
                t.join();
                if (error[0] != null) {
                    throw error[0];
                }
                return out[0];
            }
            case "link": {
                List<WebView> views = webViews();
                WebView v = views.get(views.size() - 1);
                shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, w.get(1));
                return Void.TYPE;
            }
            case "click":
                return click(find(w.get(1), w.size() > 2 ? Integer.parseInt(w.get(2)) : 0));
            case "text":
                return ((TextView) find(w.get(1), w.size() > 2 ? Integer.parseInt(w.get(2)) : 0)).getText().toString();
            case "type":
                type(w.get(1), w.get(2));
                return Void.TYPE;
            case "back": {
                Activity a = top();
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return Void.TYPE;
            }
            case "permissions": {
                Activity a = top();
                ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
                r = r != null ? r : asked;
                boolean allow = w.get(1).equals("allow");
                if (allow) {
                    shadowOf(app).grantPermissions(r.requestedPermissions);
                }
                int[] results = new int[r.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
                return Void.TYPE;
            }
            case "recreate": {
                ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
                asked = shadowOf(c.get()).getLastRequestedPermission();
                Integer code = requestCodes.remove(c.get());
                c.recreate();
                requestCodes.put(c.get(), code);
                return Void.TYPE;
            }
            case "wait": {
                long ms = Long.parseLong(w.get(1));
                long wall = System.currentTimeMillis() + ms;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                // the alarms that fell due meanwhile go off, as Android's would
                ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
                for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                    if (a.operation != null && shadowOf(a.operation).isCanceled()) {
                        // Android drops the alarms of a cancelled PendingIntent
                        app.getSystemService(AlarmManager.class).cancel(a.operation);
                        continue;
                    }
                    boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
                    if (a.getTriggerAtMs() <= (rtc ? wall : SystemClock.elapsedRealtime())) {
                        alarms.fireAlarm(a);
                    }
                }
                return Void.TYPE;
            }
            default:
                throw new IllegalArgumentException("unknown command " + cmd + " " + args);
        }
    }

    /** Lets the main looper and background work settle (bounded), and starts and ends activities as Android would. */
    public void settle() {
        long end = System.currentTimeMillis() + 10_000;
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || working();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= activities();
            report();
            if (busy) {
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet > 200) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** the code's packages and the stand-ins': a thread with one of them on its stack is still at work */
    private static final String[] WORK = {"com.brareno.", "com.fendabex.", "com.kakao.", "com.tortara.", "com.google.",
            "com.android.billingclient.", "com.facebook.", "com.nhn.", "com.unity3d.ads.", "com.vungle.", "com.tapjoy.",
            "com.mintegral.", "com.nostra13."};

    /** whether a background thread is running (or waiting inside) the code */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement e : t.getValue()) {
                for (String w : WORK) {
                    if (e.getClassName().startsWith(w)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean activities() {
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        // the started activities are kept in one list, whichever activity (or the application) started them
        while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            start(started.intent, started.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                System.out.println("activity " + a.getClass().getSimpleName() + " finished");
                Integer code = requestCodes.remove(a);
                if (!a.isDestroyed()) {
                    c.pause().stop().destroy();
                }
                if (i > 0 && i == stack.size()) {
                    ActivityController<? extends Activity> caller = stack.get(i - 1);
                    if (code != null && code >= 0) {
                        ReflectionHelpers.callInstanceMethod(Activity.class, caller.get(), "onActivityResult",
                                ReflectionHelpers.ClassParameter.from(int.class, code),
                                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(a).getResultCode()),
                                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(a).getResultIntent()));
                    }
                    caller.restart().start().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        Class<? extends Activity> cls = null;
        try {
            cls = component == null ? null : (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            // another app's activity
        }
        if (cls == null) {
            outside.add(intent);
            System.out.println("started outside the app: " + intent.toUri(0));
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        requestCodes.put(c.get(), requestCode);
        System.out.println("activity " + cls.getSimpleName() + " started");
    }

    /** Prints what changed for the person: the web pages loaded, the latest toast and the texts of a dialog that showed. */
    private void report() {
        for (WebView v : webViews()) {
            String url = ((ShadowWebView) shadowOf(v)).getLastLoadedUrl();
            if (url != null && !url.equals(pages.get(v))) {
                pages.put(v, url);
                System.out.println("webview " + url);
            }
        }
        CharSequence t = ShadowToast.getTextOfLatestToast();
        if (t != null && t != toast) {
            toast = t;
            System.out.println("toast " + t.toString().replace('\n', ' '));
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d != dialog && d.isShowing()) {
            dialog = d;
            List<TextView> texts = new ArrayList<>();
            collect(d.getWindow().getDecorView(), TextView.class, texts);
            texts.removeIf(v -> !v.isShown());
            System.out.println("dialog " + String.join(" | ", texts.stream().map(v -> v.getText().toString().replace('\n', ' ')).toArray(String[]::new)));
        }
    }

    public List<WebView> webViews() {
        List<WebView> out = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            collect(c.get().getWindow().getDecorView(), WebView.class, out);
        }
        return out;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The view of that id name, looked for in the shown dialogs, then from the top activity down. */
    public View find(String idName) {
        return find(idName, 0);
    }

    /** The n-th (from 0) view of that id name in the first window that has one: the shown dialogs, then the activities, the top first. */
    public View find(String idName, int n) {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            windows.add(stack.get(i).get().getWindow().getDecorView());
        }
        int appId = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // a dialog's own buttons have Android's ids (button1: yes, button2: no)
        int id = appId != 0 ? appId : app.getResources().getIdentifier(idName, "id", "android");
        for (View window : windows) {
            List<View> views = new ArrayList<>();
            collect(window, View.class, views);
            views.removeIf(v -> v.getId() != id);
            if (id != 0 && views.size() > n) {
                return views.get(n);
            }
        }
        throw new IllegalArgumentException("no view " + idName + (n > 0 ? " " + n : ""));
    }

    /** Taps a view; one that takes no taps itself, in a list's row, taps the row. */
    private static boolean click(View v) {
        for (View row = v; !v.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return v.performClick();
    }

    /** A person types the text into the field of that id name (the field itself, or the one inside it). */
    public void type(String idName, String text) {
        List<EditText> fields = new ArrayList<>();
        collect(find(idName), EditText.class, fields);
        fields.get(0).setText(text);
    }

    private Object target(String name) {
        Object o = value(name);
        if (o == null) {
            throw new IllegalArgumentException("no object " + name);
        }
        return o;
    }

    private Object value(String word) {
        if (word.equals("@activity")) {
            return UnityPlayer.currentActivity;
        }
        if (word.startsWith("@files")) {
            return app.getFilesDir().getPath() + word.substring("@files".length());
        }
        if (word.startsWith("@")) {
            return objects.get(word.substring(1));
        }
        return word;
    }

    private Object construct(Class<?> cls, List<String> args) throws Exception {
        for (boolean arrays : new boolean[] {false, true}) {
            for (Constructor<?> c : cls.getDeclaredConstructors()) {
                Object[] values = convert(c, args, arrays);
                if (values != null) {
                    c.setAccessible(true);
                    return c.newInstance(values);
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + args);
    }

    /** Calls a method by name as JNI does, whatever its access; prints nothing for void. */
    Object invoke(Object target, Class<?> cls, String name, List<String> args) throws Exception {
        // a word is read as a String[] only where no method takes it as one value
        for (boolean arrays : new boolean[] {false, true}) {
            for (Class<?> k = cls; k != null; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    if (!m.getName().equals(name) || (target == null) != Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    Object[] values = convert(m, args, arrays);
                    if (values != null) {
                        m.setAccessible(true);
                        Object r = m.invoke(target, values);
                        return m.getReturnType() == void.class ? Void.TYPE : r;
                    }
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + args);
    }

    private Object[] convert(Executable m, List<String> args, boolean arrays) {
        Class<?>[] types = m.getParameterTypes();
        if (types.length != args.size()) {
            return null;
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String word = args.get(i);
            Class<?> t = types[i];
            try {
                if (word.startsWith("@") && !word.startsWith("@files")) {
                    Object o = value(word);
                    if (!t.isInstance(o)) {
                        return null;
                    }
                    values[i] = o;
                } else if (word.equals("null") && !t.isPrimitive()) {
                    values[i] = null;
                } else if (t == String.class || t == Object.class || t == CharSequence.class) {
                    values[i] = value(word);
                } else if (t == int.class || t == Integer.class) {
                    values[i] = Integer.parseInt(word);
                } else if (t == long.class || t == Long.class) {
                    values[i] = Long.parseLong(word);
                } else if (t == double.class || t == Double.class) {
                    values[i] = Double.parseDouble(word);
                } else if (t == float.class || t == Float.class) {
                    values[i] = Float.parseFloat(word);
                } else if (t == boolean.class || t == Boolean.class) {
                    if (!word.equals("true") && !word.equals("false")) {
                        return null;
                    }
                    values[i] = Boolean.parseBoolean(word);
                } else if (t == String[].class && arrays) {
                    values[i] = word.isEmpty() ? new String[0] : word.split(",");
                } else {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return values;
    }

    private static Object proxy(String name, Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, a) -> {
            switch (m.getName()) {
                case "toString":
                    return name;
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == a[0];
                default:
                    System.out.println("callback " + name + "." + m.getName() + "(" + (a == null ? "" : show(a).replaceAll("^\\[|\\]$", "")) + ")");
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
            }
        });
    }

    static String show(Object o) {
        if (o instanceof byte[]) {
            byte[] b = (byte[]) o;
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < Math.min(b.length, 16); i++) {
                hex.append(String.format("%02x", b[i]));
            }
            return "byte[" + b.length + "] " + hex + (b.length > 16 ? "…" : "");
        }
        if (o instanceof Object[]) {
            String[] parts = new String[((Object[]) o).length];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = show(((Object[]) o)[i]);
            }
            return Arrays.toString(parts);
        }
        if (o != null && o.getClass().isArray()) {
            return ReflectionHelpers.callStaticMethod(Arrays.class, "toString", ReflectionHelpers.ClassParameter.from(o.getClass(), o));
        }
        StringBuilder b = new StringBuilder();
        try {
            // an object with no text of its own: what the getters of its interfaces answer, as C# would read them
            if (o != null && o.getClass().getMethod("toString").getDeclaringClass() == Object.class) {
                for (Class<?> i : o.getClass().getInterfaces()) {
                    for (Method m : i.getMethods()) {
                        if (m.getParameterCount() == 0 && m.getName().startsWith("get")) {
                            b.append(b.length() == 0 ? "{" : ", ").append(Character.toLowerCase(m.getName().charAt(3)))
                                    .append(m.getName().substring(4)).append('=').append(m.invoke(o));
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            b.setLength(0);
        }
        if (b.length() > 0) {
            return b + "}";
        }
        return String.valueOf(o);
    }

    static List<String> words(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            StringBuilder b = new StringBuilder();
            if (c == '"') {
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    char d = line.charAt(i);
                    if (d == '\\' && i + 1 < line.length()) {
                        d = line.charAt(++i);
                        d = d == 'n' ? '\n' : d;
                    }
                    b.append(d);
                }
                i++;
            } else if (c == '\'') {
                int close = line.indexOf('\'', i + 1);
                close = close < 0 ? line.length() : close;
                b.append(line, i + 1, close);
                i = close + 1;
            } else {
                while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
                    b.append(line.charAt(i++));
                }
            }
            out.add(b.toString());
        }
        return out;
    }
}
