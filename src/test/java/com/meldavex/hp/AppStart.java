/*
 * Boots the app as a launcher would and prints what appears, asserting nothing. The splash screen
 * is launched with a MAIN/LAUNCHER intent, the run waits for it to finish, then it follows the
 * activity the splash started and lists the visible texts of that activity.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Intent;

import catalog.CatalogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start: runs the app under Robolectric as the launcher does, against the catalog stand-in
 * serving stubs/catalog.json (or -Dcatalog=FILE), and prints the screen that shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The catalog system property replaces the default file path.
        CatalogServer server = AppHost.startServer(System.getProperty("catalog", "stubs/catalog.json"));
        try {
            System.out.println("catalog server at " + server.url());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            final Activity splash = AppHost.launch(SplashActivity_.class, launcher);
            // Finishing marks that the splash has started its next screen.
            AppHost.waitFor(() -> splash.isFinishing());
            Activity screen = AppHost.follow(splash);
            // One idle pass runs the work the new screen posted before its texts are read.
            AppHost.waitFor(() -> true);
            System.out.println("screen: " + screen.getClass().getName());
            for (String text : AppHost.texts(screen))
                System.out.println("  " + text);
        } finally {
            // Stops the server even when a step fails or times out.
            server.stop();
        }
    }
}
