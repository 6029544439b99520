/*
 * Fills one row of a stock list from a single car resource, or shows a loading row, depending on
 * the binder's view type. layoutResId, onCreateViewHolder and onBindViewHolder each switch on that
 * same type. A LIST binder inflates the stock layout, wraps it in ListViewHolder and fills it from
 * the resource, while a LOADING_VIEW binder gets a bare ProgressViewHolder and no binding. The
 * row's click and menu handlers do not read the bound resource; they act on the item StockActivity
 * reports as selected, so that selection must be set before they run, and the archive actions
 * clear it afterwards.
 */
package com.solvora.adapters.binders;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.utils.General;
import com.belvibex.crm.core.webservices.enums.StockItemStatus;
import com.squareup.picasso.Picasso;
import com.solvora.R;
import com.solvora.activities.StockActivity;
import com.solvora.adapters.base.BinderViewType;
import com.solvora.adapters.recycler.RecyclerBinder;
import com.solvora.helpers.CurrencyHelper;
import com.solvora.helpers.ShareHelper;
import com.solvora.ui.UiUxUtils;

/**
 * One binder per row: the resource and the view type are fixed at construction, and each callback
 * reads them back.
 */
public class StockDataBinder extends RecyclerBinder<BinderViewType> {

    /**
     * Log tag taken from the class name and used by the click handlers.
     */
    private static final String TAG = StockDataBinder.class.getSimpleName();

    /**
     * Typed as StockActivity rather than a plain context, because the holders call its selection,
     * request and status-update methods.
     */
    private StockActivity mActivity;
    /**
     * The single car whose fields this binder writes into the row; nothing shown here replaces it
     * after construction.
     */
    private StockCarsResource mStockResource;

    public StockDataBinder(StockActivity context, StockCarsResource stockResource, BinderViewType type) {
        super(context, type);
        this.mActivity = context;
        this.mStockResource = stockResource;
    }

    /**
     * Any view type other than LOADING_VIEW falls back to the stock row layout, so an unlisted
     * type still inflates a full list item.
     */
    @Override
    public int layoutResId() {
        int resId;

        switch (getViewType()) {

            case LIST:
                resId = R.layout.stock_list_item;
                break;

            case LOADING_VIEW:
                resId = R.layout.list_loading_view_item;
                break;

            default:
                resId = R.layout.stock_list_item;
                break;

        }

        return resId;
    }

