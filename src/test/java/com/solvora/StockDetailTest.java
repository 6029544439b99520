package com.solvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.belvibex.crm.core.widgets.CustomCheckBox;
import com.belvibex.crm.core.widgets.CustomDropdown;
import com.belvibex.crm.core.widgets.CustomEditText;
import com.solvora.activities.StockActivity;
import com.solvora.activities.StockDetailActivity;
import com.solvora.helpers.PictureManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stock detail jobs, driven from the stock list after signing in through the sign-in screen: open a
 * listing, edit and save it, add one, archive and restore it, and its pictures.
 */
public class StockDetailTest extends AppTestBase {

    @After
    public void clearPictureManager() throws Exception {
        Field instance = PictureManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void opensACarAndACommercialFromTheList() throws Exception {
        StockActivity stock = signIn();
        final StockDetailActivity car = open(stock, "Tata Nexon");
        assertTrue(screenTexts(car).containsAll(Arrays.asList("Tata", "Nexon", "XZ Plus", "2023", "68000", "Automatic",
                "Petrol", "1120000", "Single owner, serviced at the dealer", "Error creating")));
        assertTrue(((Switch) car.findViewById(R.id.switch_exported_ad_stradia)).isChecked());
        assertFalse(((Switch) car.findViewById(R.id.switch_exported_ad)).isChecked());
        final ViewPager gallery = (ViewPager) car.findViewById(R.id.image_gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        idleUntil(() -> ((ImageView) gallery.getChildAt(0).findViewById(R.id.iv_gallery_item)).getDrawable() != null);

        // The equipment tab, opened by its tab.
        assertEquals(0, ((ViewPager) car.findViewById(R.id.pager)).getCurrentItem());
        ViewGroup tabStrip = (ViewGroup) ((TabLayout) car.findViewById(R.id.tabs)).getChildAt(0);
        tabStrip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) car.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(checkbox(car, "Air conditioning").isChecked());
        assertFalse(checkbox(car, "Sunroof").isChecked());
        assertEquals("Two", dropdown(car, null, "Airbags").getValue());
        car.finish();

        StockDetailActivity commercial = open(stock, "Eicher Pro 2049");
        assertTrue(screenTexts(commercial).containsAll(Arrays.asList("Eicher", "Pro 2049", "Hours run", "4200", "940000",
                "Fleet maintained")));
        assertEquals(View.GONE, commercial.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void editsAndSavesAListingThatReopensWithTheChanges() throws Exception {
        StockActivity stock = signIn();
        StockDetailActivity detail = open(stock, "Tata Nexon");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        choose(detail, "id_stock_make", "Honda");
        choose(detail, "id_stock_model", "City");
        choose(detail, "id_stock_version", "ZX CVT");
        input(detail, "price").getViewText().setText("990000");
        input(detail, "mileage").getViewText().setText("70000");
        click(checkbox(detail, "Sunroof").findViewById(R.id.tv));
        click(detail.findViewById(R.id.switch_exported_ad));
        save(detail, "Listing saved.");
        back(stock, detail);

        StockDetailActivity again = open(stock, "Honda City");
        assertTrue(screenTexts(again).containsAll(Arrays.asList("Honda", "City", "ZX CVT", "990000", "70000", "Created")));
        assertTrue(checkbox(again, "Sunroof").isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_exported_ad)).isChecked());
        assertEquals(5044L, ((Number) SERVER.listing(5044).get("id_product")).longValue());
        assertEquals("Honda", SERVER.listing(5044).get("make_name"));
    }

    @Test
    public void turningAnExportOffMarksItForDeletionAndTheSaveDropsIt() throws Exception {
        StockActivity stock = signIn();
        StockDetailActivity detail = open(stock, "Honda Amaze");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        click(detail.findViewById(R.id.switch_exported_ad));
        assertFalse(((Switch) detail.findViewById(R.id.switch_exported_ad_stradia)).isChecked());
        assertEquals("Mark to Delete", ((TextView) detail.findViewById(R.id.status_olx)).getText().toString());
        assertEquals("Mark to Delete", ((TextView) detail.findViewById(R.id.status_stradia)).getText().toString());
        save(detail, "Listing saved.");
        assertTrue(((List<?>) SERVER.listing(5042).get("export_partners")).isEmpty());
    }

    @Test
    public void aRequiredFieldLeftEmptySendsNothingAndBackAsksToDiscardTheChanges() throws Exception {
        StockActivity stock = signIn();
        StockDetailActivity detail = open(stock, "Tata Nexon");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        choose(detail, "id_stock_make", "Honda");
        shadowOf(detail).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenTexts(detail).contains("Please fill in the required fields."));
        assertEquals(detail.getResources().getColor(R.color.Notification),
                dropdown(detail, "id_stock_model", null).getViewTitle().getCurrentTextColor());
        ShadowDialog.getLatestDialog().dismiss();

        detail.onBackPressed();
        confirm(detail, "You have unsaved changes. Do you want to discard them?");
        assertTrue(detail.isFinishing());
        assertEquals("Tata", SERVER.listing(5044).get("make_name"));
        assertEquals(14, ((Number) SERVER.listing(5044).get("id_stock_make")).intValue());
    }

