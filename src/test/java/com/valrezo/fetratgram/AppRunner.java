package com.valrezo.fetratgram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part for the app under Robolectric: starts the activity the manifest names as
 * launcher, runs the main looper against real time (network replies arrive on other threads),
 * and starts each activity the app asks for, as Android would.
 */
public final class AppRunner {
    static final String MANIFEST = "src/main/AndroidManifest.xml";
    /**
     * Filled on the first newProcess only, so later calls restore the values globals had at class
     * load, not values an earlier test left behind. Only static non-final fields are kept.
     */
    static final Map<Field, Object> initialGlobals = new HashMap<>();
    /**
     * Every activity started in this process, in start order. endProcess walks this list and then
     * clears it.
     */
    static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    private AppRunner() {}

    /** A fresh process: the static state of globals as at class load, and a device id. */
    public static void newProcess() throws Exception {
        if (initialGlobals.isEmpty()) {
            for (Field f : globals.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    initialGlobals.put(f, f.get(null));
                }
            }
        } else {
            for (Map.Entry<Field, Object> e : initialGlobals.entrySet()) e.getKey().set(null, e.getValue());
        }
        // Activities of the earlier run are torn down before the new process sets its providers
        // and device id.
        endProcess();
        // Google Sign-In keeps its store (read once from its preferences) in static singletons.
        for (String c : new String[] {"com.google.android.gms.auth.api.signin.internal.Storage", "com.google.android.gms.auth.api.signin.internal.zbn"}) {
            for (Field f : Class.forName(c).getDeclaredFields()) {
                // Only the field that holds the class's own instance is cleared, so the next
                // access reads the preferences again.
                if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(c)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Providers are registered once per Application instance, so a second newProcess within
        // one test does not register them again.
        if (app != providersOf) {
            createProviders();
            providersOf = app;
        }
        // A fixed ANDROID_ID, so both runs and every test see the same device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device-1");
        // Each call pops one intent. Emptying the queue means follow sees only intents of this
        // run.
        while (shadowOf(app).getNextStartedActivity() != null) { /* drop intents of an earlier run */ }
    }

    /**
     * The process ends: its activities go without their lifecycle callbacks, and with them their
     * windows and timer threads, so that a reply that comes late lays out no view of an earlier test.
     */
    public static void endProcess() throws Exception {
        for (ActivityController<? extends Activity> c : controllers) {
            // Only fields declared on the activity's own class are searched; a Timer held by a
            // superclass keeps running.
            for (Field f : c.get().getClass().getDeclaredFields()) {
                if (f.getType() == java.util.Timer.class) {
                    f.setAccessible(true);
                    java.util.Timer timer = (java.util.Timer) f.get(c.get());
                    if (timer != null) timer.cancel();
                }
            }
            View decor = c.get().getWindow().peekDecorView();
            // peekDecorView creates no window for an activity that never showed one, and
            // removeViewImmediate detaches at once.
            if (decor != null && decor.isAttachedToWindow()) c.get().getWindowManager().removeViewImmediate(decor);
        }
        controllers.clear();
        // Without this, the next start would pause and stop an activity of the ended process.
        top = null;
    }

    static Application providersOf;

    /** Android creates the manifest's content providers with the process, before any activity. */
    @SuppressWarnings("unchecked")
    static void createProviders() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(MANIFEST)), StandardCharsets.UTF_8);
        // Plain regex over the manifest text: a provider counts only if both name and authorities
        // appear in double quotes inside its opening tag. Any other provider is skipped.
        Matcher m = Pattern.compile("<provider\\b([^>]*)>", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            Matcher name = Pattern.compile("android:name=\"([^\"]+)\"").matcher(m.group(1));
            Matcher authority = Pattern.compile("android:authorities=\"([^\"]+)\"").matcher(m.group(1));
            if (name.find() && authority.find()) {
                Robolectric.setupContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(name.group(1)), authority.group(1));
            }
        }
    }

    /** The activity the manifest gives MAIN/LAUNCHER. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> launcherActivity() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(MANIFEST)), StandardCharsets.UTF_8);
        // The lazy groups and the (?<!/) check keep a self-closing <activity .../> from taking the
        // next activity's body as its own.
        Matcher m = Pattern.compile("<activity\\b[^>]*?android:name=\"([^\"]+)\"[^>]*?(?<!/)>(.*?)</activity>", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            if (m.group(2).contains("android.intent.category.LAUNCHER")) {
                // A name with a leading dot is relative to the package, e.g. ".Main" becomes
                // "com.valrezo.fetratgram.Main".
                String name = m.group(1).startsWith(".") ? "com.valrezo.fetratgram" + m.group(1) : m.group(1);
                return (Class<? extends Activity>) Class.forName(name);
            }
        }
        throw new IllegalStateException("no launcher activity in " + MANIFEST);
    }

    /** Starts the launcher activity as a user's tap on the app's icon does. */
    public static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(launcherActivity(), intent);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // As Android does: the activity on screen pauses, the new one comes up, then the old one
        // stops (and is destroyed when it finished itself).
        ActivityController<? extends Activity> previous = top;
        if (previous != null) previous.pause();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        // setup runs create, start, postCreate, resume and makes the activity visible.
        c.setup();
        if (previous != null) {
            previous.stop();
            // Unfinished activities stay stopped in controllers, as on a back stack, until
            // endProcess.
            if (previous.get().isFinishing()) previous.destroy();
        }
        top = c;
        return c.get();
    }

    static ActivityController<? extends Activity> top;

    /** The user leaves the app (Home): the activity on screen pauses and stops. */
    public static void leave() {
        // With top cleared, the next start pauses nothing that is already stopped.
        if (top != null) top.pause().stop();
        top = null;
    }

    /** Runs the main looper for up to ms of real time, until the app starts another activity. */
    public static Activity follow(long ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent without a component has already been popped, so it is dropped.
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // Only the first started activity is followed; the rest of the queue waits for the
                // next call.
                return start(cls, next);
            }
            step();
        }
        return null;
    }

    /** Follows started activities until one of class cls is on screen. */
    public static <T extends Activity> T followTo(Class<T> cls, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        Activity a;
        // At least 1 ms per call. When a window passes without a new activity, follow returns null
        // and the loop fails; activities of other classes are started and passed over.
        while ((a = follow(Math.max(1, end - System.currentTimeMillis()))) != null) {
            if (cls.isInstance(a)) return cls.cast(a);
        }
        throw new AssertionError("did not reach " + cls.getSimpleName() + " within " + ms + " ms");
    }

    /** Runs the main looper for ms of real time, or until done answers true. */
    public static void run(long ms, java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) step();
    }

    /** Runs each service started so far (e.g. by the HMS stand-in) as Android would: create, then onStartCommand. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            android.content.ComponentName c = next.getComponent();
            if (c == null) {
                // An implicit intent that no service resolves is dropped.
                android.content.pm.ResolveInfo r = app.getPackageManager().resolveService(next, 0);
                if (r == null || r.serviceInfo == null) continue;
                c = new android.content.ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
            }
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(c.getClassName());
            // Each intent builds a new service, so a service started twice is also created twice.
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
    }

    static void step() throws InterruptedException {
        // Advances the looper clock 20 ms and then sleeps 20 ms of real time, so replies from
        // other threads can post. A run of 1000 ms is therefore at most about 50 steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** The activity's name and the texts a user sees on it. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder("[screen] " + a.getClass().getSimpleName() + ":");
        texts(a.getWindow().getDecorView(), sb);
        // The latest toast of the whole test, which may belong to an earlier screen.
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) sb.append(" | toast: ").append(toast.replace('\n', ' '));
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        // A hidden view drops its whole subtree, even a visible child.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are skipped and newlines flattened, so each screen prints on one line.
            if (t != null && t.toString().trim().length() > 0) sb.append(" | ").append(t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
