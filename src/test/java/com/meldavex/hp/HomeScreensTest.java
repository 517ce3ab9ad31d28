/*
 * Drives the home, category, subcategory and settings screens and checks which screen each tap
 * starts and with which extras, reading started intents off the Robolectric activity shadow. Most
 * tests call startApp first so the splash loads the category trees into static fields of
 * HomeActivity and CategoriesActivity, which later launches read; some tests then overwrite those
 * statics to reach the missing-tree paths. next consumes the oldest started intent, so each tap is
 * checked before the next one, and a null result means nothing was started. Offline and
 * missing-tree cases are judged by finishing screens, shown dialogs and the latest toast.
 */
package com.meldavex.hp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldavex.hp.deserialization.CategoryTree;
import com.renronor.epass.freeclient.CaptureActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeScreensTest extends ScreenTestBase {

    @Test
    public void newHomePagesBackSearchAndScanner() throws Exception {
        Activity home = startApp();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.indicator) instanceof CirclePageIndicator);
        // Back from a page past the first must step the pager back one page (2 to 1) and keep the
        // screen open; the page 0 case further down is the one that leaves.
        pager.setCurrentItem(2);
        home.onBackPressed();
        assertEquals(1, pager.getCurrentItem());

        // With the query field still empty the button must start nothing, so next returns null.
        click(home, R.id.search_btn);
        assertNull("empty field searches nothing", next(home));
        ((EditText) home.findViewById(R.id.search_query)).setText("Смартфон");
        click(home, R.id.search_btn);
        // The search intent carries the query under request with fromSearch true, the same pair
        // ScannerTest expects after a scan.
        Intent search = next(home);
        assertEquals(NodeListActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals("Смартфон", search.getStringExtra("request"));
        assertTrue(search.getBooleanExtra("fromSearch", false));

        click(home, R.id.home_ic_new_home);
        assertEquals(CaptureActivity.class.getName(), next(home).getComponent().getClassName());

        // On page 0 back is no longer taken by the pager, so the activity itself finishes.
        pager.setCurrentItem(0);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newHomeSearchDoesNothingOffline() throws Exception {
        Activity home = startApp();
        // The network goes away only after startApp has reached home online, so the no-connection
        // check has to happen on the tap itself.
        offline();
        ((EditText) home.findViewById(R.id.search_query)).setText("Смартфон");
        click(home, R.id.search_btn);
        assertNull(next(home));
    }

    @Test
    public void homeCategoryButtonZoomsIntoCategories() throws Exception {
        startApp();
        // A second HomeActivity_ instance is launched once startApp has loaded the trees, and the
        // taps go to it.
        HomeActivity_ home = AppHost.launch(HomeActivity_.class, intent(HomeActivity_.class));
        click(home, R.id.relax_btn);
        // The category screen is started after a wait, so the test polls with peek, which leaves
        // the intent in place for next to consume.
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent categories = next(home);
        assertEquals(CategoriesActivity_.class.getName(), categories.getComponent().getClassName());
        // The default of 0 in getIntExtra means a missing extra fails the check instead of passing
        // by accident.
        assertEquals(4, categories.getIntExtra("category", 0));

        click(home, R.id.home_btn_ser);
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent services = next(home);
        // The services button sends category 2 with service set, where the goods button above sent
        // only category 4.
        assertEquals(2, services.getIntExtra("category", 0));
        assertTrue(services.getBooleanExtra("service", false));

        click(home, R.id.settings_btn);
        assertEquals(SettingActivity_.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void homeShowsServicesTabAfterServiceCategory() throws Exception {
        startApp();
        // Launching with service true must set the static CategoriesActivity.serviceTab, and a
        // home screen launched while it is set opens on tab 1.
        Activity categories = AppHost.launch(CategoriesActivity_.class,
                intent(CategoriesActivity_.class).putExtra("category", 1).putExtra("service", true));
        assertTrue(CategoriesActivity.serviceTab);
        HomeActivity_ home = AppHost.launch(HomeActivity_.class, intent(HomeActivity_.class));
        assertEquals(1, ((TabHost) home.findViewById(R.id.tabhost)).getCurrentTab());
        // Finishes the category screen, which is otherwise left open.
        categories.finish();
    }

    @Test
    public void homeOfflineWithoutTreesShowsReloadDialog() throws Exception {
        // Going offline before startApp lets the splash run without a network, so the trees are
        // not loaded.
        offline();
        startApp();
        HomeActivity.noConnection = true;
        HomeActivity_ home = AppHost.launch(HomeActivity_.class, intent(HomeActivity_.class));
        // ShadowDialog keeps every dialog shown so far, so the count is taken first and the check
        // is that the tap adds exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        click(home, R.id.tehno_btn);
        assertEquals(1, ShadowDialog.getShownDialogs().size() - shown);
        // The added dialog is a ProgressDialog still showing, alongside the connection toast.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Проверьте интернет соединение.", toast());
    }

    @Test
    public void categoriesListTheTreeAndOpenLeafOrBranch() throws Exception {
        startApp();
        // Category 1 opens on tab 0, and the goods list from the test catalog has three entries
        // with the first one's title at position 0.
        Activity screen = AppHost.launch(CategoriesActivity_.class, intent(CategoriesActivity_.class).putExtra("category", 1));
        TabHost tabs = screen.findViewById(R.id.tabhostCat);
        assertEquals(0, tabs.getCurrentTab());
        ListView techno = screen.findViewById(R.id.listTehno);
        assertEquals(3, techno.getCount());
        assertEquals("Телефоны", techno.getAdapter().getItem(0));
        TextView activeTab = tabs.getTabWidget().getChildAt(0).findViewById(R.id.tabsTextcat);
        // The selected tab's label is drawn opaque white (0xFFFFFFFF); RealTabHostShadows is what
        // lets the real TabWidget hold these labels.
        assertEquals(0xFFFFFFFF, activeTab.getCurrentTextColor());

        // Row 0 is a leaf: it opens the node list with its sysName and the colour resource id, not
        // the resolved colour.
        techno.performItemClick(techno.getChildAt(0), 0, 0);
        Intent leaf = next(screen);
        assertEquals(NodeListActivity_.class.getName(), leaf.getComponent().getClassName());
        assertEquals("category_goods_techno_phones", leaf.getStringExtra("sysNameCategory"));
        assertEquals(R.color.teho, leaf.getIntExtra("colorCategory", 0));

        // Row 1 has children: it opens SubCategoriesActivity and hands over its two children
        // through the static subSubCategories, not the intent.
        techno.performItemClick(techno.getChildAt(1), 1, 1);
        Intent branch = next(screen);
        assertEquals(SubCategoriesActivity_.class.getName(), branch.getComponent().getClassName());
        assertEquals(2, SubCategoriesActivity.subSubCategories.size());

        Activity house = AppHost.launch(CategoriesActivity_.class, intent(CategoriesActivity_.class).putExtra("category", 2));
        // Category 2 starts on tab 1, so the category extra also picks the starting tab.
        assertEquals(1, ((TabHost) house.findViewById(R.id.tabhostCat)).getCurrentTab());
    }

    @Test
    public void categoriesWithoutTreeCloseAndAskForReload() throws Exception {
        startApp();
        AppHost.launch(CategoriesActivity_.class, intent(CategoriesActivity_.class).putExtra("category", 1));
        ArrayList<CategoryTree> goods = CategoriesActivity.categoryListGoods;
        // A copy without the first goods entry leaves category 2 with no tree, and that launch
        // must finish at once.
        CategoriesActivity.categoryListGoods = new ArrayList<>(goods.subList(1, goods.size()));
        assertTrue("a category missing", AppHost.launch(CategoriesActivity_.class,
                intent(CategoriesActivity_.class).putExtra("category", 2)).isFinishing());
        // Goods null while services are still loaded still finishes the screen.
        CategoriesActivity.categoryListGoods = null;
        assertTrue("goods missing, services there", AppHost.launch(CategoriesActivity_.class,
                intent(CategoriesActivity_.class).putExtra("category", 1)).isFinishing());

        // reloadTree is cleared first so the last assert proves this launch set it; with both
        // lists null the screen finishes and raises the static flag that asks for the trees again.
        HomeActivity.reloadTree = false;
        CategoriesActivity.categoryListService = null;
        Activity screen = AppHost.launch(CategoriesActivity_.class, intent(CategoriesActivity_.class).putExtra("category", 1));
        assertTrue(screen.isFinishing());
        assertTrue(HomeActivity.reloadTree);
    }

    @Test
    public void subCategoriesOpenTheNodeList() throws Exception {
        startApp();
        // The children of goods entry 0, branch 1 are put into the static by hand, as a category
        // screen would before starting this one.
        SubCategoriesActivity.subSubCategories = CategoriesActivity.categoryListGoods.get(0).getSubCategories().get(1).getSubCategories();
        Activity screen = AppHost.launch(SubCategoriesActivity_.class, intent(SubCategoriesActivity_.class)
                .putExtra("subCategoryName", "Компьютеры").putExtra("fromCategory", "Техно").putExtra("colorCategory", R.color.teho));
        TextView title = screen.findViewById(R.id.shop_name);
        assertEquals("Компьютеры", title.getText().toString());
        // The title gets the resolved colour of the colorCategory resource, not the resource id.
        assertEquals(screen.getResources().getColor(R.color.teho), title.getCurrentTextColor());
        ListView list = screen.findViewById(R.id.sub_cat_list);
        View row = null;
        // Row 0 is bound 20 times onto the same recycled view; the last binding's animation must
        // still start at offset 70 however often the row is rebound.
        for (int i = 0; i < 20; i++)
            row = list.getAdapter().getView(0, list.getChildAt(0), list);
        assertEquals("a scrolled-in row is not held back", 70, row.getAnimation().getStartOffset());

        // Row 1 opens the node list with its own sysName, and its own name as titleCategory.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent nodes = next(screen);
        assertEquals("category_goods_techno_computers_tablets", nodes.getStringExtra("sysNameCategory"));
        assertEquals("Планшеты", nodes.getStringExtra("titleCategory"));
    }

    @Test
    public void settingsPopupOpensFaqAndContactAndClosesOnTouch() {
        Activity popup = AppHost.launch(SettingActivity_.class, intent(SettingActivity_.class));
        click(popup, R.id.faq_btn);
        assertEquals(FAQActivity_.class.getName(), next(popup).getComponent().getClassName());
        // A fresh popup is launched for each button.
        popup = AppHost.launch(SettingActivity_.class, intent(SettingActivity_.class));
        click(popup, R.id.contact_btn);
        assertEquals(ContactActivity_.class.getName(), next(popup).getComponent().getClassName());

        // Offline, the FAQ button starts nothing and the popup stays open.
        offline();
        popup = AppHost.launch(SettingActivity_.class, intent(SettingActivity_.class));
        click(popup, R.id.faq_btn);
        assertNull(next(popup));
        assertFalse(popup.isFinishing());
        // A touch down at (1, 1) on the decor view then finishes the popup; obtain takes down
        // time, event time, action, x, y and meta state.
        popup.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(popup.isFinishing());
    }
}
