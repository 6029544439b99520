/*
 * Hosts the messaging screen and shows either a paged list of message threads or a single thread,
 * then runs the network calls those fragments need. onCreate picks the fragment from the launch
 * intent. The fragments call back into the public request methods, which look the fragment up
 * again by its tag and hand it the results. Each request checks connectivity first and reads the
 * stored auth token. On a 401 it renews the token and repeats itself, or logs the user out when
 * renewal throws. One progress dialog created in onCreate is shared by all requests, and the last
 * loaded thread is kept so that a later reply can be tracked.
 */
package com.solvora.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.message.cars.MessageThreadsCarsList;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadArchive;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadCarsItem;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadCarsResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.belvibex.crm.core.webservices.manager.ApiCarsMessageThreadFilters;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.bi.TrackingInfo;
import com.solvora.fragments.MessageListFragment;
import com.solvora.fragments.MessageThreadListFragment;
import com.solvora.helpers.TransactionHelper;
import com.solvora.ui.UiUxUtils;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so the activity itself can serve as a click listener; onClick reacts
 * only to views that have no id.
 */
public class MessagesActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MessagesActivity.class.getSimpleName();
    /**
     * Public paging values that match the currentPage and limit parameters of
     * requestMessageThreadList: a first page numbered 1 and a page size of 30.
     */
    public static final int FIRST_PAGE = 1;
    public static final int PAGE_LIMIT = 30;
    /**
     * Stays 0 unless onCreate reads a lead id from the intent. requestMessageThreadItem treats any
     * non-zero value as a thread opened from a lead.
     */
    private int mLeadId;
    /**
     * Read from the launch intent along with mLeadId; this class only stores it and exposes it
     * through its getter and setter.
     */
    private long mLeadMessageThreadId;
    /**
     * Single dialog shared by every request. init creates it during onCreate, so it is null before
     * then.
     */
    private ProgressDialog mLoadingProgressBar;
    /**
     * Last page of threads received; each 200 response replaces it, so earlier pages are not kept
     * here.
     */
    private List<MessageThreadCarsResource> mMessagesThreadList;
    /**
     * Last thread loaded by requestMessageThreadItem. createMessage reads it to fill the reply
     * tracking event and skips tracking while it is null.
     */
    private MessageThreadCarsResource mMessagesThreadItem;
    /**
     * Only stored and returned through its getter and setter; nothing else in this class assigns
     * it.
     */
    private MessageThreadCarsResource mSelectedMessageThreadResource;

    /**
     * Both extras are always put, so an activity started this way always takes the detail branch
     * in onCreate and opens MessageListFragment. A leadId of 0 still counts as present there, but
     * requestMessageThreadItem then uses the non-lead handling. The result returns to the caller
     * under requestCode, and createMessage sets RESULT_OK once a reply is sent.
     */
    public static void startActivity(@NonNull Activity activity, int requestCode,
                                     int leadId, long messageThreadId) {
        Intent intent = new Intent(activity, MessagesActivity.class);
        intent.putExtra(activity.getString(R.string.key_message_thread_lead_id), leadId);
        intent.putExtra(activity.getString(R.string.key_message_thread_id), messageThreadId);
        TransactionHelper.startActivityForResult(activity, intent, requestCode, 0L);
    }

    /**
     * Each call adds the navigation position extra to the intent held by super, so every reader of
     * getIntent sees it, including onCreate and showDetailMessage. Repeat calls just overwrite the
     * same key.
     */
    @Override
    public Intent getIntent() {
        return super.getIntent().putExtra(BaseActivity.EXTRA_NAVIGATION_POSITION, R.id
                .nav_message_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before either fragment is added, so the shared dialog already exists when a
        // fragment's first request uses it.
        init();

        // Detail mode needs both extras. With only one of them, the thread list is shown instead.
        if (showDetailMessage()) {
            // Bundle getInt and getLong return 0 when the stored value has another type;
            // startActivity stores an int and a long to match these reads.
            setLeadId(getIntent().getExtras().getInt(getString(R.string
                    .key_message_thread_lead_id)));
            setLeadMessageThreadId(getIntent().getExtras().getLong(getString(R.string
                    .key_message_thread_id)));

            TransactionHelper.replaceFragment(this, R.id.messages_container,
                    new MessageListFragment(), 0L);
        } else {
            TransactionHelper.replaceFragment(this, R.id.messages_container,
                    new MessageThreadListFragment(), 0L);
        }
    }

    /**
     * True only when both the lead id key and the thread id key are present, whatever their
     * values.
     */
    private boolean showDetailMessage() {
        return getIntent().hasExtra(getString(R.string.key_message_thread_lead_id)) &&
                getIntent().hasExtra(getString(R.string.key_message_thread_id));
    }

    private void init() {
        // Creates the shared dialog and passes it straight to hideProgressBar, so every later
        // request shows and dismisses this same instance.
        mLoadingProgressBar = UiUxUtils.showProgressDialogWithoutText(this);
        UiUxUtils.hideProgressBar(this, mLoadingProgressBar);
    }

    @Override
    protected void inflateActivityLayout(ViewGroup layout) {
        getLayoutInflater().inflate(R.layout.activity_messages, layout, true);
    }

    /**
     * Loads one page of threads into MessageThreadListFragment. filterList is sent to the API and
     * is also handed back to the fragment with the results, together with currentPage.
     */
    public void requestMessageThreadList(int limit, int currentPage, String strSearch,
                                         final ApiCarsMessageThreadFilters... filterList) {
        final MessageThreadListFragment fragment =
                (MessageThreadListFragment) getSupportFragmentManager()
                        .findFragmentByTag(MessageThreadListFragment.class.getSimpleName());

        // Without the fragment there is nowhere to deliver results, so no request is made and only
        // an error is logged.
        if (fragment == null) {
            LogHelper.e(TAG, "requestMessageThreadList(): MessageThreadListFragment is null on " +
                    "response");
            return;
        }

        // When offline, the fragment is told through its connection-failure hook rather than the
        // page-failure one, and no call is queued.
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            Toast.makeText(this, getString(R.string.error_no_internet_connection),
                    Toast.LENGTH_SHORT).show();
            UiUxUtils.hideProgressBar(this, mLoadingProgressBar);
            fragment.handleFailureInternetConnection();
        } else {
            // The token is read from the shared preferences on every call, so a token renewed
            // after a 401 is picked up by the retry below.
            CrmCarsApplication.getInstance().getApiRepository().getCarsMessageThreads(
                    AuthSharedPrefsManager
                            .getAuthenticationToken(CrmCarsApplication.getInstance()
                                    .getSharedPreferences()), limit, currentPage, strSearch,
                    new Callback<MessageThreadsCarsList>() {
                        @Override
                        public void onResponse(Call<MessageThreadsCarsList> call,
                                               Response<MessageThreadsCarsList> response) {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                    // Keeps the page in mMessagesThreadList before handing it to
                                    // the fragment; the next successful page replaces it.
                                    mMessagesThreadList = response.body().getResource();
                                    fragment.handleSuccessRequest(mMessagesThreadList, currentPage, filterList);
                                    break;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        // Renews the token with the app's shared preferences,
                                        // repository and editor, passing two numeric arguments
                                        // whose meaning ApiHelper defines. If the call returns
                                        // normally, the same page, search and filters are
                                        // requested again. A TokenException is logged and ends the
                                        // session through logOutUser.
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance()
                                                        .getSharedPreferences(),
                                                CrmCarsApplication.getInstance().getApiRepository(),
                                                CrmCarsApplication.getInstance()
                                                        .getSharedPreferencesEditor(),
                                                1, 2);
                                        requestMessageThreadList(limit, currentPage,
                                                strSearch, filterList);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(MessagesActivity.this);
                                    }

                                    break;
                                // Any other status code is reported to the fragment as a failed
                                // page request.
                                default:
                                    fragment.handleFailureListPageRequest();
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageThreadsCarsList> call, Throwable t) {
                            // Call failures go to the same handler as non-200 codes, so the
                            // fragment receives no detail about which of the two happened.
                            fragment.handleFailureListPageRequest();
                        }
                    }, filterList);
        }
    }

    /**
     * Loads a single thread for MessageListFragment and shows the shared dialog while the call
     * runs. Unlike the list request, the offline check comes before the fragment lookup. When
     * offline, the dialog is therefore closed even if the fragment is missing, and the fragment is
     * not told.
     */
    public void requestMessageThreadItem(long messageThreadId) {
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            Toast.makeText(this, getString(R.string.error_no_internet_connection),
                    Toast.LENGTH_SHORT).show();

            if (mLoadingProgressBar != null && mLoadingProgressBar.isShowing()) {
                mLoadingProgressBar.dismiss();
            }
        } else {
            final MessageListFragment fragment =
                    (MessageListFragment) getSupportFragmentManager()
                            .findFragmentByTag(MessageListFragment.class.getSimpleName());

            if (fragment == null) {
                LogHelper.e(TAG, "requestMessageThreadItem(): MessageListFragment is null on " +
                        "response");
                return;
            }

            // Shows the dialog only if it is not already visible, so a retry after token renewal
            // does not show it twice.
            if (mLoadingProgressBar != null && !mLoadingProgressBar.isShowing()) {
                mLoadingProgressBar.show();
            }

            CrmCarsApplication.getInstance().getApiRepository().getCarsMessageThreadById(
                    messageThreadId,
                    AuthSharedPrefsManager
                            .getAuthenticationToken(CrmCarsApplication.getInstance()
                                    .getSharedPreferences()),
                    new Callback<MessageThreadCarsItem>() {
                        @Override
                        public void onResponse(Call<MessageThreadCarsItem> call,
                                               Response<MessageThreadCarsItem> response) {
                            // Closing the dialog comes before the switch, so the dialog is hidden
                            // for 200, 401 and every other code alike; a 401 retry shows it again.
                            if (mLoadingProgressBar != null && mLoadingProgressBar.isShowing()) {
                                mLoadingProgressBar.dismiss();
                            }
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                    mMessagesThreadItem = response.body().getResource();
                                    // A 200 with no resource is dropped without notifying the
                                    // fragment. A thread opened from a lead has its own handling.
                                    if (mMessagesThreadItem != null && mLeadId != 0) {
                                        fragment.handleResponseFromLead(mMessagesThreadItem);
                                    } else if (mMessagesThreadItem != null) {
                                        fragment.handleResponse(mMessagesThreadItem);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance()
                                                        .getSharedPreferences(),
                                                CrmCarsApplication.getInstance().getApiRepository(),
                                                CrmCarsApplication.getInstance()
                                                        .getSharedPreferencesEditor(),
                                                1, 2);
                                        // Repeats the request with the same id, which runs the
                                        // connectivity check, the fragment lookup and the dialog
                                        // show again.
                                        requestMessageThreadItem(messageThreadId);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(MessagesActivity.this);
                                    }
                                    break;
                                // Other codes close the dialog but give the fragment no callback.
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageThreadCarsItem> call, Throwable t) {
                            // Passes the throwable on to the fragment's failure handler after
                            // closing the dialog.
                            mLoadingProgressBar.dismiss();
                            fragment.handleFailureRequest(t);
                        }
                    });
        }
    }

    /**
     * Sends message to the thread and, on success, appends it to the list shown by
     * MessageListFragment without reloading the thread. When offline, only a toast is shown.
     */
    public void createMessage(long messageThreadId, final String message) {
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            Toast.makeText(this, R.string.error_no_internet_connection,
                    Toast.LENGTH_SHORT).show();
        } else {
            final MessageListFragment fragment =
                    (MessageListFragment) getSupportFragmentManager()
                            .findFragmentByTag(MessageListFragment.class.getSimpleName());

            if (fragment == null) {
                LogHelper.e(TAG, "MessageListFragment is null on response");
                return;
            }

            // Reads the dialog without a null check, so this requires onCreate to have run init
            // first.
            if (!mLoadingProgressBar.isShowing()) {
                mLoadingProgressBar.show();
            }

            CrmCarsApplication.getInstance().getApiRepository().createCarsMessageByThreadId(
                    messageThreadId, AuthSharedPrefsManager
                            .getAuthenticationToken(CrmCarsApplication.getInstance()
                                    .getSharedPreferences()),
                    message, new Callback<MessageThreadCarsItem>() {
                        @Override
                        public void onResponse(Call<MessageThreadCarsItem> call,
                                               Response<MessageThreadCarsItem> response) {
                            if (mLoadingProgressBar != null) {
                                // cancel closes the dialog as dismiss does, and also runs any
                                // cancel listener attached to it.
                                mLoadingProgressBar.cancel();
                            }

                            if (response == null) {
                                LogHelper.e(TAG, "createMessage(): Response is null");
                                Toast.makeText(MessagesActivity.this, "Error sensing message",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                switch (response.code()) {
                                    // Any of the codes 200, 201, 202 or 203 counts as sent. For
                                    // example, a 201 Created takes the same path as a 200.
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                        // Sets RESULT_OK for the caller that started this screen
                                        // with startActivityForResult; the caller receives it when
                                        // the activity finishes.
                                        setResult(RESULT_OK);
                                        // Adds the text that was sent, taken from the method's own
                                        // argument and not from the response body.
                                        fragment.addSentMessageToList(message);

                                        // The reply is tracked only once a thread has been loaded.
                                        // The sender email and name come from the first message,
                                        // or are null when the message list is null or empty.
                                        if (mMessagesThreadItem != null) {
                                            CrmCarsApplication.getInstance()
                                                    .getAppTrackers(MessagesActivity.this)
                                                    .trackEvent(
                                                            "Message_Reply",
                                                            TrackingInfo
                                                                    .eventReplyToMessage(
                                                                            messageThreadId,
                                                                            mMessagesThreadItem
                                                                                    .getLeadId(),
                                                                            mMessagesThreadItem
                                                                                    .getProductId(),
                                                                            mMessagesThreadItem
                                                                                    .getMessageList() !=
                                                                                    null && !mMessagesThreadItem
                                                                                    .getMessageList().isEmpty() ?
                                                                                    mMessagesThreadItem
                                                                                            .getMessageList()
                                                                                            .get(0)
                                                                                            .getFromEmail()
                                                                                    : null,
                                                                            mMessagesThreadItem
                                                                                    .getMessageList() !=
                                                                                    null && !mMessagesThreadItem
                                                                                    .getMessageList().isEmpty() ?
                                                                                    mMessagesThreadItem
                                                                                            .getMessageList()
                                                                                            .get(0)
                                                                                            .getFromName()
                                                                                    : null));
                                        }
                                        break;
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        try {
                                            ApiHelper.renewAuthToken(CrmCarsApplication
                                                            .getInstance()
                                                            .getSharedPreferences(),
                                                    CrmCarsApplication.getInstance()
                                                            .getApiRepository(),
                                                    CrmCarsApplication.getInstance()
                                                            .getSharedPreferencesEditor(),
                                                    1, 2);
                                            // Resends the same text after renewal. This repeats
                                            // the connectivity check, the fragment lookup and the
                                            // dialog show.
                                            createMessage(messageThreadId, message);
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            TransactionHelper.logOutUser(MessagesActivity.this);
                                        }
                                        break;
                                    default:
                                        // Any other code, such as a 400 or a 500, is logged with
                                        // its value and shows the send error, and the fragment's
                                        // list is left unchanged.
                                        LogHelper.e(TAG, "createMessage(): Defaulted with code " +
                                                response.code());
                                        Toast.makeText(MessagesActivity.this,
                                                getString(R.string.error_send_message),
                                                Toast.LENGTH_LONG).show();
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(
                                Call<MessageThreadCarsItem> call, Throwable t) {
                            // Call failures only log and toast. The fragment is not notified, so
                            // the unsent text is never added to the list.
                            if (mLoadingProgressBar != null) {
                                mLoadingProgressBar.cancel();
                            }
                            LogHelper.e(TAG, "createMessage(): Failed with: " + t.getMessage());
                            Toast.makeText(MessagesActivity.this,
                                    getString(R.string.error_send_message),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * Sets the archive state of a thread on the server and, on success, updates the fragment's
     * archive menu. archiveState is compared with the value of
     * ApiCarsMessageThreadFilters.STATUS_ARCHIVED, and any other value is treated as unarchiving.
     */
    public void editArchiveMessageThread(final long messageThreadId, final int archiveState) {
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {
            final MessageListFragment fragment = (MessageListFragment) getSupportFragmentManager()
                    .findFragmentByTag(MessageListFragment.class.getSimpleName());

            if (fragment == null) {
                LogHelper.e(TAG, "MessageListFragment is null on response");
                return;
            }

            // Like createMessage, this requires init to have created the dialog before the call.
            if (!mLoadingProgressBar.isShowing()) {
                mLoadingProgressBar.show();
            }

            CrmCarsApplication.getInstance().getApiRepository().editCarsMessageThreadByIdArchive(
                    messageThreadId, AuthSharedPrefsManager
                            .getAuthenticationToken(CrmCarsApplication.getInstance()
                                    .getSharedPreferences()),
                    archiveState, new Callback<MessageThreadArchive>() {
                        @Override
                        public void onResponse(Call<MessageThreadArchive> call,
                                               Response<MessageThreadArchive> response) {
                            if (mLoadingProgressBar != null) {
                                mLoadingProgressBar.cancel();
                            }

                            if (response == null) {
                                LogHelper.e(TAG, "editArchiveMessageThread(): Response is null");
                                if (archiveState == ApiCarsMessageThreadFilters.STATUS_ARCHIVED
                                        .getValue()) {
                                    Toast.makeText(MessagesActivity.this, getString(R.string
                                            .error_archive_messagethread), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MessagesActivity.this, getString(R.string
                                            .error_archive_messagethread), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                        // An archiveState equal to STATUS_ARCHIVED's value gives
                                        // handleArchiveMenu(1) and the archive toast. Any other
                                        // value, for example 0, gives handleArchiveMenu(0) and the
                                        // unarchive toast.
                                        if (archiveState == ApiCarsMessageThreadFilters
                                                .STATUS_ARCHIVED.getValue()) {
                                            fragment.handleArchiveMenu(1);
                                            Toast.makeText(MessagesActivity.this, getString
                                                    (R.string.action_messages_filter_archive),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            fragment.handleArchiveMenu(0);
                                            Toast.makeText(MessagesActivity.this, getString
                                                    (R.string.action_messages_filter_unarchive),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        try {
                                            ApiHelper.renewAuthToken(
                                                    CrmCarsApplication.getInstance()
                                                            .getSharedPreferences(),
                                                    CrmCarsApplication.getInstance()
                                                            .getApiRepository(),
                                                    CrmCarsApplication.getInstance()
                                                            .getSharedPreferencesEditor(),
                                                    1, 2);
                                            // Retries with the same thread id and state once
                                            // renewal returns, repeating the connectivity check
                                            // and the dialog show.
                                            editArchiveMessageThread(messageThreadId, archiveState);
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            TransactionHelper.logOutUser(MessagesActivity.this);
                                        }
                                        break;
                                    default:
                                        // Any other code is logged with its value and shows the
                                        // archive error, and the fragment's menu is left as it
                                        // was.
                                        LogHelper.e(TAG, "editArchiveMessageThread(): Defaulted " +
                                                "with code " + response.code());
                                        Toast.makeText(MessagesActivity.this,
                                                getString(R.string.error_archive_messagethread),
                                                Toast.LENGTH_LONG).show();
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageThreadArchive> call, Throwable t) {
                            if (mLoadingProgressBar != null) {
                                // A failed call only logs and shows the archive error, so the
                                // fragment's archive menu keeps its previous state.
                                mLoadingProgressBar.cancel();
                            }
                            LogHelper.e(TAG, "editArchiveMessageThread(): Failed with: " + t
                                    .getMessage());
                            Toast.makeText(MessagesActivity.this,
                                    getString(R.string.error_archive_messagethread),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    public MessageThreadCarsResource getSelectedMessageThreadResource() {
        return mSelectedMessageThreadResource;
    }

    public void setSelectedMessageThreadResource(MessageThreadCarsResource responseItem) {
        mSelectedMessageThreadResource = responseItem;
    }

    /**
     * Returns 0 when the screen was not opened with the lead extras.
     */
    public int getLeadId() {
        return mLeadId;
    }

    public void setLeadId(int leadId) {
        mLeadId = leadId;
    }

    public long getLeadMessageThreadId() {
        return mLeadMessageThreadId;
    }

    public void setLeadMessageThreadId(long leadMessageThreadId) {
        mLeadMessageThreadId = leadMessageThreadId;
    }

    @Override
    public ProgressDialog getLoadingProgressBar() {
        return mLoadingProgressBar;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on views without an id do anything: they hide the soft keyboard, then call
        // onBackPressed. Clicks on views with an id fall to default and are ignored.
        switch (view.getId()) {
            case View.NO_ID:
                UiUxUtils.hideSoftKeyboard(MessagesActivity.this);
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
