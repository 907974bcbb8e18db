package com.guess.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Runs the app under Robolectric against the backend stand-in on 127.0.0.1, fresh data each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    private static int testsRun;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void freshData() throws Exception {
        if (System.getenv("DEBUG_LOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // Each test starts at the same clock time; the app's statics (a tap's time) stay between
        // tests, so each test's clock starts a day after the last one's.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofDays(++testsRun));
        // The app's account outlives a test in its static; each test starts logged out.
        app.answer.AccountManager.getInstance().logout(false);
        // The device plays every sound and video: each lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        JsonObject fresh = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/backend.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (server) {
            for (Map.Entry<String, JsonElement> e : fresh.entrySet()) {
                server.state.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Runs the main looper (answers arrive from background threads) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in with the backend stand-in, as WeChat's answer does. */
    public static void login() {
        app.answer.AccountManager.getInstance().loginWithWxCode("test-code");
        waitFor("the login", () -> app.answer.AccountManager.getInstance().isLoggedIn()
                && !app.answer.AccountManager.getInstance().getAccountId().isEmpty());
    }

    /** Hosts a page in an activity of its own, as the home screen's pager would. */
    public static androidx.appcompat.app.AppCompatActivity host(androidx.fragment.app.Fragment page) {
        ActivityController<androidx.appcompat.app.AppCompatActivity> controller =
                org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        OPENED.add(controller);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The page is the one shown, as the pager tells its selected page.
        page.setUserVisibleHint(true);
        return controller.get();
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** The hosting screens close after each test, so their pages stop listening. */
    @After
    public void closeHosts() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The newest dialog on screen that holds this view, or null. */
    public static android.app.Dialog shownDialogWith(int viewId) {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The shown view whose text is exactly this. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a finger would: the nearest view up the tree that takes taps handles it. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts of the shown views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
