/*
 * Static helpers that screens call to adjust the status bar, toolbars, menus, views and the soft
 * keyboard, and to build progress, alert, single-choice and date dialogs. Several helpers check an
 * optional argument for null and only log through LogHelper instead of failing. The landing
 * sequence runs through animateLanding, which builds its steps with convertDpToPx and
 * fadeAnimation. It then hands the pending login fade to InitialActivity.getAppVersion, and
 * showLoginForm can start that fade again. The only shared state is the three static date fields:
 * createDateDialog resets them on each call and its picker callback overwrites them, so all date
 * dialogs share them.
 */
package com.solvora.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.widgets.CustomCheckBox;
import com.belvibex.crm.core.widgets.CustomDropdown;
import com.belvibex.crm.core.widgets.CustomEditText;
import com.belvibex.crm.core.widgets.CustomRadioButton;
import com.solvora.R;
import com.solvora.activities.InitialActivity;
import com.solvora.helpers.InjectViewsHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UiUxUtils {

    private static final String TAG = UiUxUtils.class.getSimpleName();

    /*
        Date Picker
    */

    private static int mYear, mMonth, mDay;

    /**
     * Change status bar color for Android API Level Lollipop or greater
     *
     * @param compatActivity
     * @param colorId
     */
    public static void changeStatusBarColorLollipop(AppCompatActivity compatActivity, int colorId) {
        // Status bar coloring needs API 21 or later, so on older versions the call does nothing.
        // colorId is a color resource id resolved through the activity's resources, not a packed
        // ARGB value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = compatActivity.getWindow();
            // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The system bar background flag is needed before setStatusBarColor is drawn at all. A
            // translucent status bar would otherwise show through instead of the chosen color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(compatActivity.getResources().getColor(colorId));
        }
    }

    /**
     * @param swipeRefreshLayout
     * @param refreshing
     */
    public static void setSwipeToRefreshRefreshing(SwipeRefreshLayout swipeRefreshLayout, boolean refreshing) {

        // A null layout is tolerated and only logged as a warning, so callers may use this before
        // the view is bound or after it is gone.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);

        } else {
            LogHelper.w(TAG, "setSwipeToRefreshRefreshing(): SwipeRefreshLayout is null");
        }
    }

    /**
     * Updates the visual changes the action bar goes through when transition from the menu to
     * the back navigation arrow and vice versa.
     * If title is present changes its value, otherwise it applies a empty String.
     *
     * @param toolbar       action bar
     * @param titleTxt      toolbar title
     * @param subTitleTxt   this could be null
     * @param clickListener
     */
    public static void setBackArrowNavigationDrawer(Toolbar toolbar, String titleTxt, @Nullable String subTitleTxt, View.OnClickListener clickListener) {

        // A null toolbar is logged as an error and nothing else changes.
        if (toolbar != null) {

            toolbar.setTitle(titleTxt);

            // Passing null sets an empty subtitle, which clears any subtitle an earlier screen
            // left on the shared toolbar.
            if (subTitleTxt != null) {
                toolbar.setSubtitle(subTitleTxt);
            } else {
                toolbar.setSubtitle("");
            }

            toolbar.setNavigationIcon(R.drawable.ic_action_back);
            // Navigation clicks go to the given listener, which takes the place of any listener
            // set earlier on this toolbar.
            toolbar.setNavigationOnClickListener(clickListener);

        } else {
            LogHelper.e(TAG, "setBackArrowNavigationDrawer(): Toolbar is null");
        }
    }


    /**
     * Resets toolbar to almost like before.
     * Back arrow is still present, the navigation drawer hamburger icon has been replaced by a
     * back arrow.
     *
     * @param drawerToggle
     */
    public static void resetToolbarBackArrow(ActionBarDrawerToggle drawerToggle) {
        // Turning off the drawer indicator first lets the toggle show the home-as-up drawable set
        // next. syncState then applies both to the toolbar at once.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_action_back);
        drawerToggle.syncState();
    }

    /**
     * Adds the view at the specified index inside the parent layout, unless it is already there.
     *
     * @param activity
     * @param rootLayoutId    id of the root layout where the view needs to be added.
     * @param viewIndex       the index where the view will be inserted.
     * @param inflateResource the layout to be included.
     * @return
     */
    public static View includeView(Activity activity, int rootLayoutId, int viewIndex, int inflateResource, int idResource) {

        View view;
        // Looking the id up first makes the call idempotent: a second call with the same
        // idResource returns the existing view without inflating again.
        view = activity.findViewById(idResource);
        if (view != null) {
            LogHelper.w(TAG, "Trying to include view (id: " + idResource + "), but its already there!");

        } else {
            ViewGroup rootLayout = activity.findViewById(rootLayoutId);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            // Inflating with the root but with attachToRoot false gives the view the root's layout
            // params and leaves the position to addView. viewIndex must lie between 0 and the
            // child count, or be -1 to append.
            View inflatedView = layoutInflater.inflate(inflateResource, rootLayout, false);
            rootLayout.addView(inflatedView, viewIndex);

            // The result is found by idResource again, so it is null if the inflated layout
            // carries no view with that id.
            view = activity.findViewById(idResource);
        }
        return view;
    }

    /**
     * @param activity
     * @param parentLayoutId
     * @param idResource
     */
    public static void removeView(Activity activity, int parentLayoutId, int idResource) {

        // The cast requires the parent with id parentLayoutId to be a RelativeLayout.
        RelativeLayout layout = (RelativeLayout) activity.findViewById(parentLayoutId);

        // When idResource is not found the call does nothing and the parent layout is never used.
        View view = activity.findViewById(idResource);
        if (view != null) {
            layout.removeView(view);
        }
    }

    /**
     * Sets visibility for a menu item.
     *
     * @param menu
     * @param itemId     the menu item Id
     * @param visibility
     */
    public static void setMenuItemVisibility(Menu menu, int itemId, boolean visibility) {

        // A null menu is logged as an error. An id that is not in the menu is ignored without a
        // log.
        if (menu == null) {
            LogHelper.e(TAG, "setMenuItemVisibility(): Menu is null");

        } else {
            MenuItem item = menu.findItem(itemId);

            if (item != null) {
                item.setVisible(visibility);
            }
        }
    }

    /**
     * Hides soft keyboard if it was clicked and shown.
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {

        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token belongs to the whole window, so the keyboard is hidden whichever
        // child currently holds focus.
        mgr.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    //region Initial Activity Animations

    /**
     * @param activity
     * @param backgroundImage
     * @param containerLogin
     * @param appLayout
     * @param animationDuration
     * @param isAutoLogin
     */
    public static void animateLanding(final InitialActivity activity, final View backgroundImage,
                                      final View containerLogin, final View appLayout,
                                      final int animationDuration, final boolean isAutoLogin,
                                      final ProgressBar progressBar) {

        // The same pixel offset drives both the instant downward shift and the later upward move,
        // so the layout ends where it started.
        final float translateY = convertDpToPx(activity, 180);

        // The first animation has zero duration and only shifts appLayout down by translateY; its
        // end callback then chains the visible sequence, so the later upward move returns the
        // layout to its original position.
        appLayout.animate().setListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator arg0) {
            }

            public void onAnimationRepeat(Animator arg0) {
            }

            public void onAnimationEnd(Animator arg0) {

                // The layout is made visible here, after the zero-length shift, so if it was
                // hidden it first appears already in its lowered position.
                appLayout.setVisibility(View.VISIBLE);
                // Fade in background
                Animation backgroundFadeIn = fadeAnimation(0f, 1f, animationDuration, false);
                // setAnimation only attaches the fade to the background view, while the login
                // container below gets startAnimation, which starts its fade at once.
                backgroundImage.setAnimation(backgroundFadeIn);
                // Fade in login container
                final Animation containerLoginFadeIn = fadeAnimation(0f, 1f, animationDuration, true);
                // With setOffSet true the container fade waits twice animationDuration. For 400 ms
                // it begins at 800 ms and reaches full opacity at 1200 ms, while the upward move
                // ends at 800 ms.
                containerLogin.startAnimation(containerLoginFadeIn);

                // The upward move waits one animationDuration and then lasts another, so it ends
                // at twice animationDuration and undoes the earlier downward shift.
                appLayout.animate()
                        .translationYBy(-translateY)
                        .setDuration(animationDuration)
                        .setStartDelay(animationDuration)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener((new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // The progress bar is optional, and when one is given it becomes
                                // visible as soon as the upward move ends.
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                // Cancelling stops the pending login fade here. The same Animation
                                // object is then passed on so that showLoginForm can start it
                                // again.
                                containerLoginFadeIn.cancel();

                                // Control returns to InitialActivity here, together with the fade,
                                // the auto-login flag, the progress bar and the login container.
                                activity.getAppVersion(containerLoginFadeIn, isAutoLogin, progressBar, containerLogin);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })).start();
            }

            public void onAnimationCancel(Animator arg0) {
            }
        }).translationYBy(translateY).setDuration(0).start();
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by DENSITY_DEFAULT (160) gives the scale factor: 180 dp at 320 dpi is
        // 180 × 2 = 360 px. The float cast keeps fractional factors, such as 1.5 at 240 dpi.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * @param startFadeIn
     * @param stopFadeIn
     * @param duration
     * @param setOffSet
     * @return
     */
    public static Animation fadeAnimation(float startFadeIn, float stopFadeIn, long duration, boolean setOffSet) {

        // Alpha runs from startFadeIn to stopFadeIn, both between 0 and 1, and the interpolator
        // makes the change speed up toward the end.
        Animation fadeInAnimation = new AlphaAnimation(startFadeIn, stopFadeIn);
        fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        //animation duration
        fadeInAnimation.setDuration(duration);

        if (setOffSet) {
            // The offset is twice the duration, so a 500 ms fade waits 1000 ms and finishes 1500
            // ms after it is started.
            fadeInAnimation.setStartOffset(duration * 2);
        }

        return fadeInAnimation;
    }

    /**
     * @param fromXType
     * @param toXType
     * @param fromYType
     * @param toYType
     * @param duration
     * @return
     */
    public static Animation translateAnimation(float fromXType, float toXType, final float fromYType, final float toYType, final long duration) {

        // All four coordinates are fractions of the parent's size, so moving Y from 0 to 1 shifts
        // the view down by one full parent height.
        Animation translateYAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXType, Animation.RELATIVE_TO_PARENT, toXType, Animation.RELATIVE_TO_PARENT, fromYType, Animation.RELATIVE_TO_PARENT, toYType);
        translateYAnimation.setInterpolator(new AccelerateInterpolator());
        // fillAfter keeps the view drawn at the end position once the animation finishes.
        translateYAnimation.setFillAfter(true);
        // The start offset equals the duration, so with 300 ms the move waits 300 ms and ends 600
        // ms after it is started.
        translateYAnimation.setStartOffset(duration);
        translateYAnimation.setDuration(duration);

        return translateYAnimation;
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param positiveButton
     * @param negativeButton
     * @param clickListener
     */
    public static AlertDialog.Builder showDialog(Context context, String title, String message, String positiveButton,
                                                 String negativeButton, DialogInterface.OnClickListener clickListener) {

        // Only the builder is returned, so nothing appears until the caller calls show(). One
        // listener serves both buttons and can tell them apart by the which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, clickListener)
                .setNegativeButton(negativeButton, clickListener);
    }

    //endregion

    //region Progress Dialog


    /**
     * Creates progress dialog with provided title and message.
     *
     * @param activity the Activity to show the ProgressDialog.
     * @param title    the progress dialog title String.
     * @param message  the progress dialog message String.
     * @return the created dialog.
     */
    public static ProgressDialog showProgressDialog(Activity activity, @Nullable String title, String message) {

        ProgressDialog dialog = new ProgressDialog(activity);

        try {
            // show() runs before the settings below. If the window token is no longer valid, the
            // exception is logged and the configured but unshown dialog is still returned.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            LogHelper.e(TAG, e.toString());
        }

        // The dialog is not cancelable, so the back key does not close it. Callers must dismiss it
        // themselves, for example through hideProgressBar.
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);

        // A null title leaves the dialog without one, while the message is always set.
        if (title != null) {
            dialog.setTitle(title);
        }

        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Shows a ProgressDialog without any text, only the progress bar.
     *
     * @param activity the Activity to show the progress dialog.
     * @return the progress dialog.
     */
    public static ProgressDialog showProgressDialogWithoutText(Activity activity) {

        ProgressDialog dialog = new ProgressDialog(activity);


        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            LogHelper.e(TAG, e.toString());
        }

        dialog.setCancelable(false);
        dialog.setIndeterminate(true);

        // The custom layout replaces the dialog's content after show(). The transparent window
        // background then leaves only that layout's own drawing visible.
        dialog.setContentView(R.layout.progress_bar_custom);
        dialog.getWindow().setBackgroundDrawable
                (new ColorDrawable(Color.TRANSPARENT));


        return dialog;

    }

    /**
     * Show drop-down dialog
     *
     * @param activity
     * @param items
     * @param title
     */
    public static void createDropdownDialog(final Activity activity, String title, int checkedItem, List<String> items, DialogInterface.OnClickListener clickListener) {
        // checkedItem is both the row that starts checked and the row that the custom getView
        // marks with the selected bullet. Passing -1 marks no row.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        ArrayAdapter<String> modelAdapter = new ArrayAdapter<>(activity,
                android.R.layout.select_dialog_singlechoice, items);

        builder.setSingleChoiceItems(modelAdapter, checkedItem, clickListener);
        builder.setAdapter(modelAdapter, clickListener);

        // The custom title view takes the place of the standard title. The padding values are raw
        // pixels.
        TextView titleTextView = InjectViewsHelper.injectTitleTextView(activity, title, 21);
        titleTextView.setPadding(30, 20, 0, 20);
        builder.setCustomTitle(titleTextView);

        final android.app.AlertDialog alert = builder.create();


        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                final ListView listView = ((android.app.AlertDialog) dialogInterface).getListView();

                ListAdapter listAdapter = listView.getAdapter();
                // getIdentifier looks up the platform's title divider by name. When no such view
                // exists, the null check below skips the recolor.
                final int resID = activity.getResources().getIdentifier("titleDivider", "id", "android");

                View divider = alert.findViewById(resID);
                if (null != divider) {
                    divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.PrimaryColor));
                }
                // The wrapper passes every call through to the list's original adapter and only
                // restyles rows in getView, so selection and click handling stay as the builder
                // set them up.
                listView.setAdapter(new ListAdapter() {
                    @Override
                    public boolean areAllItemsEnabled() {
                        return listAdapter.areAllItemsEnabled();
                    }

                    @Override
                    public boolean isEnabled(int i) {
                        return listAdapter.isEnabled(i);
                    }

                    @Override
                    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
                        listAdapter.registerDataSetObserver(dataSetObserver);
                    }

                    @Override
                    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
                        listAdapter.unregisterDataSetObserver(dataSetObserver);
                    }

                    @Override
                    public int getCount() {
                        return listAdapter.getCount();
                    }

                    @Override
                    public Object getItem(int i) {
                        return listAdapter.getItem(i);
                    }

                    @Override
                    public long getItemId(int i) {
                        return listAdapter.getItemId(i);
                    }

                    @Override
                    public boolean hasStableIds() {
                        return listAdapter.hasStableIds();
                    }

                    @Override
                    public View getView(final int i, View view, ViewGroup viewGroup) {
                        // The row comes from the original adapter, which inflates
                        // select_dialog_singlechoice. Its root view is the CheckedTextView with id
                        // text1, so both the cast and the lookup refer to that one view.
                        View v = listAdapter.getView(i, view, viewGroup);
                        TextView tv = (TextView) v;
                        CheckedTextView checkedTextView = v.findViewById(android.R.id.text1);
                        // Text size 16 is in sp, while the row heights of 160 and 110 are raw
                        // pixels, chosen by API level.
                        tv.setTextSize(16);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
                        } else {
                            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 110));
                        }
                        // Mark the checked item with the selected bullet
                        if (checkedItem == i) {
                            checkedTextView.setSelected(true);
                        } else {
                            checkedTextView.setSelected(false);
                        }
                        // Only the row at index checkedItem gets the selected bullet, and every
                        // other row gets the normal one.
                        checkedTextView.setCheckMarkDrawable(i == checkedItem ? R.drawable.ic_bullet_selected : R.drawable.ic_bullet_normal);
                        // The divider is cleared on each getView call, which keeps the list
                        // without separators.
                        listView.setDivider(null);
                        return v;
                    }

                    @Override
                    public int getItemViewType(int i) {
                        return listAdapter.getItemViewType(i);
                    }

                    @Override
                    public int getViewTypeCount() {
                        return listAdapter.getViewTypeCount();
                    }

                    @Override
                    public boolean isEmpty() {
                        return listAdapter.isEmpty();
                    }
                });
            }
        });

        // Tapping outside the dialog or pressing back closes it without calling clickListener.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
        // These window settings are applied after show(), so the dialog wraps its content and sits
        // centered.
        alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Implemented DatePicker to get a date selection
     *
     * @param activity
     * @param customDropdown
     */
    public static String createDateDialog(Activity activity, CustomDropdown customDropdown) {


        // A one-element array lets the anonymous listener assign the chosen date.
        final String date[] = new String[1];

        Calendar newCalendar = Calendar.getInstance();
        // The shared static fields are reset on each call, so values from an earlier dialog do not
        // seed this one.
        mYear = 0;
        mMonth = 0;
        mDay = 0;


        // Only a non-empty value without the text 0000 is parsed. Anything else, or a parse
        // failure, leaves all three fields at 0.
        if (customDropdown.getValue() != null && !customDropdown.getValue().isEmpty() && !customDropdown.getValue().contains("0000")) {

            // The stored value is read as yyyy-MM-dd. The month is kept zero-based, as Calendar
            // returns it and as DatePickerDialog expects.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try {
                newCalendar.setTime(df.parse(customDropdown.getValue()));
                mYear = newCalendar.get(Calendar.YEAR);
                mMonth = newCalendar.get(Calendar.MONTH);
                mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Each field that is 0 falls back to the matching part of today's date for the picker's
        // start position. A stored month field of 2, for example, opens the picker on March.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                // Calendar takes the picker's zero-based month directly, and the result is
                // formatted back to yyyy-MM-dd before it is stored in the dropdown.
                newDate.set(year, monthOfYear, dayOfMonth);

                String dateFormatted = UiUxUtils.parseDateToString(newDate.getTime(), "yyyy-MM-dd");

                customDropdown.setValue(date[0] = dateFormatted);
                // The picked parts are also kept in the static fields, and the next call resets
                // them before use.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;

            }
        }, mYear == 0 ? newCalendar.get(Calendar.YEAR) : mYear,
                mMonth == 0 ? newCalendar.get(Calendar.MONTH) : mMonth,
                mDay == 0 ? newCalendar.get(Calendar.DAY_OF_MONTH) : mDay);

        datePickerDialog.show();
        return date[0];
    }

    public static String parseDateToString(Date date, String dateFormat) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. Locale.ENGLISH keeps digits and month names independent of the device language.
        DateFormat destinationFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        // Get formatted date
        return destinationFormat.format(date);
    }

    /**
     * Enable and disable dropdown components
     *
     * @param customDropdown
     * @param enableEdit
     * @param onClickListener
     */
    public static void setDropDownEditableState(CustomDropdown customDropdown, boolean enableEdit, View.OnClickListener onClickListener) {
        // The widget's own listener state follows enableEdit, and the click listener passed in is
        // attached only while editing is enabled.
        customDropdown.setCustomDropdownListener(enableEdit);


        if (!enableEdit) {
            customDropdown.setOnClickListener(null);
        } else {
            customDropdown.setOnClickListener(onClickListener);
        }
    }

    public static void setEditTextEditableState(@Nullable AppCompatEditText editText, @Nullable CustomEditText customEditText, boolean enableEdit) {


        // Either field may be null, and each non-null field is switched on its own. The custom
        // field also gets its listener state updated.
        if (customEditText != null) {
            customEditText.setClickable(enableEdit);
            customEditText.setEditTextListener(enableEdit);
            customEditText.setEnabled(enableEdit);
        }

        if (editText != null) {
            editText.setClickable(enableEdit);
            editText.setEnabled(enableEdit);
        }
    }

    public static void setCheckboxEditableState(CustomCheckBox customCheckBox, boolean enableEdit) {
        customCheckBox.setEditCheckBoxListener(enableEdit);
    }


    /**
     * Enable and disable radio buttons
     *
     * @param customRadioButton
     * @param enableEdit
     */
    public static void setRadioButtonEditableState(CustomRadioButton customRadioButton, boolean enableEdit) {
        customRadioButton.setEditRadioButtonListener(enableEdit);
    }

    /**
     * Enable and disable export switch
     *
     * @param switchExported
     * @param enableEdit
     */
    public static void setSwitchEditableState(Switch switchExported, boolean enableEdit) {
        switchExported.setEnabled(enableEdit);
    }

    //endregion


    /**
     * Shows the login form: starts the fade in animation, hides the progress bar and makes the
     * container visible.
     *
     * @param containerLoginImage
     * @param progressBar
     * @param appLayout
     */
    public static void showLoginForm(final Animation containerLoginImage, final ProgressBar progressBar, final View appLayout) {

        // Each argument is optional. start() restarts the login fade that animateLanding handed
        // over.
        if (containerLoginImage != null) {
            containerLoginImage.start();
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (appLayout != null) {
            appLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method will convert date in string format to Android relative time span.
     *
     * @param context
     * @param date
     * @param minuteResolution
     * @param flags
     * @return
     */
    public static String convertDateToRelativeTimeSpan(Context context, String date, long minuteResolution, @Nullable int flags) {

        //Convert date string to Date
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Today's date in the same pattern is compared as text, so only an input written exactly
        // as yyyy-MM-dd for today gets the today string.
        String currentSystemTime = dateFormat.format(new Date());
        Date convertedDate;

        // The result stays empty when the input cannot be parsed, so the caller gets an empty
        // string instead of an exception.
        String relativeTimeText = "";

        try {
            convertedDate = dateFormat.parse(date);

            if (date.equals(currentSystemTime)) {
                relativeTimeText = context.getString(R.string.today_date);
            } else {
                // Any other date is measured from its parsed local midnight to now.
                // minuteResolution and flags go to DateUtils unchanged, so with DAY_IN_MILLIS a
                // date two days back reads as a phrase such as 2 days ago.
                relativeTimeText = String.valueOf(DateUtils.getRelativeTimeSpanString
                        (convertedDate.getTime(),
                                System.currentTimeMillis(),
                                minuteResolution,
                                flags));
            }

        } catch (ParseException e) {
            LogHelper.e(TAG, "convertDateToRelativeTimeSpan(): Error parsing date format: " + e.getMessage());
        }

        // Returns relative time
        return relativeTimeText;
    }

    public static String removeInitialZeros(String str) {
        // Every leading zero is removed: 0045 becomes 45 and 000 becomes the empty string. Null or
        // empty input is returned unchanged.
        if (str != null && !str.isEmpty()) {
            while (str.startsWith("0")) {
                str = str.substring(1);
            }
        }

        return str;
    }

    //region -- Progress bar

    public static void showLoadingProgressBar(Activity activity, ProgressDialog pBar) {
        // Nothing is shown once the activity is finishing, and the isShowing check makes repeated
        // calls harmless.
        if (!activity.isFinishing()) {
            if (pBar != null && !pBar.isShowing()) {
                pBar.show();
            }
        }
    }

    public static void hideProgressBar(Activity activity, ProgressDialog pBar) {
        // As with showing, nothing is dismissed while the activity is finishing, and a dialog that
        // is not showing is left alone.
        if (!activity.isFinishing()) {
            if (pBar != null && pBar.isShowing()) {
                pBar.dismiss();
            }
        }
    }

    /**
     * Create popup menu
     *
     * @param ctx
     * @param v
     * @param menuId
     * @param listener
     * @return
     */
    public static PopupMenu createPopupMenu(Context ctx, View v, @MenuRes int menuId, PopupMenu.OnMenuItemClickListener listener) {

        // The menu is inflated and wired to the listener but not shown, so the caller must call
        // show() on the returned popup.
        PopupMenu popup = new PopupMenu(ctx, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuId, popup.getMenu());
        //Set up the listener methods(click listener)
        popup.setOnMenuItemClickListener(listener);

        return popup;
    }

    /**
     * Shows or hides a menu item
     *
     * @param popupMenu
     * @param menuItemId
     * @param state
     */
    public static void showHideMenuItem(PopupMenu popupMenu, @IdRes int menuItemId, boolean state) {

        // findItem returns null for an id that is not in this popup's menu, so menuItemId must
        // belong to the menu inflated into it.
        MenuItem menuItem = popupMenu.getMenu().findItem(menuItemId);
        menuItem.setVisible(state);
    }

    /**
     * Create single choice items alert
     *
     * @param activity
     * @param title
     * @param items
     * @param clickListener
     * @return
     */
    public static android.app.AlertDialog createSingleChoiceDialog(final Activity activity, String title, List<String> items, DialogInterface.OnClickListener clickListener) {

        // The setup matches createDropdownDialog, except that row 0 starts checked and the rows
        // get no custom bullets.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);

        ArrayAdapter<String> modelAdapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice, items);

        // Add choices
        builder.setSingleChoiceItems(modelAdapter, 0, clickListener);
        builder.setAdapter(modelAdapter, clickListener);
        builder.setCancelable(false);

        TextView titleTextView = InjectViewsHelper.injectTitleTextView(activity, title, 21);
        titleTextView.setPadding(30, 20, 0, 20);

        builder.setTitle(title);

        final android.app.AlertDialog alert = builder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                final ListView listView = ((android.app.AlertDialog) dialogInterface).getListView();

                ListAdapter listAdapter = listView.getAdapter();
                final int resID = activity.getResources().getIdentifier("titleDivider", "id", "android");

                View divider = alert.findViewById(resID);
                if (null != divider) {
                    divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.PrimaryColor));
                }
                listView.setAdapter(new ListAdapter() {
                    @Override
                    public boolean areAllItemsEnabled() {
                        return listAdapter.areAllItemsEnabled();
                    }

                    @Override
                    public boolean isEnabled(int i) {
                        return listAdapter.isEnabled(i);
                    }

                    @Override
                    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
                        listAdapter.registerDataSetObserver(dataSetObserver);
                    }

                    @Override
                    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
                        listAdapter.unregisterDataSetObserver(dataSetObserver);
                    }

                    @Override
                    public int getCount() {
                        return listAdapter.getCount();
                    }

                    @Override
                    public Object getItem(int i) {
                        return listAdapter.getItem(i);
                    }

                    @Override
                    public long getItemId(int i) {
                        return listAdapter.getItemId(i);
                    }

                    @Override
                    public boolean hasStableIds() {
                        return listAdapter.hasStableIds();
                    }

                    @Override
                    public View getView(final int i, View view, ViewGroup viewGroup) {
                        View v = listAdapter.getView(i, view, viewGroup);
                        TextView tv = (TextView) v;
                        // Rows are resized as in createDropdownDialog, but their check marks are
                        // left as the adapter drew them.
                        tv.setTextSize(16);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
                        } else {
                            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 110));
                        }
                        listView.setDivider(null);
                        return v;
                    }

                    @Override
                    public int getItemViewType(int i) {
                        return listAdapter.getItemViewType(i);
                    }

                    @Override
                    public int getViewTypeCount() {
                        return listAdapter.getViewTypeCount();
                    }

                    @Override
                    public boolean isEmpty() {
                        return listAdapter.isEmpty();
                    }
                });
            }
        });

        alert.setCancelable(true);
        alert.show();
        alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setGravity(Gravity.CENTER);

        // The dialog is returned already showing, so callers can dismiss it directly.
        return alert;
    }
}
