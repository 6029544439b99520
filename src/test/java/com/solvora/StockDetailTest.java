/*
 * Robolectric tests that sign in, reach the stock list and then work the stock detail screen
 * against SERVER, whose stored listings are looked up by id (such as 5044) after each save to
 * check what arrived. Each test chains private steps: signInToTheList, then open or created to
 * reach a StockDetailActivity, shadow menu clicks, choose, input and checkbox to change fields,
 * and save or confirm to finish. After each step the main looper is idled or polled with
 * idleUntil, so that posted work and server answers land. Results that the framework would pass
 * between activities (detail to list, gallery or camera to detail) are handed over explicitly with
 * receiveResult. PictureManager keeps a static instance, so the @After hook resets it between
 * tests.
 */
package com.solvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.widgets.CustomCheckBox;
import com.belvibex.crm.core.widgets.CustomDropdown;
import com.belvibex.crm.core.widgets.CustomEditText;
import com.belvibex.crm.core.widgets.CustomImageView;
import com.solvora.activities.FullScreenViewActivity;
import com.solvora.activities.StockActivity;
import com.solvora.activities.StockDetailActivity;
import com.solvora.adapters.FullScreenImageAdapter;
import com.solvora.helpers.PictureManager;
import com.solvora.helpers.TouchImageViewHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stock detail jobs, driven from the stock list after signing in through the sign-in screen: open a
 * listing, edit and save it, add one, archive and restore it, and its pictures.
 */
public class StockDetailTest extends AppTestBase {

    /**
     * PictureManager's singleton sits in the static field mInstance. Setting it to null after each
     * test stops one test's pictures from carrying into the next test's screens.
     */
    @After
    public void clearPictureManager() throws Exception {
        Field instance = PictureManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void opensACarAndACommercialFromTheList() throws Exception {
        StockActivity stock = signInToTheList();
        final StockDetailActivity car = open(stock, "Tata Nexon");
        assertTrue(screenTexts(car).containsAll(Arrays.asList("Tata", "Nexon", "XZ Plus", "2023", "68000", "Automatic",
                "Petrol", "1120000", "Single owner, serviced at the dealer", "Error creating")));
        // The car's two export switches start in opposite states, one on and one off.
        assertTrue(((Switch) car.findViewById(R.id.switch_exported_ad_stradia)).isChecked());
        assertFalse(((Switch) car.findViewById(R.id.switch_exported_ad)).isChecked());
        final ViewPager gallery = (ViewPager) car.findViewById(R.id.image_gallery);
        // The gallery has two pages, and the first page's image has to finish loading before the
        // test goes on.
        assertEquals(2, gallery.getAdapter().getCount());
        idleUntil(() -> ((ImageView) gallery.getChildAt(0).findViewById(R.id.iv_gallery_item)).getDrawable() != null);

        // The equipment tab, opened by its tab.
        assertEquals(0, ((ViewPager) car.findViewById(R.id.pager)).getCurrentItem());
        // The TabLayout's first child is its strip of tab views. Clicking the second one changes
        // the pager the way a user would, instead of setting the page directly.
        ViewGroup tabStrip = (ViewGroup) ((TabLayout) car.findViewById(R.id.tabs)).getChildAt(0);
        tabStrip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) car.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(checkbox(car, "Air conditioning").isChecked());
        assertFalse(checkbox(car, "Sunroof").isChecked());
        assertEquals("Two", dropdown(car, null, "Airbags").getValue());
        // Finishing the car screen before opening the commercial keeps the two detail screens
        // apart.
        car.finish();

        StockDetailActivity commercial = open(stock, "Eicher Pro 2049");
        assertTrue(screenTexts(commercial).containsAll(Arrays.asList("Eicher", "Pro 2049", "Hours run", "4200", "940000",
                "Fleet maintained")));
        // A commercial listing has no equipment tabs, so its tab bar is hidden.
        assertEquals(View.GONE, commercial.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void editsAndSavesAListingThatReopensWithTheChanges() throws Exception {
        StockActivity stock = signInToTheList();
        StockDetailActivity detail = open(stock, "Tata Nexon");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        // Make, model and version are chosen in that order, because choose waits for each choice's
        // loading to end before the next dropdown has its options.
        choose(detail, "id_stock_make", "Honda");
        choose(detail, "id_stock_model", "City");
        choose(detail, "id_stock_version", "ZX CVT");
        input(detail, "price").getViewText().setText("990000");
        input(detail, "mileage").getViewText().setText("70000");
        // The checkbox is toggled through its label view, the part a user taps.
        click(checkbox(detail, "Sunroof").findViewById(R.id.tv));
        click(detail.findViewById(R.id.switch_exported_ad));
        save(detail, "Listing saved.");
        // back hands the detail screen's result to the list, which reloads. Reopening the listing
        // under its new title then shows that the server kept the edits.
        back(stock, detail);

        StockDetailActivity again = open(stock, "Honda City");
        assertTrue(screenTexts(again).containsAll(Arrays.asList("Honda", "City", "ZX CVT", "990000", "70000", "Created")));
        assertTrue(checkbox(again, "Sunroof").isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_exported_ad)).isChecked());
    }