    @Test
    public void addsACarFromTheListButton() throws Exception {
        final StockActivity stock = signIn();
        click(stock.findViewById(R.id.fab));
        click(stock.findViewById(R.id.fab_add_car));
        StockDetailActivity detail = created(stock);
        choose(detail, "id_stock_make", "Hyundai");
        choose(detail, "id_stock_model", "Creta");
        choose(detail, "id_stock_version", "SX(O)");
        input(detail, "price").getViewText().setText("1450000");
        input(detail, "mileage").getViewText().setText("12000");
        save(detail, "Listing created.");
        assertTrue(detail.isFinishing());
        back(stock, detail);
        assertEquals("Hyundai Creta", ((TextView) list(stock).getChildAt(0).findViewById(R.id.tv_list_title)).getText().toString());
        assertEquals("1450000", SERVER.listing(5045).get("price"));
    }

    @Test
    public void addsACommercialFromTheDrawer() throws Exception {
        final StockActivity stock = signIn();
        ((android.support.design.widget.NavigationView) stock.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_stock_add, 0);
        shadowOf(Looper.getMainLooper()).idle();
        pick("Commercial vehicle");
        StockDetailActivity detail = created(stock);
        choose(detail, "id_stock_make", "Ashok Leyland");
        choose(detail, "id_stock_model", "Dost");
        choose(detail, "id_stock_version", "Plus");
        input(detail, "price").getViewText().setText("780000");
        save(detail, "Listing created.");
        back(stock, detail);
        assertEquals("Ashok Leyland Dost", ((TextView) list(stock).getChildAt(0).findViewById(R.id.tv_list_title)).getText().toString());
        assertEquals(3, ((Number) SERVER.listing(5045).get("id_product_type")).intValue());
    }

