/*
 * Start-up tests: startApp returns the screen the app lands on, which is always the new home
 * screen, whether or not the category trees loaded. On success both trees are held in static
 * lists; on a network or server failure HomeActivity.noLoadTree is set and a toast is shown.
 */
package com.meldavex.hp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meldavex.hp.models.SplashModel;

import org.junit.Test;

public class StartTest extends ScreenTestBase {

    @Test
    public void startLoadsBothTreesAndOpensNewHome() throws Exception {
        Activity home = startApp();
        assertTrue(home instanceof NewHomeActivity_);
        assertEquals(4, CategoriesActivity.categoryListGoods.size());
        assertEquals(4, CategoriesActivity.categoryListService.size());
        assertTrue(SplashModel.serviceTree.contains("category_service_techno"));
        assertTrue(AppHost.texts(home).contains("НАЙТИ ТОВАР"));
    }

    @Test
    public void noNetworkOpensHomeWithNoLoadTree() throws Exception {
        offline();
        Activity home = startApp();
        assertTrue(home instanceof NewHomeActivity_);
        assertTrue(HomeActivity.noLoadTree);
        assertEquals("Проверьте интернет соединение.", toast());
    }

    @Test
    public void serverErrorOpensHomeWithNoLoadTree() throws Exception {
        // Every request path now begins with missing/, a name the catalog server does not route,
        // so it answers 404.
        SplashModel.requestPrefics = server.url() + "missing/";
        Activity home = startApp();
        assertTrue(home instanceof NewHomeActivity_);
        assertTrue(HomeActivity.noLoadTree);
        assertEquals("Проверьте интернет соединение.", toast());

        // Cleared first, so that the check after the next start shows that this start set the flag
        // again.
        HomeActivity.noLoadTree = false;
        unreachable();
        assertTrue(startApp() instanceof NewHomeActivity_);
        assertTrue(HomeActivity.noLoadTree);
    }
}