    /**
     * Unlike layoutResId, this method defaults to the progress holder. An unlisted type therefore
     * gets the stock layout but a holder that binds nothing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {

        RecyclerView.ViewHolder holder;

        switch (getViewType()) {

            case LIST:
                holder = new ListViewHolder(view);
                break;

            case LOADING_VIEW:
                holder = new ProgressViewHolder(view);
                break;

            default:
                holder = new ProgressViewHolder(view);
                break;

        }

        return holder;
    }

    /**
     * Only LIST rows are filled, and position is not used because the binder already holds its one
     * resource. Each branch below writes its views in both cases, which matters because recycled
     * holders keep the values from the car they showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getViewType()) {

            case LIST:

                ListViewHolder item = (ListViewHolder) holder;

                // The first picture is the cover. With no pictures, a placeholder drawable is
                // scaled to fit inside the view rather than cropped.
                if (mStockResource.getPictures() != null && mStockResource.getPictures().size() > 0) {
                    item.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Picasso.with(mActivity)
                            .load(mStockResource.getPictures().get(0).getUri())
                            .into(item.backgroundImage);
                } else {
                    item.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Picasso.with(mActivity)
                            .load(R.drawable.ic_no_image_list)
                            .into(item.backgroundImage);
                }

                // The title is the make, then a space and the model. With make "Ford" and model
                // "Focus" the text becomes "Ford Focus". With no make the text is cleared first,
                // so the appended model does not follow an older car's make.
                if (mStockResource.getMakeName() != null) {
                    item.tvTitle.setText(mStockResource.getMakeName());
                } else {
                    item.tvTitle.setText("");
                }

                if (mStockResource.getModelName() != null) {
                    item.tvTitle.append(mActivity.getString(R.string.space_string) + mStockResource.getModelName());
                }

                // The bullet next to the price is shown only when a price exists. A missing value
                // is written as the space string rather than left unchanged.
                if (mStockResource.getPrice() != null) {
                    item.tvPrice.setText(CurrencyHelper.formatCurrency(mActivity, mStockResource.getPrice()));
                    item.tvBulletPrice.setVisibility(View.VISIBLE);
                } else {
                    item.tvBulletPrice.setVisibility(View.GONE);
                    item.tvPrice.setText(mActivity.getString(R.string.space_string));
                }

                // A missing registration year also hides the price bullet, so the bullet's final
                // state depends on both the price and the year.
                if (mStockResource.getRegistrationDateYear() != null) {
                    item.tvRegistrationDate.setText(mStockResource.getRegistrationDateYear());
                } else {
                    item.tvBulletPrice.setVisibility(View.GONE);
                    item.tvRegistrationDate.setText(mActivity.getString(R.string.space_string));
                }

                // Mileage is a primitive, so zero counts as unknown. A mileage of 12000 shows as
                // "12000", then a space and the kilometre abbreviation string.
                if (mStockResource.getMileage() != 0) {
                    item.tvMiles.setText(String.valueOf(mStockResource.getMileage()));
                    item.tvMiles.append(mActivity.getString(R.string.space_string) + mActivity.getString(R.string.kilometers_abbreviation));
                    item.tvBulletKms.setVisibility(View.VISIBLE);
                } else {
                    item.tvBulletKms.setVisibility(View.GONE);
                    item.tvMiles.setText(mActivity.getString(R.string.space_string));
                }

                // A missing fuel type also hides the kilometre bullet, overriding the visible
                // state set just above.
                if (mStockResource.getFuelType() != null) {
                    item.tvFuel.setText(mStockResource.getFuelType());
                } else {
                    item.tvBulletKms.setVisibility(View.GONE);
                    item.tvFuel.setText(mActivity.getString(R.string.space_string));
                }

                // Unlike the other text fields, an empty plate string is treated the same as null.
                if (mStockResource.getLicensePlate() != null && !mStockResource.getLicensePlate().isEmpty()) {
                    item.tvLicencePlate.setText(mStockResource.getLicensePlate());
                    item.tvBulletLicence.setVisibility(View.VISIBLE);
                } else {
                    item.tvBulletLicence.setVisibility(View.GONE);
                    item.tvLicencePlate.setText(mActivity.getString(R.string.space_string));
                }

                // The entry date is shown as an abbreviated relative span at minute resolution.
                // When the date is absent, the licence bullet is hidden too.
                if (mStockResource.getEntryDate() != null) {
                    item.tvStockAge.setText(UiUxUtils.convertDateToRelativeTimeSpan(mActivity, mStockResource.getEntryDate(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
                } else {
                    item.tvBulletLicence.setVisibility(View.GONE);
                    item.tvStockAge.setText(mActivity.getString(R.string.space_string));
                }

                // Each partner icon pair is reset before the loop, so only partners found in this
                // resource are shown. OLX icons start GONE and collapse, while Stradia icons start
                // INVISIBLE and keep their space.
                if (mStockResource.getExportPartners() != null && !mStockResource.getExportPartners().isEmpty()) {
                    item.rlExportedAds.setVisibility(View.VISIBLE);
                    item.ivExportedAdOlx.setVisibility(View.GONE);
                    item.ivExportedAdOlxStatus.setVisibility(View.GONE);
                    item.ivExportedAdStradia.setVisibility(View.INVISIBLE);
                    item.ivExportedAdStradiaStatus.setVisibility(View.INVISIBLE);

                    for (int i = 0; i < mStockResource.getExportPartners().size(); i++) {
                        // A partner counts as OLX when its name starts with "olx" and the
                        // resource's OLX visibility flag is on; null entries are skipped. For
                        // partners "olx_a" and "stradia_b" with both flags on, all four icons
                        // become visible.
                        if (mStockResource.isStockOlxExportVisible() && mStockResource.getExportPartners().get(i) != null && mStockResource.getExportPartners().get(i).getPartnerName().startsWith("olx")) {
                            item.ivExportedAdOlx.setVisibility(View.VISIBLE);
                            item.ivExportedAdOlxStatus.setVisibility(View.VISIBLE);
                        }

                        if (mStockResource.isStockStradiaExportVisible() && mStockResource.getExportPartners().get(i) != null && mStockResource.getExportPartners().get(i).getPartnerName().startsWith("stradia")) {
                            item.ivExportedAdStradia.setVisibility(View.VISIBLE);
                            item.ivExportedAdStradiaStatus.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // With no partners, the whole export area keeps its space but shows nothing.
                    item.rlExportedAds.setVisibility(View.INVISIBLE);
                }

                // The done or error icon depends only on each export flag, not on the partner
                // list. It is set even when the icon is hidden.
                if (mStockResource.isOlxExport()) {
                    item.ivExportedAdOlxStatus.setImageResource(R.drawable.ic_export_done);
                } else {
                    item.ivExportedAdOlxStatus.setImageResource(R.drawable.ic_export_error_small);
                }

                if (mStockResource.isStradiaExport()) {
                    item.ivExportedAdStradiaStatus.setImageResource(R.drawable.ic_export_done);
                } else {
                    item.ivExportedAdStradiaStatus.setImageResource(R.drawable.ic_export_error_small);
                }

                // Status 10 marks an archived item
                if (mStockResource.getStatus() != StockItemStatus.STOCK_ARCHIVED) {
                    UiUxUtils.showHideMenuItem(item.mMenu, R.id.action_archive, true);
                    UiUxUtils.showHideMenuItem(item.mMenu, R.id.action_unarchive, false);
                } else {
                    UiUxUtils.showHideMenuItem(item.mMenu, R.id.action_archive, false);
                    UiUxUtils.showHideMenuItem(item.mMenu, R.id.action_unarchive, true);
                }

                // Archived items hide the quick-action strip, and the popup menu above offers
                // unarchive in place of archive.
                if (mStockResource.getStatus() == StockItemStatus.STOCK_ARCHIVED) {
                    item.llQuickActions.setVisibility(View.GONE);
                } else {
                    item.llQuickActions.setVisibility(View.VISIBLE);
                }

                break;

            default:

                break;

        }
    }

    /**
     * Holds the views of one stock row and handles its clicks. As an inner class, it reaches the
     * binder's activity through mActivity.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        RelativeLayout topLayout;
        ImageView backgroundImage;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvRegistrationDate;
        TextView tvMiles;
        TextView tvStockAge;
        TextView tvFuel;
        TextView tvLicencePlate;
        TextView tvBulletPrice;
        TextView tvBulletKms;
        TextView tvBulletLicence;
        ImageView ivExportedAdOlx;
        ImageView ivExportedAdOlxStatus;
        ImageView ivExportedAdStradia;
        ImageView ivExportedAdStradiaStatus;
        ImageView ivOverflow;
        RelativeLayout rlExportedAds;
        PopupMenu mMenu;
        LinearLayout llQuickActions;

        /**
         * Looks up every child view once, builds the overflow popup and wires the click listeners,
         * so onBindViewHolder only has to set content.
         */
        public ListViewHolder(View view) {
            super(view);

            topLayout = (RelativeLayout) view.findViewById(R.id.list_top_layout);
            backgroundImage = (ImageView) view.findViewById(R.id.list_background_image);
            tvTitle = (TextView) view.findViewById(R.id.tv_list_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_list_price);
            tvRegistrationDate = (TextView) view.findViewById(R.id.tv_list_registration_date);
            tvMiles = (TextView) view.findViewById(R.id.tv_list_miles);
            tvStockAge = (TextView) view.findViewById(R.id.tv_stock_age);
            tvFuel = (TextView) view.findViewById(R.id.tv_list_fuel);
            tvLicencePlate = (TextView) view.findViewById(R.id.tv_list_licence_plate);
            tvBulletPrice = (TextView) view.findViewById(R.id.price_bullet);
            tvBulletKms = (TextView) view.findViewById(R.id.kms_bullet);
            tvBulletLicence = (TextView) view.findViewById(R.id.licence_bullet);
            ivExportedAdOlx = (ImageView) view.findViewById(R.id.iv_stock_exp_olx);
            ivExportedAdOlxStatus = (ImageView) view.findViewById(R.id.iv_stock_exp_olx_status);
            ivExportedAdStradia = (ImageView) view.findViewById(R.id.iv_stock_exp_stradia);
            ivExportedAdStradiaStatus = (ImageView) view.findViewById(R.id.iv_stock_exp_stradia_status);
            ivOverflow = (ImageView) view.findViewById(R.id.iv_overflow);
            rlExportedAds = (RelativeLayout) view.findViewById(R.id.stock_exported_ads);

            // The popup is anchored to the overflow icon and reports menu item clicks back to this
            // holder's onMenuItemClick.
            mMenu = UiUxUtils.createPopupMenu(mActivity, ivOverflow, R.menu.menu_stock_actions, this);

            llQuickActions = (LinearLayout) view.findViewById(R.id.stock_quick_actions);

            view.findViewById(R.id.quick_action_mail).setOnClickListener(this);
            view.findViewById(R.id.quick_action_sms).setOnClickListener(this);

            // The WhatsApp action gets a listener when General.hasAppInstalled reports
            // "com.whatsapp". Otherwise the button is hidden when General.isIntentAvailable
            // reports a SENDTO handler for "smsto:", and keeps the listener when it does not.
            if (General.hasAppInstalled(mActivity, "com.whatsapp")) {
                view.findViewById(R.id.quick_action_whatsapp).setOnClickListener(this);
            } else {

                Uri uri = Uri.parse("smsto:");
                if (General.isIntentAvailable(mActivity, Intent.ACTION_SENDTO, uri)) {
                    view.findViewById(R.id.quick_action_whatsapp).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.quick_action_whatsapp).setOnClickListener(this);
                }
            }