    @Test
    public void archivesAndRestoresFromTheDetailMenu() throws Exception {
        StockActivity stock = signIn();
        StockDetailActivity detail = open(stock, "Honda Jazz");
        shadowOf(detail).clickMenuItem(R.id.action_archive_item);
        confirm(detail, "Archive this listing? It will no longer be published.");
        idleUntil(() -> "Listing archived.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, ((Number) SERVER.listing(5026).get("status")).intValue());
        assertTrue(detail.getMenu().findItem(R.id.action_unarchive_item).isVisible());
        assertFalse(detail.getMenu().findItem(R.id.action_archive_item).isVisible());

        shadowOf(detail).clickMenuItem(R.id.action_unarchive_item);
        confirm(detail, "Restore this listing?");
        idleUntil(() -> "Listing restored.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((Number) SERVER.listing(5026).get("status")).intValue());
        assertTrue(detail.getMenu().findItem(R.id.action_archive_item).isVisible());
    }

    // ---------------------------------------------------------------------------------------------
    // Steps through the screens
    // ---------------------------------------------------------------------------------------------

    /** Signs in through the sign-in screen and waits for the stock list's first rows. */
    private static StockActivity signIn() throws Exception {
        final Activity initial = launch();
        idleUntil(() -> initial.findViewById(R.id.login_container).isShown());
        ((TextInputLayout) initial.findViewById(R.id.et_login_email)).getEditText().setText("dealer@example.com");
        ((EditText) initial.findViewById(R.id.et_password_value)).setText("dealer123");
        initial.findViewById(R.id.btn_sign_in).performClick();
        idleUntil(() -> shadowOf(initial).peekNextStartedActivity() != null);
        final StockActivity stock = (StockActivity) follow(initial);
        idleUntil(() -> list(stock).getChildCount() > 0);
        return stock;
    }

    private static RecyclerView list(Activity stock) {
        return (RecyclerView) stock.findViewById(R.id.rv_stock_list);
    }

    /** Scrolls the list to the row with this title, taps it as a finger does and builds the detail screen it opens. */
    private static StockDetailActivity open(final StockActivity stock, String title) throws Exception {
        RecyclerView list = list(stock);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            TextView rowTitle = (TextView) row.findViewById(R.id.tv_list_title);
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                tap(row.findViewById(R.id.list_top_layout));
                idleUntil(() -> shadowOf(stock).peekNextStartedActivity() != null);
                final StockDetailActivity detail = (StockDetailActivity) follow(stock);
                idleUntil(() -> !views(detail.getWindow().getDecorView(), CustomDropdown.class).isEmpty());
                return detail;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void tap(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view the user can reach: shown and enabled. */
    private static void click(View view) {
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves from the menu and waits for the toast that ends the save. */
    private static void save(StockDetailActivity detail, final String toast) throws Exception {
        shadowOf(detail).clickMenuItem(R.id.action_save);
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses back on the detail screen and hands its result to the list as the framework does, then waits for the list. */
    private static void back(final StockActivity stock, StockDetailActivity detail) throws Exception {
        detail.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        shadowOf(stock).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idleUntil(() -> list(stock).getChildCount() > 0 && !stock.getLoadingProgressBar().isShowing());
    }

    /** The views of a type under the root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The dropdown with this key, or with this title when the key is null. */
    private static CustomDropdown dropdown(Activity activity, String key, String title) {
        for (CustomDropdown dropdown : views(activity.getWindow().getDecorView(), CustomDropdown.class)) {
            if (key == null ? title.equals(dropdown.getTitle()) : key.equals(dropdown.getKey())) {
                return dropdown;
            }
        }
        throw new AssertionError("no dropdown " + key + " " + title);
    }

    private static CustomEditText input(Activity activity, String key) {
        for (CustomEditText input : views(activity.getWindow().getDecorView(), CustomEditText.class)) {
            if (key.equals(input.getKey())) {
                return input;
            }
        }
        throw new AssertionError("no input " + key);
    }

    private static CustomCheckBox checkbox(Activity activity, String label) {
        for (CustomCheckBox checkbox : views(activity.getWindow().getDecorView(), CustomCheckBox.class)) {
            if (label.equals(((TextView) checkbox.findViewById(R.id.tv)).getText().toString())) {
                return checkbox;
            }
        }
        throw new AssertionError("no checkbox " + label);
    }

    /** Builds the detail screen the list opened for a new listing, once its form is there. */
    private static StockDetailActivity created(final StockActivity stock) throws Exception {
        idleUntil(() -> shadowOf(stock).peekNextStartedActivity() != null);
        final StockDetailActivity detail = (StockDetailActivity) follow(stock);
        idleUntil(() -> !views(detail.getWindow().getDecorView(), CustomDropdown.class).isEmpty());
        assertTrue(detail.isCreateMode());
        return detail;
    }

    /** Taps the option of the list dialog in front. */
    private static void pick(String option) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (option.equals(items.getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Answers yes to the question in front, after checking it is this one. */
    private static void confirm(Activity activity, String question) {
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && screenTexts(activity).contains(question));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the dropdown, then its option in the list dialog, and waits until what the choice asked for has come. */
    private static void choose(final StockDetailActivity detail, String key, String option) throws Exception {
        dropdown(detail, key, null).getViewTitle().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(option);
        idleUntil(() -> !detail.getLoadingProgressBar().isShowing());
    }
}
