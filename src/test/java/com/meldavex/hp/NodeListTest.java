/*
 * Exercises NodeListActivity against the test catalog: paged category listing, search, sorting,
 * filtering and the load-failure path. items reads the list by asking the adapter to render every
 * position and pulling id, title and price back out of each row view; a null result means no
 * adapter is set yet, which is what openCategory and the search launches wait on. Paging is driven
 * by selecting the last row and waiting for the row count to reach an expected total, and the
 * footer disappearing marks the end. Filters are set through FilterActivity's static view maps,
 * and the sort choice and filter view outlive the screens that made them.
 */
package com.meldavex.hp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NodeListTest extends ScreenTestBase {
    /**
     * This category holds 13 items in the test catalog, delivered 10 on the first page and 3 on
     * the next.
     */
    private static final String PHONES = "category_goods_techno_phones";

    /**
     * Sends the same title and colour extras the category screen does, then blocks until the list
     * has an adapter.
     */
    private Activity openCategory(String sysName) {
        Activity list = AppHost.launch(NodeListActivity_.class, intent(NodeListActivity_.class)
                .putExtra("sysNameCategory", sysName).putExtra("titleCategory", "Телефоны")
                .putExtra("colorCategory", R.color.teho));
        AppHost.waitFor(() -> items(list) != null);
        return list;
    }

    /** A list row as the adapter draws it. */
    private record Row(int id, String name, String price) {
    }

    private static List<Row> items(Activity list) {
        ListView view = list.findViewById(R.id.list_nodes);
        ListAdapter adapter = view.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once a footer is added, so the
        // inner adapter is read to count items only.
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (adapter == null)
            return null;
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView renders each position fresh, so no recycled view carries another
            // row's text; the row view's id is taken as the item id.
            View row = adapter.getView(i, null, view);
            rows.add(new Row(row.getId(), ((TextView) row.findViewById(R.id.title_node)).getText().toString(),
                    ((TextView) row.findViewById(R.id.price_node)).getText().toString()));
        }
        return rows;
    }

    /**
     * Selecting the last position, footer included, is what asks for the next page; the wait ends
     * only when the row count equals expected.
     */
    private static void scrollToEnd(Activity list, int expected) {
        ListView view = list.findViewById(R.id.list_nodes);
        view.setSelection(view.getCount() - 1);
        AppHost.waitFor(() -> items(list).size() == expected);
    }

    /**
     * A price of the form low - high yields low, for example 100 - 250 gives 100.0; any text
     * without the separator counts as 0.
     */
    private static double lowPrice(Row item) {
        return item.price().contains(" - ") ? Double.parseDouble(item.price().split(" - ")[0]) : 0;
    }

    @Test
    public void categoryListPagesWithoutGapsAndOpensDetails() {
        Activity list = openCategory(PHONES);
        TextView title = list.findViewById(R.id.shop_name);
        assertEquals("Телефоны", title.getText().toString());
        assertEquals(list.getResources().getColor(R.color.teho), title.getCurrentTextColor());
        // The first page holds 10 rows, with one footer view under them.
        assertEquals(10, items(list).size());
        ListView view = list.findViewById(R.id.list_nodes);
        assertEquals(1, view.getFooterViewsCount());

        scrollToEnd(list, 13);
        List<Integer> ids = new ArrayList<>();
        for (Row item : items(list))
            ids.add(item.id());
        // After paging, 13 distinct ids all within 1 to 13 show that no page repeated or skipped
        // an item.
        assertEquals(13, ids.stream().distinct().count());
        assertEquals(13, (long) ids.stream().filter(id -> id >= 1 && id <= 13).count());

        // Selecting the end again after the last page loads nothing more and the footer is
        // removed.
        view.setSelection(view.getCount() - 1);
        AppHost.waitFor(() -> view.getFooterViewsCount() == 0);

        // Back at the top, row 0 opens DetailNodeActivity with that row's id under id.
        view.setSelection(0);
        AppHost.waitFor(() -> true);
        view.performItemClick(view.getChildAt(0), 0, 0);
        Intent details = next(list);
        assertEquals(DetailNodeActivity_.class.getName(), details.getComponent().getClassName());
        assertEquals(items(list).get(0).id(), details.getIntExtra("id", 0));
    }

    @Test
    public void emptyCategoryShowsTheEmptyText() {
        // An unknown sysName gives an empty adapter rather than none, and the empty text is shown.
        Activity list = openCategory("category_goods_nothing");
        assertEquals(0, items(list).size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void searchFindsWordsShopsAndBarcodes() {
        Activity list = AppHost.launch(NodeListActivity_.class, intent(NodeListActivity_.class)
                .putExtra("fromSearch", true).putExtra("request", "яблоня ФОН"));
        AppHost.waitFor(() -> items(list) != null);
        assertFalse(items(list).isEmpty());
        for (Row item : items(list))
            assertTrue(item.name(), item.name().contains("Яблоня") && item.name().toLowerCase().contains("фон"));
        // Search results hide the filter button.
        assertEquals(View.GONE, list.findViewById(R.id.filter_btn).getVisibility());

        Activity shop = AppHost.launch(NodeListActivity_.class, intent(NodeListActivity_.class)
                .putExtra("fromSearch", true).putExtra("request", "Смартфон @Питерская"));
        AppHost.waitFor(() -> items(shop) != null);
        assertEquals(List.of("Смартфон Самсон Гэлакси 1", "Смартфон Самсон Гэлакси 13", "Смартфон Самсон Гэлакси 4", "Смартфон Самсон Гэлакси 7"),
                items(shop).stream().map(Row::name).sorted().toList());

        Activity code = AppHost.launch(NodeListActivity_.class, intent(NodeListActivity_.class)
                .putExtra("fromSearch", true).putExtra("request", "4601234568104"));
        AppHost.waitFor(() -> items(code) != null);
        assertEquals(1, items(code).size());
        assertEquals(2, items(code).get(0).id());
    }

    @Test
    public void sortDialogReloadsAndPagesSortedAndRemembersTheChoice() {
        Activity list = openCategory(PHONES);
        click(list, R.id.sort_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.radioGroup1);
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        dialog.findViewById(R.id.ok_btn).performClick();
        // The wait ends on a full first page whose first low price is above its tenth.
        AppHost.waitFor(() -> items(list).size() == 10 && lowPrice(items(list).get(0)) > lowPrice(items(list).get(9)));
        // Rows paged in after the sort must continue the descending order across the page
        // boundary.
        scrollToEnd(list, 13);
        List<Row> sorted = items(list);
        for (int i = 1; i < sorted.size(); i++)
            assertTrue(lowPrice(sorted.get(i - 1)) >= lowPrice(sorted.get(i)));

        click(list, R.id.sort_btn);
        RadioGroup again = ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup1);
        // The dialog reopens with the earlier choice still checked.
        assertTrue(((RadioButton) again.getChildAt(1)).isChecked());

        // SortListActivity shows the same stored choice; applying the first radio there re-sorts
        // the open list ascending and finishes that screen.
        Activity screen = AppHost.launch(SortListActivity_.class, intent(SortListActivity_.class));
        RadioGroup radios = screen.findViewById(R.id.radioGroup1);
        assertTrue(((RadioButton) radios.getChildAt(1)).isChecked());
        ((RadioButton) radios.getChildAt(0)).setChecked(true);
        click(screen, R.id.apply);
        AppHost.waitFor(() -> items(list).size() == 10 && lowPrice(items(list).get(0)) < lowPrice(items(list).get(9)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sortedSearchPagesOnSorted() {
        Activity list = AppHost.launch(NodeListActivity_.class, intent(NodeListActivity_.class)
                .putExtra("fromSearch", true).putExtra("request", "фон"));
        AppHost.waitFor(() -> items(list) != null);
        click(list, R.id.sort_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.radioGroup1)).getChildAt(1)).setChecked(true);
        dialog.findViewById(R.id.ok_btn).performClick();
        AppHost.waitFor(() -> items(list).size() == 10 && lowPrice(items(list).get(0)) > lowPrice(items(list).get(9)));
        // The search for this word yields 15 items, so a second page of 5 must follow on in the
        // same order.
        scrollToEnd(list, 15);
        List<Row> sorted = items(list);
        for (int i = 1; i < sorted.size(); i++)
            assertTrue(lowPrice(sorted.get(i - 1)) >= lowPrice(sorted.get(i)));
    }

    @Test
    public void listLoadFailureGoesHome() throws Exception {
        // unreachable makes every request fail in transport, so the list load fails and the screen
        // must go home with the server toast.
        unreachable();
        goesHomeWithServerFailure(AppHost.launch(NodeListActivity_.class, intent(NodeListActivity_.class)
                .putExtra("sysNameCategory", PHONES).putExtra("titleCategory", "Телефоны").putExtra("colorCategory", R.color.teho)));
    }

    @Test
    public void filtersNarrowTheListAndKeepTheirChoices() {
        Activity list = openCategory(PHONES);
        click(list, R.id.filter_btn);
        Intent filters = next(list);
        // The filter button passes the category sysName under category; the test launches
        // FilterActivity with that same intent.
        assertEquals(PHONES, filters.getStringExtra("category"));
        Activity screen = AppHost.launch(FilterActivity_.class, filters);
        // The filter views arrive later, so the wait is for the wifi entry to appear in the static
        // map.
        AppHost.waitFor(() -> FilterActivity.boolViews.containsKey("wifi"));
        // Diagonal 4 to 6, the second brand entry and wifi together must leave 3 items, each with
        // the same brand word in its name.
        FilterActivity.rangeViews.get("diagonal").get(0).setText("4");
        FilterActivity.rangeViews.get("diagonal").get(1).setText("6");
        FilterActivity.dictionarysViews.get("brand").get(1).setChecked(true);
        FilterActivity.boolViews.get("wifi").setChecked(true);
        click(screen, R.id.apply);
        assertTrue(screen.isFinishing());
        AppHost.waitFor(() -> items(list).size() == 3);
        for (Row item : items(list))
            assertTrue(item.name(), item.name().contains("Яблоня"));

        Activity reopened = AppHost.launch(FilterActivity_.class, filters);
        LinearLayout content = reopened.findViewById(R.id.scrl_content);
        // On reopening, the view kept in NodeListActivity.filterList is put back as the first
        // child of the content, so earlier choices come back with it.
        assertEquals(NodeListActivity.filterList, content.getChildAt(0));
        assertTrue(FilterActivity.dictionarysViews.get("brand").get(1).isChecked());
    }

    @Test
    public void filterAppliedAfterTheEndPagesToItsLastRow() {
        // The list is paged to its end and its footer removed before any filter is applied.
        Activity list = openCategory(PHONES);
        scrollToEnd(list, 13);
        ListView view = list.findViewById(R.id.list_nodes);
        view.setSelection(view.getCount() - 1);
        AppHost.waitFor(() -> view.getFooterViewsCount() == 0);
        Activity screen = AppHost.launch(FilterActivity_.class, intent(FilterActivity_.class).putExtra("category", PHONES));
        AppHost.waitFor(() -> FilterActivity.rangeViews.containsKey("diagonal"));
        FilterActivity.rangeViews.get("diagonal").get(0).setText("4");
        // Diagonal 4 to 7 keeps all 13 items; the filtered list must restart at 10 rows and still
        // page to 13, so the earlier end-of-list state does not block loading.
        FilterActivity.rangeViews.get("diagonal").get(1).setText("7");
        click(screen, R.id.apply);
        AppHost.waitFor(() -> items(list).size() == 10);
        scrollToEnd(list, 13);
    }

    @Test
    public void reversedRangeShowsToastAndAppliesNothing() {
        Activity list = openCategory(PHONES);
        Activity screen = AppHost.launch(FilterActivity_.class, intent(FilterActivity_.class).putExtra("category", PHONES));
        AppHost.waitFor(() -> FilterActivity.rangeViews.containsKey("diagonal"));
        EditText from = FilterActivity.rangeViews.get("diagonal").get(0);
        from.setText("7");
        FilterActivity.rangeViews.get("diagonal").get(1).setText("5");
        // A from value above the to value shows the toast, keeps the filter screen open and leaves
        // the list at its first 10 rows.
        click(screen, R.id.apply);
        assertEquals("Значение ОТ больше значения ДО!", toast());
        assertFalse(screen.isFinishing());
        assertEquals(10, items(list).size());
    }
}
