package com.solvora.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.message.cars.item.MessageCarsResource;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.user.UserResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.squareup.picasso.Picasso;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.MessagesActivity;
import com.solvora.adapters.binders.MessageDataBinder;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.CurrencyHelper;
import com.solvora.ui.UiUxUtils;

import java.util.Date;
import java.util.List;

/**
 * Message app - message Fragment
 */
public class MessageListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
                                                             TextWatcher,
                                                             View.OnClickListener {

    //--------------------------------------------------------------------------------------------
    // Variables
    //--------------------------------------------------------------------------------------------
    public static final String TAG = MessageListFragment.class.getSimpleName();

    /**
     * Assigned in init() from getActivity(); every other method relies on it being set there
     * before any callback arrives.
     */
    private MessagesActivity mActivity;
    /**
     * Set only in onCreateOptionsMenu; a response that arrives before it leaves its archive state
     * in mArchived, which onCreateOptionsMenu applies.
     */
    private Menu mMenu;
    /**
     * The archive state handleArchiveMenu was last given; -1, both entries hidden as the menu
     * starts, until the thread's answer comes.
     */
    private int mArchived = -1;

    private TextView mTitleText;
    private TextView mPriceText;

    private ListView mListView;
    private EditText mMessageText;
    private ImageView mSend;
    private ImageView mImageStock;

    /**
     * Holds the list returned by the last successful request; addSentMessageToList appends to it
     * in place so the adapter sees the new row.
     */
    private List<MessageCarsResource> mItemsList;
    private String mTitle;
    private String mSubTitle;

    private MessageDataBinder mAdapterListView;

    private View mEmptyListView;


    //--------------------------------------------------------------------------------------------
    // Override
    //--------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);

        setHasOptionsMenu(true);

        init(view);

        return view;
    }


    //--------------------------------------------------------------------------------------------
    // UI Initialization
    //--------------------------------------------------------------------------------------------

    /**
     * Initialize all TextView and Button of the xml layout
     *
     * @param view view from the onCreateView
     */
    private void init(View view) {
        // Must run before setUpToolbar and the request below, since both read state from the
        // activity.
        mActivity = (MessagesActivity) getActivity();

        setUpToolbar();

        // Initialize Views
        mEmptyListView = view.findViewById(R.id.layout_message_empty);
        mEmptyListView.setVisibility(View.INVISIBLE);
        mListView = (ListView) view.findViewById(R.id.lv_message_list);
        mMessageText = (EditText) view.findViewById(R.id.et_message_input);
        mSend = (ImageView) view.findViewById(R.id.iv_message_send);
        mImageStock = (ImageView) view.findViewById(R.id.iv_message_stock);
        mTitleText = (TextView) view.findViewById(R.id.tv_message_title);
        mPriceText = (TextView) view.findViewById(R.id.tv_message_price);

        mMessageText.addTextChangedListener(this);

        // Listeners
        mSend.setOnClickListener(this);

        // Check from what activity this fragment has been called and send the request accordingly
        // If we come from the leads activity, the message thread id is taken from the lead
        // Else we take it from the message thread item
        boolean threadIdZero = 0L == mActivity.getLeadMessageThreadId();
        // A lead id of 0 or a lead thread id of 0 means the fragment was opened from the thread
        // list, so the thread id comes from the selected thread instead.
        if (mActivity.getLeadId() == 0 || threadIdZero) {
            // Check if there is a selected message thread item
            if (null != mActivity.getSelectedMessageThreadResource()) {
                mActivity.requestMessageThreadItem(mActivity.getSelectedMessageThreadResource().getThreadId());
            } else {
                // Show error message "Cannot find message thread item"
                mEmptyListView.setVisibility(View.VISIBLE);
                Toast.makeText(mActivity, getString(R.string.error_could_not_find_message_item),
                               Toast.LENGTH_SHORT).show();
            }
        } else {
            mActivity.requestMessageThreadItem(mActivity.getLeadMessageThreadId());
        }

        // The tracked id is the selected thread id when one exists, otherwise the lead's thread
        // id, which may be 0 when neither is set.
        CrmCarsApplication app = CrmCarsApplication.getInstance();
        app.getAppTrackers(getContext())
                     .trackPage("message_details",
                                TrackingInfo.pageMessageDetails("message_details",
                                                                AuthSharedPrefsManager.getAuthenticationEmail(
                                                                        app.getSharedPreferences()),
                                                                mActivity.getSelectedMessageThreadResource() != null ?
                                                                        mActivity.getSelectedMessageThreadResource().getThreadId() :
                                                                        mActivity.getLeadMessageThreadId()));
    }

    /**
     * Callback when the message thread item is retrieved with success
     * and handle the response
     */
    public void handleResponse(MessageThreadCarsResource messagesThreadItem) {
        handleSuccessRequest(messagesThreadItem.getMessageList());
        // A thread whose listing is gone comes without a product, as in handleResponseFromLead.
        if (null != messagesThreadItem.getProduct()) {
            handleStockRequest(messagesThreadItem.getProduct());
        }

        handleArchiveMenu(messagesThreadItem.getArchived());
    }

    /**
     * Callback when the message thread item is retrieved with success
     * and handle the response
     */
    public void handleResponseFromLead(MessageThreadCarsResource messagesThreadItem) {
        handleSuccessRequest(messagesThreadItem.getMessageList());

        if (null != messagesThreadItem.getProduct()) {
            handleStockRequest(messagesThreadItem.getProduct());
        }

        // -1 hides both archive and unarchive entries, because a thread opened from a lead carries
        // no archived state here.
        handleArchiveMenu(-1);
    }

    /**
     * Handle the success response from the initial request
     * and fills all the stock item part
     */
    public void handleSuccessRequest(List<MessageCarsResource> messageCarsResourceList) {
        // Stop loading progress bar
        mActivity.getLoadingProgressBar().dismiss();
        // Replaces any earlier list, so a second response discards messages added locally by
        // addSentMessageToList.
        mItemsList = messageCarsResourceList;


        // An empty or null list hides the input and send button, so nothing can be sent into a
        // thread that has no messages.
        if (mItemsList == null || mItemsList.isEmpty()) {
            // Show error message
            mEmptyListView.setVisibility(View.VISIBLE);
            mSend.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);

            // Display error to the logs
            LogHelper.e(TAG, "handleSuccessListPageRequest(): No items to retrieve");
        } else {
            mEmptyListView.setVisibility(View.GONE);
            mSend.setVisibility(View.VISIBLE);
            mMessageText.setVisibility(View.VISIBLE);


            // A new adapter is built for every successful response instead of updating the old
            // one.
            mAdapterListView = new MessageDataBinder(mActivity, mItemsList);
            mListView.setAdapter(mAdapterListView);

            // Set the actionbar title and subtitle
            if (mActivity.getSupportActionBar() != null && !mItemsList.isEmpty()) {
                // Add a subtitle with the message ID
                mSubTitle = "# " + mItemsList.get(0).getThreadId();
                // Add a title with the message sender
                if (!isNullOrEmptyOrWhiteSpaces(mItemsList.get(0).getFromName())) {
                    mTitle = mItemsList.get(0).getFromName();
                } else {
                    mTitle = null;
                }

                // A null title is passed when the sender name is blank, so the action bar shows no
                // title.
                mActivity.getSupportActionBar().setTitle(mTitle);
                mActivity.getSupportActionBar().setSubtitle(mSubTitle);

                // Stores the thread id from the first message so that archive actions and sends
                // without a selected thread use it.
                mActivity.setLeadMessageThreadId(mItemsList.get(0).getThreadId());
            }
        }
    }

    /**
     * stockResource must be non-null; make and model are joined with a space, so a null part shows
     * as the text "null".
     */
    private void handleStockRequest(StockCarsResource stockResource) {
        // Load the image
        Picasso.with(mActivity)
                .load(stockResource.getImage())
                .placeholder(R.drawable.ic_no_image_list)
                .into(mImageStock);

        // Load the title
        String strTitle = stockResource.getMakeName() + " " + stockResource.getModelName();

        mTitleText.setText(strTitle);

        // Load the price
        if (!TextUtils.isEmpty(stockResource.getPrice())) {
            mPriceText.setVisibility(View.VISIBLE);
            String strPrice = CurrencyHelper.formatCurrency(mActivity, stockResource.getPrice());
            mPriceText.setText(strPrice);
        } else {
            // INVISIBLE keeps the price view's space so the layout does not shift when no price is
            // given.
            mPriceText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * archived is 1 for archived, -1 to hide both menu entries, and any other value for not
     * archived.
     */
    public void handleArchiveMenu(int archived) {
        mArchived = archived;
        if (mMenu == null) {
            return;
        }
        // Handle the menu (archive/unarchive)
        MenuItem archive = mMenu.findItem(R.id.action_message_archive);
        MenuItem unarchive = mMenu.findItem(R.id.action_message_unarchive);

        if (archived != -1) {
            if (archived == 1) {
                archive.setVisible(false);
                unarchive.setVisible(true);
            } else {
                archive.setVisible(true);
                unarchive.setVisible(false);
            }
        } else {
            archive.setVisible(false);
            unarchive.setVisible(false);
        }
    }

    /**
     * Method that it will be called when the request fail
     *
     * @param throwable throwable item
     */
    public void handleFailureRequest(Throwable throwable) {
        // Stop the loader
        mActivity.getLoadingProgressBar().dismiss();

        // Display the view when the list is empty
        if (mItemsList == null || mItemsList.isEmpty() || null == mAdapterListView || mAdapterListView.getCount() == 0) {
            // The empty view is shown only when nothing is displayed yet, so a failure after a
            // successful load keeps the existing messages visible.
            mEmptyListView.setVisibility(View.VISIBLE);
            mSend.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);
        }
        LogHelper.d(TAG, throwable.toString());
        Toast.makeText(mActivity, getString(R.string.error_could_not_fetch_data), Toast.LENGTH_SHORT).show();
    }

    private void setUpToolbar() {
        if (mActivity.getToolbar() != null) {
            // Reset title and subtitle
            mActivity.getToolbar().setSubtitle("");
            // Reset back arrow navigation
            UiUxUtils.resetToolbarBackArrow(mActivity.getDrawerToggle());
            // Restore back arrow navigation
            UiUxUtils.setBackArrowNavigationDrawer(mActivity.getToolbar(), mTitle != null ? mTitle : getString(
                    R.string.message_toolbar_list_title),
                                                   mSubTitle != null ? mSubTitle : getString(
                                                           R.string.message_toolbar_list_title), mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != v) {
            switch (v.getId()) {
                case R.id.iv_message_send:
                    // Whitespace-only input is ignored, matching the send icon staying in its
                    // normal state in afterTextChanged.
                    if (mMessageText == null || mMessageText.getText() == null ||
                        isNullOrEmptyOrWhiteSpaces(mMessageText.getText().toString())) {
                        return;
                    }
                    // Get the message and trim it
                    String msg = mMessageText.getText().toString().trim();

                    // Check from what activity this fragment has been called and send the request accordingly
                    // If we come from the leads activity, the message thread id is taken from the lead
                    // Else we take it from the message thread item
                    if (null != mActivity.getSelectedMessageThreadResource()) {
                        // Sends use the selected thread when one exists, otherwise the lead thread
                        // id stored from the response.
                        mActivity.createMessage(mActivity.getSelectedMessageThreadResource().getThreadId(), msg);
                    } else {
                        mActivity.createMessage(mActivity.getLeadMessageThreadId(), msg);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    private boolean isNullOrEmptyOrWhiteSpaces(String text) {
        return text == null || text.trim().isEmpty();
    }


    //--------------------------------------------------------------------------------------------
    // TextWatcher
    //--------------------------------------------------------------------------------------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Method stub.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Method stub.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The icon is highlighted only when the text has at least one non-whitespace character.
        if (s.length() > 0 && !isNullOrEmptyOrWhiteSpaces(s.toString())) {
            mSend.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_send_selected));
        } else {
            mSend.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_send_normal));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setUpToolbar();
    }

    @Override
    public void onRefresh() {
        // Method stub for the moment
    }


    /**
     * Only appends when a list was already loaded; otherwise the sent message is reported as a
     * failure to the user.
     */
    public void addSentMessageToList(String message) {

        // Check if the list is not empty
        if (null != mItemsList && !mItemsList.isEmpty()) {

            MessageCarsResource messageCarsResource = new MessageCarsResource();

            // Get the user info
            UserResource userInfoFromPrefs = AuthSharedPrefsManager.getUserInfoFromPrefs(
                    CrmCarsApplication.getInstance().getSharedPreferences());

            // Set up the new message parameters
            messageCarsResource.setMessageText(message);
            // Clears the input box while the new row is being built, so the text is gone even
            // though the row is added below.
            mMessageText.getText().clear();
            // The timestamp uses the device clock in the format "yyyy-MM-dd HH:mm:ss", for example
            // "2020-01-31 14:05:09".
            messageCarsResource.setMessageDate(UiUxUtils.parseDateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
            messageCarsResource.setArchived(0);
            messageCarsResource.setDirection(0);
            // The local row takes the id of the thread shown, which handleSuccessRequest stored.
            messageCarsResource.setThreadId(mActivity.getLeadMessageThreadId());

            // Set up the user info
            if (userInfoFromPrefs.getFirstName() != null) {
                messageCarsResource.setFromName(userInfoFromPrefs.getFirstName());
            }
            if (userInfoFromPrefs.getLastName() != null) {
                // With no first name the last name stands alone.
                messageCarsResource.setFromName(messageCarsResource.getFromName() != null
                        ? messageCarsResource.getFromName() + " " + userInfoFromPrefs.getLastName()
                        : userInfoFromPrefs.getLastName());
            }
            if (userInfoFromPrefs.getEmail() != null) {
                messageCarsResource.setFromEmail(userInfoFromPrefs.getEmail());
            }

            // Appending to mItemsList changes the list the adapter was built with, so
            // notifyDataSetChanged is enough to show the row.
            mItemsList.add(messageCarsResource);
            ((MessageDataBinder) mListView.getAdapter()).notifyDataSetChanged();
        } else {
            LogHelper.e(TAG, "addSentMessageToList(): message list is null or empty");
            Toast.makeText(mActivity, mActivity.getString(R.string.error_send_message), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_message, menu);
        // Kept so handleArchiveMenu can toggle entries after the thread response arrives.
        mMenu = menu;
        handleArchiveMenu(mArchived);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Check for internet connection
        if (!ConnectionHelper.hasInternetConnection(mActivity)) {
            // No internet connection, show error message
            Toast.makeText(mActivity, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            // Without a connection the menu action is skipped and only the toast is shown.
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.action_message_archive: {
                // Archive uses the lead thread id, which handleSuccessRequest sets from the loaded
                // messages.
                mActivity.editArchiveMessageThread(mActivity.getLeadMessageThreadId(), 1);
                break;
            }
            case R.id.action_message_unarchive: {
                mActivity.editArchiveMessageThread(mActivity.getLeadMessageThreadId(), 0);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
