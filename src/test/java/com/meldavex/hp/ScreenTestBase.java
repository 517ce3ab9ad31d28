/*
 * Shared harness for the screen tests: every test gets a fresh CatalogServer loaded from the test
 * catalog JSON, and helpers launch the app through AppHost, cut the network or point it at a dead
 * port, tap views, and read started intents and toasts from Robolectric shadows.
 */
package com.meldavex.hp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;



import catalog.CatalogServer;

import com.meldavex.hp.models.SplashModel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the catalog stand-in with the tests' catalog for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected CatalogServer server;

    @Before
    public void startServer() throws Exception {
        // The catalog path is relative to the working directory of the test run.
        server = AppHost.startServer("src/test/resources/test-catalog.json");
    }

    /** Lets the loads still under way finish against this test's server before it stops. */
    @After
    public void stopServer() {
        // Both the active count and the queue must be zero, since a queued task has not started
        // yet and would still reach the server.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AppHost.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        server.stop();
    }

    /** Starts the app from its launcher and returns the home screen, trees loaded. */
    protected Activity startApp() throws Exception {
        // The splash is launched as the launcher would, and the test waits for it to finish before
        // taking the screen it started.
        final Activity splash = AppHost.launch(SplashActivity_.class, new Intent(Intent.ACTION_MAIN));
        AppHost.waitFor(splash::isFinishing);
        return AppHost.follow(splash);
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity manager reports no connection to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Points the app at a loopback port where nothing listens, so every request fails in transport. */
    protected static void unreachable() throws IOException {
        // Port 0 lets the system choose a free port; the socket closes when the try block ends, so
        // nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SplashModel.requestPrefics = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Waits until the screen goes home, and checks the server-failure toast. */
    protected static void goesHomeWithServerFailure(Activity screen) {
        AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity_.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("Неполадки с сервером, попробуйте позже.", toast());
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Pops the oldest started intent and returns null when none is left, which tests use to assert
     * that nothing started.
     */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null)
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        // The condition is always true, so the wait runs only for its side effects after the
        // click.
        AppHost.waitFor(() -> true);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
