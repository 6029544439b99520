/*
 * Drives the stock list screen end to end under Robolectric: every test signs in through
 * signInToTheList, acts as a user would with menu clicks, synthetic touches, spinner picks and
 * popup choices, then waits with idleUntil and checks what is on screen. Rows are identified by
 * the licence plate they display, which keys SEED, so prices, ids, years and statuses are looked
 * up there rather than parsed from the rows. Request checks read SERVER.requests(), and several
 * helpers count matching requests before an action so that the wait afterwards needs a new one.
 * The spinner selection property is set before each test and cleared after it.
 */
package com.solvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvora.activities.StockActivity;
import com.solvora.adapters.base.BinderViewType;
import com.solvora.fragments.StockFilterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stock list's jobs, from signing in through the sign-in screen: pages, refresh, sort, published, filter,
 * archive / restore and share.
 */
public class StockListTest extends AppTestBase {

    /** The stand-in's seed listings by licence plate (each row shows its plate). */
    private static final Map<String, JsonNode> SEED = new HashMap<>();
    /** Listings the unfiltered list shows: all but drafts. */
    private static final int NOT_DRAFTS = 41;

    static {
        try {
            // Runs once at class load; each element of the top-level listings array is stored
            // under its license_plate text, and a later listing with the same plate would replace
            // the earlier one because HashMap.put overwrites.
            for (JsonNode listing : new ObjectMapper().readTree(StockListTest.class.getResourceAsStream("/crm-data.json")).get("listings")) {
                SEED.put(listing.get("license_plate").asText(), listing);
            }
        } catch (Exception e) {
            // A read or parse failure is rethrown unchecked, so the class fails to initialise and
            // no test runs with a partial map.
            throw new IllegalStateException(e);
        }
    }

    /** Spinners select as on a device (Robolectric's own shortcut calls the listener only, with any position). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinnerSelection() {
        // A system property stays set for the whole JVM until cleared, so removing it here keeps
        // other test classes on Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Covers the first page of 30 rows, the first row's fields and picture, loading the second
     * page by scrolling and dropping back to one page on refresh.
     */
    @Test
    public void listShowsPagesOfRowsWithTheirPicturesAndReloadsOnPull() throws Exception {
        final StockActivity activity = signInToTheList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);