            topLayout.setOnClickListener(this);
            ivOverflow.setOnClickListener(this);
        }

        /**
         * Every branch reads the activity's selected item, not the resource bound to this row.
         */
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.list_top_layout:
                    // With no selected item, nothing is requested and an error is logged.
                    if (mActivity.getSelectedStockCarItem() == null) {
                        LogHelper.e(TAG, "Clicked on item but selected is null");
                        return;
                    }

                    // The product id is narrowed to int before it is passed to requestStockItem.
                    mActivity.requestStockItem((int) mActivity.getSelectedStockCarItem().getProductId());

                    LogHelper.e("Clicked", "Look this is selected: " + mActivity.getSelectedStockCarItem().getProductId());
                    break;

                case R.id.iv_overflow:
                    // The menu opens only when an item is selected, since both menu actions work
                    // on that item.
                    if(mActivity.getSelectedStockCarItem() != null){
                        mMenu.show();
                    }
                    break;

                case R.id.quick_action_sms:

                    Log.e(TAG, "QuickAction Price " + mActivity.getSelectedStockCarItem().getPrice());

                    ShareHelper.sendSms(mActivity, mActivity.getSelectedStockCarItem(), mActivity.getLoadingProgressBar());

                    break;

                case R.id.quick_action_mail:

                    Log.e(TAG, "QuickAction Price " + mActivity.getSelectedStockCarItem().getPrice());

                    ShareHelper.createEmailIntent(mActivity, mActivity.getSelectedStockCarItem());

                    break;

                case R.id.quick_action_whatsapp:

                    Log.e(TAG, "QuickAction Price " + mActivity.getSelectedStockCarItem().getPrice());

                    ShareHelper.sendSmsWhatsApp(mActivity, mActivity.getSelectedStockCarItem(), mActivity.getLoadingProgressBar());

                    break;

                default:
                    break;

            }

        }

        /**
         * Archive and unarchive send the new status for the selected item through the activity,
         * then clear the selection. Returning false tells PopupMenu the click was not consumed.
         */
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            switch (menuItem.getItemId()) {

                case R.id.action_archive:
                    mActivity.updateStockItemStatus(mActivity.getSelectedStockCarItem().getProductId(), StockItemStatus.STOCK_ARCHIVED, true);
                    mActivity.setSelectedStockCarItem(null);
                    break;

                case R.id.action_unarchive:
                    mActivity.updateStockItemStatus(mActivity.getSelectedStockCarItem().getProductId(), StockItemStatus.STOCK_ACTIVE, true);
                    mActivity.setSelectedStockCarItem(null);
                default:
                    break;

            }

            return false;
        }

    }

    /**
     * Row for the loading view; it has no child views to look up and nothing to bind.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View view) {
            super(view);

        }
    }

}
