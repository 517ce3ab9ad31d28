/*
 * Helps Robolectric tests run the app against a local catalog server. startServer must come first:
 * it points the SplashModel request prefix at the server and clears the static trees and
 * HomeActivity flags left over from earlier runs. Screens are then started with launch or follow,
 * and waitFor alternates main-looper idling with real sleeps so that background loads can finish
 * and post back. texts reads what a screen shows.
 */
package com.meldavex.hp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import catalog.CatalogServer;

import com.meldavex.hp.models.SplashModel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The host's part under Robolectric: the catalog stand-in, starting screens, waiting for loads. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the catalog stand-in on a free loopback port and points the app at it. */
    public static CatalogServer startServer(String catalogFile) throws Exception {
        CatalogServer server = new CatalogServer(new File(catalogFile)).start();
        // The request prefix of the app becomes the URL of this server.
        SplashModel.requestPrefics = server.url();
        // Cleared so that the trees are fetched from this server instead of being kept from
        // before.
        SplashModel.goodsTree = null;
        SplashModel.serviceTree = null;
        HomeActivity.noLoadTree = false;
        HomeActivity.noConnection = false;
        HomeActivity.reloadTree = false;
        return server;
    }

    /** Runs the main looper until the condition holds; background loads finish on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        // 15 s of wall time; each pass advances the main looper by 20 ms, checks, then sleeps 20
        // ms so that worker threads make progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after idling, so even a condition that is already true gets one pass of
            // posted work; waitFor(() -> true) uses this to flush the looper.
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup drives create, start, post-create and resume, and makes the window visible.
        return controller.setup().get();
    }

    /** Launches the activity the given one started last, with that intent. */
    public static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the recorded queue, so each follow takes
        // the next one.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null)
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        // The component class is loaded by name; asSubclass fails for a class that is not an
        // activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(type, next);
    }

    /** The texts of the visible text views, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Skips INVISIBLE and GONE views together with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Any TextView subclass counts, buttons and edit fields included; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        // Children are visited in index order, depth first.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