        assertEquals(30, rowCount(list));
        View first = list.getChildAt(0);
        assertEquals("Tata Nexon", text(first, R.id.tv_list_title));
        assertTrue(text(first, R.id.tv_list_price).contains("11.20"));
        assertEquals("2023", text(first, R.id.tv_list_registration_date));
        assertEquals("68000 km", text(first, R.id.tv_list_miles));
        assertEquals("Petrol", text(first, R.id.tv_list_fuel));
        assertEquals("UP 16 MN 6656", text(first, R.id.tv_list_licence_plate));
        final ImageView picture = (ImageView) first.findViewById(R.id.list_background_image);
        // The picture arrives asynchronously, so the wait ends only once the ImageView holds a
        // BitmapDrawable whose bitmap is 640 pixels wide.
        idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 640);

        // Scrolling far past the end reaches the last row; the wait ends when all 41 non-draft
        // listings are rows and the progress dialog is gone.
        list.scrollBy(0, 100000);
        idleUntil(() -> rowCount(list) == NOT_DRAFTS && !activity.getLoadingProgressBar().isShowing());
        // GJ 01 PQ 0969 is the last row of the second page, the same listing the deletion test
        // removes.
        assertEquals("GJ 01 PQ 0969", plates(list).get(NOT_DRAFTS - 1));

        // Back to the top first, since SwipeRefreshLayout only starts a pull when its child cannot
        // scroll further up.
        list.scrollBy(0, -100000);
        pullToRefresh(activity);
        // A refresh reloads only the first page, so the count must fall back from 41 to 30.
        idleUntil(() -> rowCount(list) == 30);
    }

    @Test
    public void sortFromTheMenuOrdersTheList() throws Exception {
        final StockActivity activity = signInToTheList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);

        // sortBy waits for a new page-1 request, so each check below sees the reordered first page
        // rather than the previous order.
        sortBy(activity, R.id.action_sort_lowest_price);
        assertEquals("Sorting by: Lowest price", ShadowToast.getTextOfLatestToast());
        // The first row's price is looked up in SEED by its plate; direction 1 then requires every
        // following price to be equal or higher.
        assertEquals(250000, price(plates(list).get(0)));
        assertOrdered(prices(list), 1);

        sortBy(activity, R.id.action_sort_highest_price);
        assertEquals(1930000, price(plates(list).get(0)));
        assertOrdered(prices(list), -1);

        sortBy(activity, R.id.action_sort_oldest);
        // Oldest and newest are checked by id_product: 5001 must come first after one, 5044 after
        // the other.
        assertEquals(5001, SEED.get(plates(list).get(0)).get("id_product").asInt());

        sortBy(activity, R.id.action_sort_newest);
        assertEquals(5044, SEED.get(plates(list).get(0)).get("id_product").asInt());
    }

    @Test
    public void sortIsKeptOnTheFollowingPages() throws Exception {
        final StockActivity activity = signInToTheList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);
        // Sorting before scrolling means page 2 must be asked for in the same order, which
        // assertOrdered checks across the boundary between the pages.
        sortBy(activity, R.id.action_sort_lowest_price);

        list.scrollBy(0, 100000);
        // Waits for more than 30 rows rather than exactly 41, so a wrong total is reported by the
        // assertEquals below.
        idleUntil(() -> rowCount(list) > 30 && !activity.getLoadingProgressBar().isShowing());
        assertEquals(NOT_DRAFTS, rowCount(list));
        assertOrdered(prices(list), 1);
    }

    @Test
    public void oneScrollAsksForOnePage() throws Exception {
        final StockActivity activity = signInToTheList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);

        // One long scroll delivers many scroll callbacks; the test requires them to produce a
        // single page-2 request, so the recorded pages are exactly 1 then 2.
        list.scrollBy(0, 100000);
        idleUntil(() -> !stockRequests("page", "2").isEmpty() && !activity.getLoadingProgressBar().isShowing());
        assertEquals(Arrays.asList("1", "2"), pagesRequested());
        assertEquals(NOT_DRAFTS, rowCount(list));
    }

    @Test
    public void publishedFromTheDrawerListsThePublishedListings() throws Exception {
        final StockActivity activity = signInToTheList();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_stock_published, 0);
        // The drawer item starts another StockActivity; follow returns it, and the waits and
        // checks below use that new screen and its own list.
        final StockActivity published = (StockActivity) follow(activity);
        final RecyclerView list = (RecyclerView) published.findViewById(R.id.rv_stock_list);
        idleUntil(() -> rowCount(list) > 0 && !published.getLoadingProgressBar().isShowing());

        List<String> plates = plates(list);
        // The size check rules out an empty list, on which the loop below would pass without
        // checking anything.
        assertEquals(19, plates.size());
        for (String plate : plates) {
            // Every row must have export_status 4 and draft 0 in SEED.
            assertEquals(4, SEED.get(plate).get("export_status").asInt());
            assertEquals(0, SEED.get(plate).get("draft").asInt());
        }
    }

    @Test
    public void filterNarrowsTheListAndClearedFiltersRestoreIt() throws Exception {
        final StockActivity activity = signInToTheList();

        final View filter = openFilter(activity);
        choose(filter, R.id.sp_product_type_options, "Cars");
        choose(filter, R.id.sp_make_options, "Honda");
        final Spinner models = (Spinner) filter.findViewById(R.id.sp_model_options);
        // Choosing a make loads its models asynchronously; waiting for a 4-entry adapter makes
        // sure City is offered, since choose throws when a label is absent.
        idleUntil(() -> models.getAdapter() != null && models.getAdapter().getCount() == 4);
        choose(filter, R.id.sp_model_options, "City");
        choose(filter, R.id.sp_fuel_options, "Petrol");
        choose(filter, R.id.sp_min_date, "2015");
        choose(filter, R.id.sp_max_date, "2020");
        ((EditText) filter.findViewById(R.id.et_min_price)).setText("500000");
        ((EditText) filter.findViewById(R.id.et_max_price)).setText("900000");
        choose(filter, R.id.sp_status_options, "Active");
        choose(filter, R.id.sp_stock_age_options, "90 to 180 days");
        // apply idles the main looper once only, so the filtered response is awaited separately.
        apply(filter);
        // list(activity) is looked up each time because the list screen builds a new RecyclerView
        // after the filter screen closes; a list captured earlier would keep its old rows.
        idleUntil(() -> rowCount(list(activity)) == 1 && !activity.getLoadingProgressBar().isShowing());
        assertEquals(Arrays.asList("MH 02 CK 6546"), plates(list(activity)));

        // The filter screen is opened again, its filters cleared through the activity's menu item,
        // then applied with nothing set, which must bring back the unfiltered first page.
        final View again = openFilter(activity);
        shadowOf(activity).clickMenuItem(R.id.action_clear_filters);
        // Idles so the cleared values reach the filter views before the apply click reads them.
        shadowOf(Looper.getMainLooper()).idle();
        apply(again);
        idleUntil(() -> rowCount(list(activity)) == 30 && !activity.getLoadingProgressBar().isShowing());
    }

    @Test
    public void aMakeWithoutModelsLeavesTheFilterUsable() throws Exception {
        final StockActivity activity = signInToTheList();
        final View filter = openFilter(activity);
        choose(filter, R.id.sp_product_type_options, "Commercial vehicles");
        choose(filter, R.id.sp_make_options, "Tata Motors");
        final Spinner models = (Spinner) filter.findViewById(R.id.sp_model_options);
        // Lets the Tata Motors model load finish, so the request count taken next does not include
        // it.
        idleUntil(() -> models.getAdapter() != null && !activity.getLoadingProgressBar().isShowing());

        // Taken before the make changes, so the first wait below ends only once the Force Motors
        // request has reached SERVER.
        int sent = SERVER.requests().size();
        choose(filter, R.id.sp_make_options, "Force Motors");
        idleUntil(() -> SERVER.requests().size() > sent);
        // The second wait covers the response: checking the dialog alone could pass before the
        // request had even started.
        idleUntil(() -> !activity.getLoadingProgressBar().isShowing());
        assertFalse(models.isEnabled());
    }

    @Test
    public void invalidPriceOrYearRangeShowsItsErrorAndSendsNothing() throws Exception {
        final StockActivity activity = signInToTheList();
        final View filter = openFilter(activity);
        // Counted before either apply, so the last assertion proves neither invalid range sent a
        // request.
        int sent = SERVER.requests().size();

        ((EditText) filter.findViewById(R.id.et_min_price)).setText("900000");
        ((EditText) filter.findViewById(R.id.et_max_price)).setText("100000");
        // A minimum of 900000 above a maximum of 100000 must raise the price error toast.
        apply(filter);
        assertEquals(activity.getString(R.string.stock_filters_invalid_price), ShadowToast.getTextOfLatestToast());

        ((EditText) filter.findViewById(R.id.et_max_price)).setText("");
        // The maximum price was just emptied, so only the year range, 2020 to 2012, is wrong and
        // the year error is the toast shown.
        choose(filter, R.id.sp_min_date, "2020");
        choose(filter, R.id.sp_max_date, "2012");
        apply(filter);
        assertEquals(activity.getString(R.string.stock_filters_invalid_registration_date), ShadowToast.getTextOfLatestToast());

        // The filter view stays shown, so an invalid range keeps the filter screen open.
        assertTrue(filter.isShown());
        assertEquals(sent, SERVER.requests().size());
    }

    @Test
    public void yearRangeSendsTheYearsChosen() throws Exception {
        final StockActivity activity = signInToTheList();

        View filter = openFilter(activity);
        choose(filter, R.id.sp_min_date, "2015");
        choose(filter, R.id.sp_max_date, "2017");
        apply(filter);
        // Two page-1 requests are needed: the first came from sign-in, the second from apply,
        // which is why get(1) reads the filtered one.
        idleUntil(() -> stockRequests("page", "1").size() == 2 && !activity.getLoadingProgressBar().isShowing());
        // The filter is recorded as JSON text; its range object must carry the chosen years as
        // start_date and end_date.
        JsonNode range = new ObjectMapper().readTree(stockRequests("page", "1").get(1).get("filter")).get("range");
        assertEquals(2015, range.get("start_date").asInt());
        assertEquals(2017, range.get("end_date").asInt());
        // Guards against the loop below passing on an empty list.
        assertTrue(rowCount(list(activity)) > 0);
        for (String plate : plates(list(activity))) {
            int year = SEED.get(plate).get("registration_date_year").asInt();
            // The failure message names the plate and year that fall outside the range.
            assertTrue(plate + " " + year, year >= 2015 && year <= 2017);
        }
    }

    @Test
    public void emptyViewShowsWhenNothingMatches() throws Exception {
        final StockActivity activity = signInToTheList();

        View filter = openFilter(activity);
        ((EditText) filter.findViewById(R.id.et_min_price)).setText("1");
        ((EditText) filter.findViewById(R.id.et_max_price)).setText("2");
        // With a price range of 1 to 2, the test expects the empty view, no listing rows, and the
        // No stock found text among the screen texts.
        apply(filter);
        idleUntil(() -> activity.findViewById(R.id.rv_stock_empty).isShown());
        assertEquals(0, rowCount(list(activity)));
        assertTrue(screenTexts(activity).contains("No stock found"));
    }

    @Test
    public void archiveAndRestoreFromARowMenu() throws Exception {
        final StockActivity activity = signInToTheList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);

        // The first row is listing 5044, the id its share link carries; its overflow icon opens a
        // popup menu that pickFromPopup reads from the window list.
        tap(list, list.getChildAt(0).findViewById(R.id.iv_overflow));
        pickFromPopup("Archive");
        idleUntil(() -> "Listing archived.".equals(ShadowToast.getTextOfLatestToast()));
        // The stored listing's status must read 10 after archive and 1 after restore.
        assertEquals(10, ((Number) SERVER.listing(5044).get("status")).intValue());
        // The row's state is read from the screen: after archive the reloaded first row hides its
        // quick actions, after restore it shows them again.
        idleUntil(() -> rowCount(list) == 30 && list.getChildAt(0) != null
                && !list.getChildAt(0).findViewById(R.id.stock_quick_actions).isShown());

        tap(list, list.getChildAt(0).findViewById(R.id.iv_overflow));
        pickFromPopup("Restore");
        idleUntil(() -> "Listing restored.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((Number) SERVER.listing(5044).get("status")).intValue());
        idleUntil(() -> rowCount(list) == 30 && list.getChildAt(0) != null
                && list.getChildAt(0).findViewById(R.id.stock_quick_actions).isShown());
    }

    @Test
    public void failedStatusChangeTakesItsProgressDialogDown() throws Exception {
        final StockActivity activity = signInToTheList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);
        // Listing 5044 is removed before the archive is sent, so the request for the first row
        // fails and must end in the error toast with the progress dialog dismissed.
        SERVER.removeListing(5044);

        tap(list, list.getChildAt(0).findViewById(R.id.iv_overflow));
        pickFromPopup("Archive");
        idleUntil(() -> activity.getString(R.string.error_updating_server).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.getLoadingProgressBar().isShowing());
    }

    @Test
    public void shareByQuickActionsCarriesTheListingText() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp makes the shadow package manager report it, so
        // the WhatsApp share is expected to target that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        final StockActivity activity = signInToTheList();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);
        // Common start of all three shares: the title line, then mileage and fuel separated by
        // bullets; what follows the last bullet is not asserted.
        final String text = "Tata Nexon\n68000 km • Petrol • ";
        // The SMS body must end with a newline, the API base URL, stock/ and the listing id.
        final String link = "\n" + SERVER.apiBaseUrl() + "stock/5044";

        tap(list, list.getChildAt(0).findViewById(R.id.quick_action_sms));
        // getNextStartedActivity takes the intent off the started-activity queue, so each tap is
        // checked before the next one is made.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        // Passing the body as the message shows it when the check fails.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith(text));
        assertTrue(sms.getStringExtra("sms_body").endsWith(link));

        tap(list, list.getChildAt(0).findViewById(R.id.quick_action_whatsapp));
        Intent whatsAppShare = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsAppShare.getPackage());
        assertTrue(whatsAppShare.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

        tap(list, list.getChildAt(0).findViewById(R.id.quick_action_mail));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Tata Nexon", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
    }

    @Test
    public void aListingDeletedElsewhereBeforeItsPicturesLoadLeavesItsPageShown() throws Exception {
        final StockActivity activity = signInToTheList();
        final RecyclerView list = list(activity);
        // The second page has been read; its last listing is deleted elsewhere before its pictures are asked for.
        list.scrollBy(0, 100000);
        // Polls in real time for up to 10 seconds, sleeping 5 ms per round, without idling the
        // main looper, so the page-2 response is recorded but not yet handled when the listing is
        // removed. If the time runs out the loop ends without failing.
        long end = System.currentTimeMillis() + 10000;
        while (stockRequests("page", "2").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // The id of GJ 01 PQ 0969, the last row of page 2, is taken from SEED.
        SERVER.removeListing(SEED.get("GJ 01 PQ 0969").get("id_product").asLong());
        // All 41 rows still show although one listing's pictures cannot be fetched, and the
        // pictures error toast is raised.
        idleUntil(() -> rowCount(list) == NOT_DRAFTS && !activity.getLoadingProgressBar().isShowing());
        assertEquals(activity.getString(R.string.error_retrieve_stock_pictures_list), ShadowToast.getTextOfLatestToast());

        // The pages that follow count their own pictures only.
        list.scrollBy(0, -100000);
        pullToRefresh(activity);
        idleUntil(() -> rowCount(list) == 30 && !activity.getLoadingProgressBar().isShowing());
        list.scrollBy(0, 100000);
        // After a refresh, the second page no longer includes the deleted listing, so 40 rows
        // show.
        idleUntil(() -> rowCount(list) == NOT_DRAFTS - 1 && !activity.getLoadingProgressBar().isShowing());
        assertFalse(plates(list).contains("GJ 01 PQ 0969"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs in through the sign-in screen as a user does; returns the stock list it opens, its first page shown. */
    private static StockActivity signInToTheList() throws Exception {
        // signIn goes through the sign-in screen and returns the activity it lands on, cast here
        // to StockActivity.
        final StockActivity activity = (StockActivity) signIn();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);
        // Every test starts from this state: the 30 rows of page one in place and the progress
        // dialog gone.
        idleUntil(() -> rowCount(list) == 30 && !activity.getLoadingProgressBar().isShowing());
        return activity;
    }

    private static void sortBy(final StockActivity activity, int item) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_stock_list);
        // Counted before the click, so the wait needs a new page-1 request; without it the old
        // first page would satisfy rowCount == 30 at once.
        final int requests = stockRequests("page", "1").size();
        shadowOf(activity).clickMenuItem(item);
        idleUntil(() -> stockRequests("page", "1").size() > requests && rowCount(list) == 30
                && !activity.getLoadingProgressBar().isShowing());
    }

    private static View openFilter(final StockActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // The fragment is tagged with its class's simple name and must be resumed, so the view
        // returned below is attached.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(StockFilterFragment.class.getSimpleName()) != null
                && activity.getSupportFragmentManager().findFragmentByTag(StockFilterFragment.class.getSimpleName()).isResumed());
        return activity.getSupportFragmentManager().findFragmentByTag(StockFilterFragment.class.getSimpleName()).getView();
    }

    private static void apply(View filter) {
        filter.findViewById(R.id.btn_apply_filters).performClick();
        // One idle pass runs the click's main-thread work; network results come later and callers
        // wait for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry with this label in a spinner of the filter screen. */
    private static void choose(View filter, int spinnerId, String label) throws Exception {
        final Spinner spinner = (Spinner) filter.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared by String.valueOf, so the label must equal the item's toString
            // exactly.
            if (label.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                // 100 ms of looper time lets the selection listeners and posted work run before
                // the next choice.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return;
            }
        }
        // Throws rather than choosing nothing, so a missing option fails at the step that needed
        // it.
        throw new AssertionError(label + " is not offered");
    }

    /**
     * A finger pulling the list down from its top. The spinner then runs its view animation, at whose end a drawn
     * frame calls View.onAnimationEnd(), which starts the refresh; Robolectric runs the animation without that call,
     * so it is made here.
     */
    private static void pullToRefresh(Activity activity) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh);
        float x = swipe.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down at y 10, then moves in 60-pixel steps to y 600, stamped y/6 ms after the down (10
        // to 100 ms), and up at 120 ms; the assertion below confirms this drag started a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y / 6, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(swipe.isRefreshing());
        // A second of looper time lets the spinner animation run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Both members are private, hence setAccessible; if either is renamed, this throws
        // NoSuchFieldException or NoSuchMethodException.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner.get(swipe));
    }

    /** A finger tapping the view, inside a row of the list. */
    private static void tap(RecyclerView list, View target) {
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(origin);
        target.getLocationInWindow(at);
        // The event goes to the list, so the target's centre is its window position minus the
        // list's plus half its size; a list at (0,200) and a 48-pixel icon at (300,260) give
        // (324,84).
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, which the list hands to the view under
        // it as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry with this title in the popup menu shown last. */
    private static void pickFromPopup(String title) throws Exception {
        // WindowManagerGlobal's private mViews list holds the root view of each added window; the
        // last one is taken as the newest, the popup just opened.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(WindowManagerGlobal.getInstance());
        // The menu's entries sit in a ListView somewhere under that root, so find searches for it.
        ListView menu = find((View) roots.get(roots.size() - 1), ListView.class);
        assertNotNull("no popup menu", menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                // The click goes through the ListView's item-click listener with the entry's
                // position and id; no row view is needed, so null is passed.
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(title + " is not in the menu");
    }

    /**
     * Depth-first and pre-order: the view itself first, then each child in index order; the first
     * match is returned, null if none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list on screen (the list screen builds a new one when it comes back from the filter screen). */
    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_stock_list);
    }

    /** Listing rows in the list (the loading row left out). */
    private static int rowCount(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int rows = 0;
        // A null adapter gives 0; with 30 listings and a loading row the adapter holds 31 items,
        // but only the 30 of view type LIST are counted.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            rows += adapter.getItemViewType(i) == BinderViewType.LIST.viewType() ? 1 : 0;
        }
        return rows;
    }

    /** Each row's licence plate, in list order, as the row shows it when scrolled to. */
    @SuppressWarnings("unchecked")
    private static List<String> plates(RecyclerView list) {
        // Binds a fresh view holder at each listing position instead of reading the visible
        // children, so rows scrolled off screen are read too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == BinderViewType.LIST.viewType()) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                plates.add(text(row.itemView, R.id.tv_list_licence_plate));
            }
        }
        return plates;
    }

    private static List<Integer> prices(RecyclerView list) {
        List<Integer> prices = new ArrayList<>();
        for (String plate : plates(list)) {
            prices.add(price(plate));
        }
        return prices;
    }

    /**
     * A plate absent from SEED makes get return null, and this line throws NullPointerException.
     */
    private static int price(String plate) {
        return SEED.get(plate).get("price").asInt();
    }

    private static void assertOrdered(List<Integer> values, int direction) {
        for (int i = 1; i < values.size(); i++) {
            // The comparison times direction must not be negative: with direction -1, [5,3,3]
            // passes, while [3,5] fails at 1 since compare(5,3) * -1 is -1.
            assertTrue("out of order at " + i + ": " + values, Integer.compare(values.get(i), values.get(i - 1)) * direction >= 0);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stock list requests the stand-in received whose filter has this key and value. */
    private static List<Map<String, String>> stockRequests(String key, String value) throws Exception {
        // Only GET stock requests count; path yields a missing node rather than null, so a filter
        // without the key is skipped instead of throwing.
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : SERVER.requests()) {
            if ("GET stock".equals(request.get("request"))
                    && value.equals(new ObjectMapper().readTree(request.get("filter")).path(key).asText())) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * The page of every GET stock request, as text and in the order recorded;
     * oneScrollAsksForOnePage expects exactly 1 then 2.
     */
    private static List<String> pagesRequested() throws Exception {
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : SERVER.requests()) {
            if ("GET stock".equals(request.get("request"))) {
                pages.add(new ObjectMapper().readTree(request.get("filter")).path("page").asText());
            }
        }
        return pages;
    }
}