    @Test
    public void equipmentTakenOffInALaterSaveIsDroppedFromTheListing() throws Exception {
        StockActivity stock = signInToTheList();
        StockDetailActivity detail = open(stock, "Tata Nexon");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        click(checkbox(detail, "Sunroof").findViewById(R.id.tv));
        // The Airbags dropdown is opened by its title and then an option is picked from its list
        // dialog.
        dropdown(detail, null, "Airbags").getViewTitle().performClick();
        pick("Six");
        save(detail, "Listing saved.");
        // Ids are sorted, so order on the server does not matter. After the first save the listing
        // holds 201, 202, 203, 211 and 215.
        assertEquals(Arrays.asList(201, 202, 203, 211, 215), equipment(5044));

        // Without this reset, the next save's wait would see the first "Listing saved." at once
        // and return before the second save had finished.
        ShadowToast.reset();
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        click(checkbox(detail, "Sunroof").findViewById(R.id.tv));
        dropdown(detail, null, "Airbags").getViewTitle().performClick();
        pick("Two");
        save(detail, "Listing saved.");
        // The second save removes 203 and 215 and brings back 214. Ids taken off must be dropped
        // from the listing, not just new ones added.
        assertEquals(Arrays.asList(201, 202, 211, 214), equipment(5044));
    }

    @Test
    public void turningAnExportOffMarksItForDeletionAndTheSaveDropsIt() throws Exception {
        StockActivity stock = signInToTheList();
        StockDetailActivity detail = open(stock, "Honda Amaze");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        click(detail.findViewById(R.id.switch_exported_ad));
        // Switching off the one export also turns off the other, and both statuses change to "Mark
        // to Delete" until the save.
        assertFalse(((Switch) detail.findViewById(R.id.switch_exported_ad_stradia)).isChecked());
        assertEquals("Mark to Delete", ((TextView) detail.findViewById(R.id.status_olx)).getText().toString());
        assertEquals("Mark to Delete", ((TextView) detail.findViewById(R.id.status_stradia)).getText().toString());
        save(detail, "Listing saved.");
        // After the save, the listing on the server has no export partners left.
        assertTrue(((List<?>) SERVER.listing(5042).get("export_partners")).isEmpty());
    }

