/*
 * Tests the product detail screen and the screens it opens: gallery, characteristics, reviews, the
 * review form and related items, all against the catalog server from ScreenTestBase. Each test
 * launches a screen with the extras it reads, waits for background loads with AppHost.waitFor, and
 * then checks the texts shown or the intent the screen started. Failure paths either point the
 * request prefix at a path that isn't served or make the server unreachable, and expect a toast
 * and a way back home.
 */
package com.meldavex.hp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meldavex.hp.deserialization.FeedsObject;
import com.meldavex.hp.models.SplashModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DetailsTest extends ScreenTestBase {

    /**
     * Launches details for one product id and returns once the content view turns visible after
     * loading.
     */
    private DetailNodeActivity_ openDetails(int id) {
        DetailNodeActivity_ details = AppHost.launch(DetailNodeActivity_.class, intent(DetailNodeActivity_.class).putExtra("id", id));
        AppHost.waitFor(() -> details.findViewById(R.id.content_node_detail).getVisibility() == View.VISIBLE);
        return details;
    }

    /**
     * Fails with ClassCastException if the id is not a TextView, and with NullPointerException if
     * the view is missing.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the extras the child screens read: product id, name, price text, rating 80 and 2
     * votes; tests vary only the id.
     */
    private static Intent nodeExtras(Class<?> screen, int id) {
        return intent(screen).putExtra("nodeID", id).putExtra("nodeName", "Смартфон Самсон Гэлакси 1")
                .putExtra("nodePrice", "4490.5 - 5890").putExtra("nodeRating", 80f).putExtra("nodeNumRaiting", 2);
    }

    @Test
    public void detailsShowTheProductAndOpenItsScreens() {
        // Product 1 has a name, a price range, a description and a gallery; its buttons are then
        // pressed in turn.
        DetailNodeActivity_ details = openDetails(1);
        assertEquals("Смартфон Самсон Гэлакси 1", text(details, R.id.node_name));
        assertEquals("4490.5 - 5890", text(details, R.id.price_node));
        assertTrue(text(details, R.id.main_discription_node).startsWith("Сенсорный экран"));
        assertNotNull(((ViewPager) details.findViewById(R.id.main_image)).getAdapter());

        click(details, R.id.shop_list);
        // Each click is followed by one next call, so every intent is checked against the click
        // that made it.
        Intent shops = next(details);
        assertEquals(ShopsActivity_.class.getName(), shops.getComponent().getClassName());
        // Shops and map open the same screen and are told apart by the show extra.
        assertEquals("shops", shops.getStringExtra("show"));
        assertEquals(1, shops.getIntExtra("idNode", 0));
        click(details, R.id.in_mape);
        assertEquals("map", next(details).getStringExtra("show"));

        click(details, R.id.feeds_btn);
        Intent feeds = next(details);
        assertEquals(FeedsActivity_.class.getName(), feeds.getComponent().getClassName());
        assertEquals(1, feeds.getIntExtra("nodeID", 0));
        // The intent carries the rating 80 and the 2 votes that the detail screen got for product
        // 1.
        assertEquals(80f, feeds.getFloatExtra("nodeRating", 0), 0.01);
        assertEquals(2, feeds.getIntExtra("nodeNumRaiting", 0));
        click(details, R.id.characteristic_btn);
        assertEquals(CharacteristicActivity_.class.getName(), next(details).getComponent().getClassName());
        click(details, R.id.accompanying_btn);
        Intent related = next(details);
        assertEquals(AccompanyingActivity_.class.getName(), related.getComponent().getClassName());
        assertEquals("Смартфон Самсон Гэлакси 1", related.getStringExtra("nodeName"));
    }

    @Test
    public void productWithoutShopsShowsNoPrice() {
        DetailNodeActivity_ details = openDetails(5);
        // The details of product 5 give no price, and the screen shows a placeholder text instead.
        assertEquals("Цена не указана", text(details, R.id.price_node));
    }

    @Test
    public void detailsLoadFailureGoesHome() {
        // The request prefix now points at a path that isn't served, so the detail load fails.
        SplashModel.requestPrefics = server.url() + "missing/";
        DetailNodeActivity_ details = AppHost.launch(DetailNodeActivity_.class, intent(DetailNodeActivity_.class).putExtra("id", 1));
        // The toast appears once the failed load has been handled, and by then the home intent has
        // been started.
        AppHost.waitFor(() -> toast() != null);
        assertEquals("Неполадки с сервером, попробуйте позже.", toast());
        assertEquals(HomeActivity_.class.getName(), next(details).getComponent().getClassName());
    }

    @Test
    public void screensGoHomeWhenTheServerCannotBeReached() throws Exception {
        // With no server to reach, each of the four screens must go home on its own whatever
        // extras it got.
        unreachable();
        goesHomeWithServerFailure(AppHost.launch(DetailNodeActivity_.class, intent(DetailNodeActivity_.class).putExtra("id", 1)));
        goesHomeWithServerFailure(AppHost.launch(CharacteristicActivity_.class, nodeExtras(CharacteristicActivity_.class, 1)));
        goesHomeWithServerFailure(AppHost.launch(FeedsActivity_.class, nodeExtras(FeedsActivity_.class, 3)));
        goesHomeWithServerFailure(AppHost.launch(AccompanyingActivity_.class, nodeExtras(AccompanyingActivity_.class, 1)));
    }

    @Test
    public void recreatedDetailsKeepTheirPictures() {
        // Built through a controller that the test keeps, since recreate needs it.
        ActivityController<DetailNodeActivity_> controller = Robolectric.buildActivity(DetailNodeActivity_.class,
                intent(DetailNodeActivity_.class).putExtra("id", 1)).setup();
        AppHost.waitFor(() -> controller.get().findViewById(R.id.content_node_detail).getVisibility() == View.VISIBLE);
        // recreate destroys this activity and builds a new one from saved state, so the pager is
        // looked up again on the new instance.
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.main_image);
        // Waits until the first page of the new pager holds a ProportionalImageView whose drawable
        // is 120 wide, the width the test expects of the loaded picture.
        AppHost.waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0) instanceof ProportionalImageView
                && ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth() == 120);
    }

    /**
     * Sends a down and an up at (10, 10) 50 ms apart, a short tap, then idles the looper once so
     * that click handlers run and started activities are recorded.
     */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.waitFor(() -> true);
    }

    @Test
    public void galleryShowsTheImagesFromTheGivenOne() throws Exception {
        DetailNodeActivity_ details = openDetails(1);
        ViewPager shown = details.findViewById(R.id.main_image);
        // Page 1 is showing when the tap comes, so the gallery must open at page 1 too.
        shown.setCurrentItem(1);
        tap(shown);
        Activity gallery = AppHost.follow(details);
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(2, shown.getAdapter().getCount());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Waits until the last child of the pager is a ProportionalImageView with a 120-wide
        // drawable; null is ruled out before the width is read.
        AppHost.waitFor(() -> {
            View page = pager.getChildAt(pager.getChildCount() - 1);
            return page instanceof ProportionalImageView && ((ImageView) page).getDrawable() != null
                    && ((ImageView) page).getDrawable().getIntrinsicWidth() == 120;
        });
        tap(pager);
        // A tap inside the gallery starts no further screen.
        assertNull(next(gallery));

        // Product 6 has no pictures, so a tap on its image opens nothing.
        DetailNodeActivity_ noPictures = openDetails(6);
        tap(noPictures.findViewById(R.id.main_image));
        assertNull(next(noPictures));
        // With galeryLinks cleared, a gallery launched directly must finish at once.
        GalleryActivity.galeryLinks = null;
        assertTrue(AppHost.launch(GalleryActivity_.class, intent(GalleryActivity_.class)).isFinishing());
    }

    @Test
    public void characteristicsShowHeaderAndTable() {
        Activity screen = AppHost.launch(CharacteristicActivity_.class, nodeExtras(CharacteristicActivity_.class, 1));
        assertEquals("Смартфон Самсон Гэлакси 1", text(screen, R.id.node_name));
        // The count comes from the nodeNumRaiting extra of 2, in parentheses.
        assertEquals("(2)", text(screen, R.id.num_raiting));
        TableLayout table = screen.findViewById(R.id.table);
        // The table fills in the background; three rows are served, brand first.
        AppHost.waitFor(() -> table.getChildCount() == 3);
        TableRow first = (TableRow) table.getChildAt(0);
        assertEquals("Бренд", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("Самсон", ((TextView) first.getChildAt(1)).getText().toString());
    }

    /**
     * Lists the author of every data row. A list with header or footer views wraps its adapter in
     * HeaderViewListAdapter, and unwrapping leaves only the reviews, so a loading footer is not
     * counted. Each row is inflated anew with a null convertView, whatever is on screen; a missing
     * adapter gives an empty list.
     */
    private static List<String> authors(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> authors = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            authors.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.author)).getText().toString());
        return authors;
    }

    @Test
    public void reviewsPageNewestFirstAndOpenTheForm() {
        Activity screen = AppHost.launch(FeedsActivity_.class, nodeExtras(FeedsActivity_.class, 3));
        ListView list = screen.findViewById(R.id.feeds_list);
        // Product 3 has 12 reviews; the first page holds 10, newest first.
        AppHost.waitFor(() -> authors(list).size() == 10);
        assertEquals("Покупатель 12", authors(list).get(0));
        // Selecting the last position reaches the end of the list, which loads the next page.
        list.setSelection(list.getCount() - 1);
        AppHost.waitFor(() -> authors(list).size() == 12);
        // All 12 are distinct: the second page adds the last two without repeating the first page.
        assertEquals(12, authors(list).stream().distinct().count());
        assertEquals("Покупатель 1", authors(list).get(11));

        click(screen, R.id.addFeed);
        Intent add = next(screen);
        assertEquals(AddFeedActivity_.class.getName(), add.getComponent().getClassName());
        assertEquals(3, add.getIntExtra("nodeID", 0));
    }

    @Test
    public void eachReviewsScreenPagesFromItsOwnFirstPage() {
        // Product 7 has exactly 10 reviews, so reaching the end loads nothing more and the footer
        // is removed.
        ListView tenReviews = AppHost.launch(FeedsActivity_.class, nodeExtras(FeedsActivity_.class, 7)).findViewById(R.id.feeds_list);
        AppHost.waitFor(() -> authors(tenReviews).size() == 10);
        tenReviews.setSelection(tenReviews.getCount() - 1);
        AppHost.waitFor(() -> tenReviews.getFooterViewsCount() == 0);
        // A second screen for product 3 must still start at its own first page and then page on,
        // so paging state from the screen for product 7 does not carry over.
        ListView list = AppHost.launch(FeedsActivity_.class, nodeExtras(FeedsActivity_.class, 3)).findViewById(R.id.feeds_list);
        AppHost.waitFor(() -> authors(list).size() == 10);
        list.setSelection(list.getCount() - 1);
        AppHost.waitFor(() -> authors(list).size() == 12);
    }

    @Test
    public void scrolledReviewRowsShowTheirOwnPlusesAndMinuses() {
        Activity screen = AppHost.launch(FeedsActivity_.class, nodeExtras(FeedsActivity_.class, 3));
        ListView list = screen.findViewById(R.id.feeds_list);
        AppHost.waitFor(() -> authors(list).size() == 10);
        list.setSelection(list.getCount() - 1);
        AppHost.waitFor(() -> authors(list).size() == 12);
        // Scrolls down and back up: with n rows, step < n selects step, otherwise 2n - step - 1,
        // so with n = 12 steps 12 to 23 select 11 down to 0. Every visible review row is checked
        // at each position, so reused row views are covered in both directions.
        for (int step = 0; step < 2 * list.getCount(); step++) {
            list.setSelection(step < list.getCount() ? step : 2 * list.getCount() - step - 1);
            AppHost.waitFor(() -> true);
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                // Header and footer rows are not reviews and are skipped.
                if (!(item instanceof FeedsObject))
                    continue;
                FeedsObject review = (FeedsObject) item;
                // Expected order: author, date, text, then labelled pluses and minuses only when
                // they are not empty.
                List<String> expected = new ArrayList<>(List.of(review.getAuthor(), review.getDate(), review.getText()));
                if (!review.getPluses().isEmpty())
                    expected.addAll(List.of("Достоинства:", review.getPluses()));
                if (!review.getMinuses().isEmpty())
                    expected.addAll(List.of("Недостатки:", review.getMinuses()));
                List<String> shown = new ArrayList<>();
                // Texts are gathered in this fixed id order with empty or absent views dropped, so
                // a recycled row that still holds the pluses or minuses of another review shows
                // extra texts and fails the comparison.
                for (int id : new int[]{R.id.author, R.id.date, R.id.description, R.id.shop_price, R.id.pluses, R.id.respounse, R.id.minuses}) {
                    TextView text = list.getChildAt(i).findViewById(id);
                    if (text != null && text.getText().length() > 0)
                        shown.add(text.getText().toString());
                }
                assertEquals(expected, shown);
            }
        }
    }

    @Test
    public void noReviewsShowsThePlaceholder() {
        Activity screen = AppHost.launch(FeedsActivity_.class, nodeExtras(FeedsActivity_.class, 4));
        ViewGroup container = screen.findViewById(R.id.list_container);
        // With no reviews the list view is removed from its container, and a placeholder text is
        // shown.
        AppHost.waitFor(() -> container.findViewById(R.id.feeds_list) == null);
        assertTrue(AppHost.texts(screen).contains("Отзывов пока нет"));
    }

    /**
     * Opens the form for product 2 and fills its three fields without sending.
     */
    private Activity fillReview(String name, String mail, String text) {
        Activity form = AppHost.launch(AddFeedActivity_.class, nodeExtras(AddFeedActivity_.class, 2));
        ((EditText) form.findViewById(R.id.name_text)).setText(name);
        ((EditText) form.findViewById(R.id.mail_text)).setText(mail);
        ((EditText) form.findViewById(R.id.feed_text)).setText(text);
        return form;
    }

    @Test
    public void addedReviewIsStoredAndCounted() {
        Activity form = fillReview("Анна", "anna@mail.example", "Работает отлично");
        ((android.widget.RatingBar) form.findViewById(R.id.ratingBar1)).setRating(2);
        click(form, R.id.sendFeed);
        // A successful send finishes the form.
        AppHost.waitFor(form::isFinishing);
        assertEquals("Отзыв успешно отправлен.", toast());

        // The details of product 2 now count 2 votes and a rating of 60, the new review included.
        DetailNodeActivity_ details = openDetails(2);
        assertEquals(2, details.numRaiting);
        assertEquals(60f, details.raiting, 0.01);
        Activity feeds = AppHost.launch(FeedsActivity_.class, nodeExtras(FeedsActivity_.class, 2));
        ListView list = feeds.findViewById(R.id.feeds_list);
        // The new review is listed first, newest first.
        AppHost.waitFor(() -> authors(list).size() == 2);
        assertEquals("Анна", authors(list).get(0));
    }

    @Test
    public void reviewFormChecksItsFields() {
        // Each case uses a new form; the toast names the first failing check: name, email,
        // comment, then the email format.
        click(fillReview("", "anna@mail.example", "Текст"), R.id.sendFeed);
        assertEquals("Введите имя", toast());
        click(fillReview("Анна", "", "Текст"), R.id.sendFeed);
        assertEquals("Введите email", toast());
        click(fillReview("Анна", "anna@mail.example", ""), R.id.sendFeed);
        assertEquals("Введите комментарий", toast());
        Activity form = fillReview("Анна", "anna(at)mail", "Текст");
        click(form, R.id.sendFeed);
        assertEquals("Введите корректный email", toast());
        // A rejected form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void refusedReviewShowsFailureAndKeepsTheForm() {
        // The post goes to a path that isn't served, so the send fails.
        SplashModel.requestPrefics = server.url() + "missing/";
        Activity form = fillReview("Анна", "anna@mail.example", "Текст");
        click(form, R.id.sendFeed);
        AppHost.waitFor(() -> toast() != null);
        assertEquals("Произошел сбой, пожалуйста, попробуйте позже.", toast());
        // The form stays open after the failure.
        assertFalse(form.isFinishing());
    }

    @Test
    public void relatedItemsListGoodsAndServicesAndOpenThem() {
        Activity screen = AppHost.launch(AccompanyingActivity_.class, nodeExtras(AccompanyingActivity_.class, 1));
        ListView goods = screen.findViewById(R.id.list_goods);
        ListView services = screen.findViewById(R.id.list_service);
        // Both lists fill in the background; product 1 has two goods and two services.
        AppHost.waitFor(() -> goods.getAdapter() != null && services.getAdapter() != null);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals(2, services.getAdapter().getCount());
        // getView with no convertView builds the first service row.
        View row = services.getAdapter().getView(0, null, services);
        assertEquals("Ремонт смартфона", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The click opens details with the id of the row view as the product id.
        services.performItemClick(row, 0, 0);
        Intent product = next(screen);
        assertEquals(DetailNodeActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals(row.getId(), product.getIntExtra("id", 0));

        // Product 4 has no related items: both lists are removed and a placeholder text is shown.
        Activity none = AppHost.launch(AccompanyingActivity_.class, nodeExtras(AccompanyingActivity_.class, 4));
        AppHost.waitFor(() -> none.findViewById(R.id.list_goods) == null && none.findViewById(R.id.list_service) == null);
        assertTrue(AppHost.texts(none).contains("Услуг нет"));
    }
}