    @Test
    public void aRequiredFieldLeftEmptySendsNothingAndBackAsksToDiscardTheChanges() throws Exception {
        StockActivity stock = signInToTheList();
        StockDetailActivity detail = open(stock, "Tata Nexon");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        // The make changes but no model is chosen, so a required field is left empty.
        choose(detail, "id_stock_make", "Honda");
        shadowOf(detail).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenTexts(detail).contains("Please fill in the required fields."));
        // Besides the message, the empty model dropdown's title turns the Notification colour.
        assertEquals(detail.getResources().getColor(R.color.Notification),
                dropdown(detail, "id_stock_model", null).getViewTitle().getCurrentTextColor());
        // The message dialog is closed so that the discard question becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Back on an edited form asks first, and yes finishes the screen without saving.
        detail.onBackPressed();
        confirm(detail, "You have unsaved changes. Do you want to discard them?");
        assertTrue(detail.isFinishing());
        // The server still has the old make, both its name and its id 14.
        assertEquals("Tata", SERVER.listing(5044).get("make_name"));
        assertEquals(14, ((Number) SERVER.listing(5044).get("id_stock_make")).intValue());
    }

    @Test
    public void addsACarFromTheListButton() throws Exception {
        final StockActivity stock = signInToTheList();
        // The floating button opens the add options first. click() checks that a view is shown and
        // enabled, so the add-car button can only be clicked after it appears.
        click(stock.findViewById(R.id.fab));
        click(stock.findViewById(R.id.fab_add_car));
        // created checks that the new screen is in create mode.
        StockDetailActivity detail = created(stock);
        choose(detail, "id_stock_make", "Hyundai");
        choose(detail, "id_stock_model", "Creta");
        choose(detail, "id_stock_version", "SX(O)");
        input(detail, "price").getViewText().setText("1450000");
        input(detail, "mileage").getViewText().setText("12000");
        save(detail, "Listing created.");
        // After a successful create, the detail screen finishes by itself.
        assertTrue(detail.isFinishing());
        back(stock, detail);
        // The new listing heads the reloaded list, with its age shown as "Today".
        assertEquals("Hyundai Creta", ((TextView) list(stock).getChildAt(0).findViewById(R.id.tv_list_title)).getText().toString());
        assertEquals("Today", ((TextView) list(stock).getChildAt(0).findViewById(R.id.tv_stock_age)).getText().toString());
    }

    @Test
    public void addsACommercialFromTheDrawer() throws Exception {
        final StockActivity stock = signInToTheList();
        ((NavigationView) stock.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_stock_add, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the commercial type leads to a new commercial listing.
        pick("Commercial vehicle");
        StockDetailActivity detail = created(stock);
        choose(detail, "id_stock_make", "Ashok Leyland");
        choose(detail, "id_stock_model", "Dost");
        choose(detail, "id_stock_version", "Plus");
        input(detail, "price").getViewText().setText("780000");
        save(detail, "Listing created.");
        back(stock, detail);
        assertEquals("Ashok Leyland Dost", ((TextView) list(stock).getChildAt(0).findViewById(R.id.tv_list_title)).getText().toString());
    }

    @Test
    public void archivesAndRestoresFromTheDetailMenu() throws Exception {
        StockActivity stock = signInToTheList();
        StockDetailActivity detail = open(stock, "Honda Jazz");
        shadowOf(detail).clickMenuItem(R.id.action_archive_item);
        confirm(detail, "Archive this listing? It will no longer be published.");
        idleUntil(() -> "Listing archived.".equals(ShadowToast.getTextOfLatestToast()));
        // The server's status for this listing reads 10 after archiving and 1 after restoring.
        assertEquals(10, ((Number) SERVER.listing(5026).get("status")).intValue());
        // The menu swaps the archive and restore items after each step.
        assertTrue(detail.getMenu().findItem(R.id.action_unarchive_item).isVisible());
        assertFalse(detail.getMenu().findItem(R.id.action_archive_item).isVisible());

        shadowOf(detail).clickMenuItem(R.id.action_unarchive_item);
        confirm(detail, "Restore this listing?");
        idleUntil(() -> "Listing restored.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((Number) SERVER.listing(5026).get("status")).intValue());
        assertTrue(detail.getMenu().findItem(R.id.action_archive_item).isVisible());
    }

    @Test
    public void addsPicturesFromTheGalleryAndTheCameraThatTheGalleryShowsAfterTheSave() throws Exception {
        StockActivity stock = signInToTheList();
        StockDetailActivity detail = open(stock, "Toyota Fortuner");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        // Two files are offered as the device gallery's content, on top of the three pictures the
        // listing already has.
        Activity gallery = openGallery(detail, picture("IMG_1.jpg"), picture("IMG_2.jpg"));
        GridView grid = views(gallery.getWindow().getDecorView(), GridView.class).get(0);
        // Two picks on a listing that already has three pictures show 2/9. Five pictures with none
        // pending show 1/7 further on, so the picker counts toward twelve pictures in all.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Three pictures are there already, so nine more may be picked.
        assertTrue(screenTexts(gallery).contains("OK (2/9)"));
        done(detail, gallery);
        // The camera then adds a third new picture.
        takeWithCamera(detail);

        List<Integer> tags = tags(detail);
        // The existing pictures keep 9033 to 9035 at the front. The three new ones follow, each
        // with a positive tag once uploaded.
        assertEquals(Arrays.asList(9033, 9034, 9035), tags.subList(0, 3));
        assertEquals(6, tags.size());
        assertTrue(tags.get(3) > 0 && tags.get(4) > 0 && tags.get(5) > 0);
        save(detail, "Listing saved.");
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.image_gallery);
        // After the save, the detail gallery reloads with 3 + 3 = 6 pages, in the same order as
        // the edit strip.
        idleUntil(() -> pager.getAdapter().getCount() == 6);
        assertEquals(tags, imageIds(PictureManager.getInstance().getPictures()));
        // The pages of the new pictures, loaded from where the stand-in keeps them.
        pager.setCurrentItem(5);
        idleUntil(() -> {
            for (ImageView page : views(pager, ImageView.class)) {
                if (page.getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void thePickerOffersThePlacesLeftAfterEarlierPicksHaveUploaded() throws Exception {
        StockActivity stock = signInToTheList();
        StockDetailActivity detail = open(stock, "Toyota Fortuner");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        // These two uploads finish before the picker opens again, so nothing is pending.
        pickAll(detail, picture("IMG_1.jpg"), picture("IMG_2.jpg"));
        Activity gallery = openGallery(detail, picture("IMG_3.jpg"));
        GridView grid = views(gallery.getWindow().getDecorView(), GridView.class).get(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Five pictures are on the listing and none is pending, so seven more may be picked.
        assertTrue(screenTexts(gallery).contains("OK (1/7)"));
    }

    @Test
    public void aFailedUploadIsShownForRetryAndRetriedByATap() throws Exception {
        StockActivity stock = signInToTheList();
        final StockDetailActivity detail = open(stock, "Toyota Fortuner");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        // With a zero lifetime, the upload's token is already expired and the upload fails.
        SERVER.setTokenLifetimeSeconds(0);
        pickAll(detail, picture("IMG_1.jpg"));
        assertEquals("Your session has expired. Please try the upload again.", ShadowToast.getTextOfLatestToast());
        // Index 3 is the first picture after the listing's three existing ones.
        final CustomImageView failed = strip(detail).get(3);
        // A failed upload keeps a negative tag, while uploaded pictures get positive ids.
        assertTrue(failed.getCustomTag() < 0);
        assertEquals("Retry", failed.getViewRetryTextView().getText().toString());
        // With the lifetime restored, the following uploads succeed.
        SERVER.setTokenLifetimeSeconds(3600);
        pickAll(detail, picture("IMG_2.jpg"), picture("IMG_3.jpg"));

        // The full-screen view opens on the tapped picture, though a failed upload comes before it.
        int tapped = strip(detail).get(4).getCustomTag();
        // The tapped picture sits at index 4, behind the failed one at index 3.
        click(strip(detail).get(4));
        FullScreenViewActivity fullScreen = (FullScreenViewActivity) follow(detail);
        ViewPager pages = (ViewPager) fullScreen.findViewById(R.id.pager);
        // The full-screen page shown must be the tapped picture, compared by image id.
        assertEquals(tapped, ((FullScreenImageAdapter) pages.getAdapter()).getPictures().get(pages.getCurrentItem()).getImageId());
        fullScreen.finish();

        // Tapping the failed picture retries its upload. The test waits until the queue is empty
        // and the tag has turned positive.
        click(failed);
        idleUntil(() -> detail.getUploadPicturesQueue().isEmpty() && failed.getCustomTag() > 0);
        assertEquals("", failed.getViewRetryTextView().getText().toString());
        save(detail, "Listing saved.");
        final ViewPager gallery = (ViewPager) detail.findViewById(R.id.image_gallery);
        // 3 existing + 3 uploaded gives 6 pages after the save.
        idleUntil(() -> gallery.getAdapter().getCount() == 6);
    }

    @Test
    public void reordersByDragAndDeletesFromTheZoomableFullScreenView() throws Exception {
        StockActivity stock = signInToTheList();
        final StockDetailActivity detail = open(stock, "Toyota Fortuner");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        // The first picture dragged onto the third.
        drag(strip(detail).get(0), strip(detail).get(2));
        // The first and the third picture trade places: 9033, 9034, 9035 become 9035, 9034, 9033.
        assertEquals(Arrays.asList(9035, 9034, 9033), tags(detail));

        click(strip(detail).get(1));
        final FullScreenViewActivity fullScreen = (FullScreenViewActivity) follow(detail);
        final ViewPager pages = (ViewPager) fullScreen.findViewById(R.id.pager);
        // Each page view is tagged with its position, so the current item's number finds the page
        // on screen.
        final TouchImageViewHelper picture = (TouchImageViewHelper) pages.findViewWithTag(pages.getCurrentItem());
        idleUntil(() -> picture.getDrawable() != null);
        // The first double tap zooms the picture, which switches it to a MATRIX scale; the second
        // returns it to FIT_CENTER.
        doubleTap(picture);
        assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType());
        doubleTap(picture);
        assertEquals(ImageView.ScaleType.FIT_CENTER, picture.getScaleType());
        click(fullScreen.findViewById(R.id.btn_delete_image));
        // Deleting the shown picture (9034) leaves two pages.
        idleUntil(() -> pages.getAdapter().getCount() == 2);
        fullScreen.onBackPressed();
        // The result is passed on with a null intent, since only the result code is given here.
        shadowOf(detail).receiveResult(fullScreen.getIntent(), shadowOf(fullScreen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(9035, 9033), tags(detail));

        save(detail, "Listing saved.");
        final ViewPager gallery = (ViewPager) detail.findViewById(R.id.image_gallery);
        idleUntil(() -> gallery.getAdapter().getCount() == 2);
        // The saved listing keeps both the new order and the deletion.
        assertEquals(Arrays.asList(9035, 9033), imageIds(PictureManager.getInstance().getPictures()));
    }

    @Test
    public void aTypedPriceAndDescriptionKeepTheirDotsAndZerosWhenTheFieldsAreLeftAndFocusedAgain() throws Exception {
        StockActivity stock = signInToTheList();
        StockDetailActivity detail = open(stock, "Tata Nexon");
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        // Each field is focused before typing and focused again before reading. The dot and the
        // trailing "05" in the price, and the dots in the date, must survive a field losing focus
        // and getting it back.
        focus(input(detail, "price")).getViewText().setText("1120000.05");
        focus(input(detail, "description")).getViewText().setText("Last service on 01.02.2025");
        assertEquals("1120000.05", focus(input(detail, "price")).getValue());
        assertEquals("Last service on 01.02.2025", focus(input(detail, "description")).getValue());
        save(detail, "Listing saved.");
        // The server gets both values exactly as typed.
        assertEquals("1120000.05", SERVER.listing(5044).get("price"));
        assertEquals("Last service on 01.02.2025", SERVER.listing(5044).get("description"));
    }

    @Test
    public void aNewListingWhoseFormCannotLoadLeavesTheListAndTheNextOneOpensAsItIs() throws Exception {
        final StockActivity stock = signInToTheList();
        click(stock.findViewById(R.id.fab));
        stock.findViewById(R.id.fab_add_commercial).performClick();
        // The session runs out once the new listing is loaded and its models asked for: its form definitions meet it.
        long end = System.currentTimeMillis() + 10000;
        // Tasks run one at a time, with short sleeps when the looper is idle so that background
        // answers can post. The loop stops as soon as the new listing is selected, before its
        // later form requests run. A full idle could have run those requests before the token is
        // replaced.
        while (stock.getSelectedStockCarItem() == null && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Reaching the deadline without a selection fails here.
        assertTrue(stock.getSelectedStockCarItem() != null);
        // Storing "expired" as the token makes the form requests that follow get refused.
        AuthSharedPrefsManager.storeAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferencesEditor(), "expired");
        // The failure shows the server error toast, hides the loading bar and opens no screen.
        idleUntil(() -> stock.getString(R.string.error_contacting_server).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stock.getLoadingProgressBar().isShowing());
        assertNull(shadowOf(stock).getNextStartedActivity());

        // The next listing opens as an existing listing, not in create mode left over from the
        // failed add.
        assertFalse(open(stock, "Tata Nexon").isCreateMode());
    }

    // ---------------------------------------------------------------------------------------------
    // Steps through the screens
    // ---------------------------------------------------------------------------------------------

    /** Signs in through the sign-in screen and waits for the stock list's first rows. */
    private static StockActivity signInToTheList() throws Exception {
        // signIn() comes from the base class; its result is cast to StockActivity.
        final StockActivity stock = (StockActivity) signIn();
        // The list is ready once it has at least one row.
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
            // Rows exist only for positions that are laid out, so each position is scrolled to and
            // idled before findViewHolderForAdapterPosition is asked for it.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            TextView rowTitle = (TextView) row.findViewById(R.id.tv_list_title);
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                // tap sends real touch events rather than calling performClick, so the row's own
                // touch handling runs.
                tap(row.findViewById(R.id.list_top_layout));
                idleUntil(() -> shadowOf(stock).peekNextStartedActivity() != null);
                final StockDetailActivity detail = (StockDetailActivity) follow(stock);
                // The detail form counts as built once any CustomDropdown exists under its window.
                idleUntil(() -> !views(detail.getWindow().getDecorView(), CustomDropdown.class).isEmpty());
                return detail;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void tap(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Events go to the root view, so the centre is taken in window coordinates. A view at (0,
        // 300) that is 1080 by 200 is tapped at (540, 400).
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The touch is released 20 ms after it starts, so it reads as a tap, not a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view the user can reach: shown and enabled. */
    private static void click(View view) {
        // Only a view that is shown and enabled can be clicked, as for a user.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves from the menu and waits for the toast that ends the save. */
    private static void save(StockDetailActivity detail, final String toast) throws Exception {
        shadowOf(detail).clickMenuItem(R.id.action_save);
        // The exact toast text ends the wait, so different save outcomes can be told apart.
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses back on the detail screen and hands its result to the list as the framework does, then waits for the list. */
    private static void back(final StockActivity stock, StockDetailActivity detail) throws Exception {
        detail.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        // The detail screen's result code and intent are handed to the list, as the framework
        // would deliver them.
        shadowOf(stock).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The list is ready again once it has rows and its loading bar is gone.
        idleUntil(() -> list(stock).getChildCount() > 0 && !stock.getLoadingProgressBar().isShowing());
    }

    /** Long-presses the view and lets it go on the other, as the system delivers a drag and drop to the window. */
    private static void drag(View dragged, View onto) {
        // A frame, so that the strip shown on entering the edit mode is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The long press starts the drag in the app's own code. The window events below then
        // complete it.
        dragged.performLongClick();
        int[] xy = new int[2];
        onto.getLocationInWindow(xy);
        ClipDescription plainText = new ClipDescription("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
        View window = dragged.getRootView();
        // Started, dropped at the target's centre, then ended with success; each event carries the
        // dragged view as its local state.
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(plainText).setLocalState(dragged).build());
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(xy[0] + onto.getWidth() / 2f).setY(xy[1] + onto.getHeight() / 2f)
                .setClipDescription(plainText).setLocalState(dragged).build());
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED)
                .setClipDescription(plainText).setLocalState(dragged).setResult(true).build());
        // Idling runs whatever the drop posted before the strip is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Two taps 100 ms apart, each held for 30 ms. The coordinates are in the view's own frame,
        // because the events go straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 100, time + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 100, time + 130, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of a type under the root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search is depth-first and checks a parent before its children, which puts the
        // matches in layout order.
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
            // When no key is given, the dropdown is matched by its shown title.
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

    /** Puts the field's text in focus, as a tap on it does, leaving the field that had it. */
    private static CustomEditText focus(CustomEditText input) {
        // requestFocus must return true, or the field could not take focus.
        assertTrue(input.getViewText().isShown() && input.getViewText().requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    private static CustomCheckBox checkbox(Activity activity, String label) {
        for (CustomCheckBox checkbox : views(activity.getWindow().getDecorView(), CustomCheckBox.class)) {
            // A checkbox is matched by the text of its label view.
            if (label.equals(((TextView) checkbox.findViewById(R.id.tv)).getText().toString())) {
                return checkbox;
            }
        }
        throw new AssertionError("no checkbox " + label);
    }

    /** The listing's equipment ids on the stand-in, in order. */
    private static List<Integer> equipment(long id) {
        List<Integer> ids = new ArrayList<>();
        for (Object value : (List<?>) SERVER.listing(id).get("extra_list_values")) {
            ids.add(((Number) value).intValue());
        }
        // Sorting makes the comparison independent of the order the server keeps.
        ids.sort(null);
        return ids;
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
            // Items are compared with equals, so the dialog's items must be strings equal to the
            // option.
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
        // Idling first lets a dialog posted by the last action appear. The question is then
        // checked among the screen's texts.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && screenTexts(activity).contains(question));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture file on the device's storage. */
    private static File picture(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The colour varies with the name's length. For example, "IMG_1.jpg" has 9 characters,
        // giving red 180.
        bitmap.eraseColor(Color.rgb(name.length() * 20, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The edit strip's picture views (the add tile, last, left out). */
    private static List<CustomImageView> strip(StockDetailActivity detail) {
        // The strip's views are collected from the edit container in layout order.
        return views(detail.findViewById(R.id.image_gallery_edit_container), CustomImageView.class);
    }

    private static List<Integer> tags(StockDetailActivity detail) {
        List<Integer> tags = new ArrayList<>();
        for (CustomImageView picture : strip(detail)) {
            tags.add(picture.getCustomTag());
        }
        return tags;
    }

    private static List<Integer> imageIds(List<StockPictureResource> pictures) {
        List<Integer> ids = new ArrayList<>();
        for (StockPictureResource picture : pictures) {
            ids.add(picture.getImageId());
        }
        return ids;
    }

    /** Taps the strip's add tile and answers the source question with this button. */
    private static void addPicturesFrom(StockDetailActivity detail, int button) {
        // The permissions are granted up front, so the app asks for none when the add tile is
        // tapped.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup strip = (ViewGroup) detail.findViewById(R.id.image_gallery_edit_container);
        // The add tile is the container's last child.
        click(strip.getChildAt(strip.getChildCount() - 1));
        assertTrue(screenTexts(detail).contains("Where do you want to take the pictures from?"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker on the device's gallery, which holds these pictures (newest first). */
    private static Activity openGallery(StockDetailActivity detail, final File... pictures) throws Exception {
        // The provider, registered under the MediaStore authority, answers every query with a
        // single DATA column holding the files in the given order. It ignores the uri, projection,
        // selection and sort order.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File picture : pictures) {
                    cursor.addRow(new Object[]{picture.getAbsolutePath()});
                }
                return cursor;
            }

            // Apart from query, the methods return nothing and change nothing.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        addPicturesFrom(detail, AlertDialog.BUTTON_POSITIVE);
        // The picker screen is the activity the detail screen started.
        Activity gallery = follow(detail);
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** Confirms the picks, hands the gallery's answer to the detail screen and waits for the uploads. */
    private static void done(final StockDetailActivity detail, Activity gallery) throws Exception {
        List<Button> buttons = views(gallery.getWindow().getDecorView(), Button.class);
        // The last button in the picker's window is its OK button.
        click(buttons.get(buttons.size() - 1));
        assertTrue(gallery.isFinishing());
        // The picker's result reaches the detail screen, which queues the uploads. The test waits
        // until the queue is empty.
        shadowOf(detail).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idleUntil(() -> detail.getUploadPicturesQueue().isEmpty());
    }

    /** Picks every picture of the device's gallery. */
    private static void pickAll(StockDetailActivity detail, File... pictures) throws Exception {
        Activity gallery = openGallery(detail, pictures);
        GridView grid = views(gallery.getWindow().getDecorView(), GridView.class).get(0);
        for (int i = 0; i < pictures.length; i++) {
            // Each pick passes i as both position and id, so pictures are picked in gallery order.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        done(detail, gallery);
    }

    /** Takes a picture with the camera app, played here: it writes the picture where it was asked to and answers OK. */
    private static void takeWithCamera(final StockDetailActivity detail) throws Exception {
        addPicturesFrom(detail, AlertDialog.BUTTON_NEGATIVE);
        // The capture intent is only read back; no camera app runs.
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output is a FileProvider URI in the app's external pictures folder (xml/file_paths).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output path starts with "/app_pictures/", and the rest is placed under the external
        // files folder's Pictures. For example, "/app_pictures/x.jpg" becomes Pictures/x.jpg.
        File shot = new File(detail.getExternalFilesDir(null), "Pictures/" + output.getPath().substring("/app_pictures/".length()));
        Files.copy(picture("IMG_CAMERA.jpg").toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with no intent is the camera's answer, and it starts the upload of the written
        // file.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        idleUntil(() -> detail.getUploadPicturesQueue().isEmpty());
    }

    /** Taps the dropdown, then its option in the list dialog, and waits until what the choice asked for has come. */
    private static void choose(final StockDetailActivity detail, String key, String option) throws Exception {
        dropdown(detail, key, null).getViewTitle().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(option);
        // The choice loads the next dropdown's options, and the test waits until the loading bar
        // is gone.
        idleUntil(() -> !detail.getLoadingProgressBar().isShowing());
    }
}
