/*
 * Drives the leads and message-thread screens through the app's own UI after a real sign-in,
 * checking each screen against what SERVER holds and against the requests it records. Each test
 * reaches its screen through openFromDrawer or openThread, which sign in, pick a drawer item and
 * follow the activity it starts; idleUntil then lets server answers reach the main looper before
 * each assertion. rowText needs the row to be laid out, while item reads the adapter directly.
 * SERVER is shared by all tests, and the base class resets it after each one.
 */
package com.solvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsResource;
import com.belvibex.crm.core.models.response.message.cars.item.MessageCarsResource;
import com.solvora.activities.BaseActivity;
import com.solvora.activities.LeadDetailActivity;
import com.solvora.activities.MessagesActivity;
import com.solvora.adapters.LeadRecyclerAdapter;
import com.solvora.fragments.LeadListFragment;
import com.solvora.fragments.MessageThreadListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Leads and message threads, opened from the navigation drawer after signing in on the sign-in screen. The stand-in
 * holds 33 leads (8 received, 10 in progress, 6 closed, 8 won, 1 archived; 6 unread), each with its thread (6 with
 * unread messages, the archived lead's one archived), newest first: Priya Sharma's lead 7001 and thread 8001 lead.
 */
public class LeadsMessagesTest extends AppTestBase {

    /**
     * The reply is looked for both on screen and in the server's stored thread, so it must differ
     * from every message the thread already holds, or those checks would pass without the send.
     */
    private static final String REPLY = "Saturday at 11 works, see you then.";

    // ---------------------------------------------------------------------------------------------
    // Jobs
    // ---------------------------------------------------------------------------------------------

    @Test
    public void leadsListPagesRefreshesAndBoldsUnreadRows() throws Exception {
        final Activity leads = openFromDrawer(R.id.nav_lead_list);
        final RecyclerView list = (RecyclerView) leads.findViewById(R.id.rv_lead_list);
        // The first load shows 30 of the 33 leads; the other 3 arrive only with the next page.
        idleUntil(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("Priya Sharma", rowText(list, 0, R.id.tv_lead_customer));
        assertTrue(rowText(list, 0, R.id.tv_lead_stock).contains("Honda City"));
        assertEquals("Received", rowText(list, 0, R.id.tv_lead_status));
        assertBoldIffUnread(list);
        assertTrue(logged("ATInternet", "p=lead_list"));

        // Scrolling far past the end reaches the last row, which is what asks for the next page,
        // bringing the count to 33.
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 33);

        // A refresh starts again from the first page, so the count drops back from 33 to 30.
        fragment(leads, LeadListFragment.class).onRefresh();
        // Waiting for laid-out children as well matters, because assertBoldIffUnread only checks
        // children and would pass with none.
        idleUntil(() -> list.getAdapter().getItemCount() == 30 && list.getChildCount() > 0);
        assertBoldIffUnread(list);
        assertEquals(View.GONE, leads.findViewById(R.id.layout_lead_empty).getVisibility());
    }

    @Test
    public void leadDetailFromARowOpensItsThreadAndChangesItsStatusThatTheListThenShows() throws Exception {
        Activity leads = openFromDrawer(R.id.nav_lead_list);
        final RecyclerView list = (RecyclerView) leads.findViewById(R.id.rv_lead_list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The newest lead is at position 0, so this opens its detail screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final LeadDetailActivity detail = (LeadDetailActivity) follow(leads);
        idleUntil(() -> detail.findViewById(R.id.btn_lead_detail_messages).isShown());

        List<String> texts = screenTexts(detail);
        assertEquals("Lead", detail.getToolbar().getTitle().toString());
        assertTrue(texts.toString(), texts.contains("Received"));
        assertEquals("Priya Sharma", ((TextView) detail.findViewById(R.id.tv_lead_detail_customer)).getText().toString());
        assertTrue(texts.contains("priya.sharma@example.in +91 98000 40000"));
        assertTrue(texts.contains("Honda City GJ 01 PQ 0969"));
        assertTrue(texts.contains("Can I come for a test drive this Saturday morning?"));
        detail.findViewById(R.id.btn_lead_detail_messages).performClick();
        // peek leaves the started intent in place, since this test does not open the thread.
        assertEquals(MessagesActivity.class.getName(), shadowOf(detail).peekNextStartedActivity().getComponent().getClassName());

        assertTrue(detail.getToolbar().getMenu().findItem(R.id.action_lead_change_status).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_lead_change_status);
        // Item 4 of the status dialog is the choice that the next line expects to show as Won.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_lead_detail_status)).getText().toString().equals("Won"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The lead screen closes and hands its result to the list, which shows the new status.
        detail.finish();
        // The lead list gets the detail screen's result as if it had closed, which is what makes
        // it reload and show the new status.
        shadowOf(leads).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        // The row holder can be null while the list is rebuilt, so it is checked before its text
        // is read.
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null && rowText(list, 0, R.id.tv_lead_status).equals("Won"));
    }

    @Test
    public void threadsListPagesAndRefreshes() throws Exception {
        final Activity threads = openFromDrawer(R.id.nav_message_list);
        final RecyclerView list = (RecyclerView) threads.findViewById(R.id.rv_message_thread_list);
        // As with the leads, the first page of threads holds 30 of the 33.
        idleUntil(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("Honda City", rowText(list, 0, R.id.tv_message_thread_product));
        assertEquals("Priya Sharma", rowText(list, 0, R.id.tv_message_thread_partner));
        assertEquals("Can I come for a test drive this Saturday morning?", rowText(list, 0, R.id.tv_message_thread_preview));

        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 33);

        // As with the leads, a refresh reloads only the first page, so the count returns to 30.
        fragment(threads, MessageThreadListFragment.class).onRefresh();
        idleUntil(() -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void readsAThreadWithItsListingFromTheThreadList() throws Exception {
        final Activity thread = openThread();
        List<String> texts = screenTexts(thread);
        assertTrue(texts.toString(), texts.contains("Honda City"));
        assertTrue(texts.contains("Hello, is the City still available?"));
        assertTrue(texts.contains("Yes, the City is available. When would you like to see it?"));
        assertTrue(thread.findViewById(R.id.tv_message_price).isShown());
        assertTrue(thread.findViewById(R.id.tv_message_sent_text).isShown());
        assertTrue(thread.findViewById(R.id.tv_message_received_text).isShown());
        // The subtitle carries the thread id, here the newest thread 8001.
        assertEquals("# 8001", ((AppCompatActivity) thread).getSupportActionBar().getSubtitle());
    }

    @Test
    public void readsALeadsThreadWithoutItsArchiveEntries() throws Exception {
        Activity leads = openFromDrawer(R.id.nav_lead_list);
        final RecyclerView list = (RecyclerView) leads.findViewById(R.id.rv_lead_list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Activity detail = follow(leads);
        idleUntil(() -> detail.findViewById(R.id.btn_lead_detail_messages).isShown());
        detail.findViewById(R.id.btn_lead_detail_messages).performClick();

        final Activity thread = follow(detail);
        // A set adapter means the thread's messages have loaded.
        idleUntil(() -> messages(thread).getAdapter() != null);
        // Opening the thread from the lead sends a tracker hit carrying the thread's id.
        assertTrue(logged("ATInternet", "\"message_id\":8001"));
        assertEquals(3, messages(thread).getAdapter().getCount());
        assertTrue(screenTexts(thread).contains("Honda City"));
        Menu menu = ((BaseActivity) thread).getToolbar().getMenu();
        // Opened from a lead, the thread shows neither archive action.
        assertFalse(menu.findItem(R.id.action_message_archive).isVisible());
        assertFalse(menu.findItem(R.id.action_message_unarchive).isVisible());
    }

    @Test
    public void replySendsTheMessageShowsItInItsThreadAndAnEmptyOneSendsNothing() throws Exception {
        final Activity thread = openThread();
        final int before = messages(thread).getAdapter().getCount();
        TextView input = (TextView) thread.findViewById(R.id.et_message_input);

        // Clearing the toasts first means a null latest toast afterwards shows that this send
        // raised none.
        ShadowToast.reset();
        // Input of only spaces counts as empty: no toast, no new row.
        input.setText("   ");
        thread.findViewById(R.id.iv_message_send).performClick();
        // A full second of looper time gives any send or toast the chance to show up before the
        // absence checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(before, messages(thread).getAdapter().getCount());

        input.setText(REPLY);
        thread.findViewById(R.id.iv_message_send).performClick();
        // The reply is appended, so it is read back at index before, just after the messages
        // already shown.
        idleUntil(() -> messages(thread).getAdapter().getCount() == before + 1);
        assertTrue(screenTexts(thread).contains(REPLY));
        MessageCarsResource shown = (MessageCarsResource) messages(thread).getAdapter().getItem(before);
        assertEquals(8001, shown.getThreadId());
        // Direction 0 is what a message sent from this app carries here.
        assertEquals(0, shown.getDirection());

        // The server's copy of the thread must grow by one too, with the reply's text at the same
        // index.
        List<?> kept = (List<?>) SERVER.messageThread(8001).get("messages");
        assertEquals(before + 1, kept.size());
        assertEquals(REPLY, ((Map<?, ?>) kept.get(before)).get("message_text"));
    }

    @Test
    public void archivesAndUnarchivesAThreadFromItsMenu() throws Exception {
        final Activity thread = openThread();
        final Menu menu = ((BaseActivity) thread).getToolbar().getMenu();
        // Archive is offered only while the thread is not archived, and unarchive only while it
        // is.
        assertTrue(menu.findItem(R.id.action_message_archive).isVisible());

        shadowOf(thread).clickMenuItem(R.id.action_message_archive);
        idleUntil(() -> menu.findItem(R.id.action_message_unarchive).isVisible());
        assertFalse(menu.findItem(R.id.action_message_archive).isVisible());
        // The server stores the archived state as 1 and 0.
        assertEquals(1, SERVER.messageThread(8001).get("archived"));

        shadowOf(thread).clickMenuItem(R.id.action_message_unarchive);
        idleUntil(() -> menu.findItem(R.id.action_message_archive).isVisible());
        assertEquals(0, SERVER.messageThread(8001).get("archived"));
    }

    // ---------------------------------------------------------------------------------------------
    // Rules
    // ---------------------------------------------------------------------------------------------

    @Test
    public void leadFiltersListOnlyTheirStatusAndAnEmptyOneShowsTheEmptyView() throws Exception {
        final Activity leads = openFromDrawer(R.id.nav_lead_list);
        final RecyclerView list = (RecyclerView) leads.findViewById(R.id.rv_lead_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 30);

        // Each filter count matches the status counts of the 33 leads, and filterLeads checks
        // every row on screen shows that status.
        assertEquals(10, filterLeads(leads, R.id.action_lead_filter_in_progress, "In progress"));
        assertEquals(8, filterLeads(leads, R.id.action_lead_filter_new_received, "Received"));
        assertEquals(1, filterLeads(leads, R.id.action_lead_filter_archived, "Archived"));

        // No lead is postponed, so this filter lists nothing and the empty view must appear.
        shadowOf(leads).clickMenuItem(R.id.action_lead_filter_postponed);
        idleUntil(() -> leads.findViewById(R.id.layout_lead_empty).isShown());
        assertEquals(0, list.getAdapter().getItemCount());

        shadowOf(leads).clickMenuItem(R.id.action_lead_filter_all);
        idleUntil(() -> list.getAdapter().getItemCount() == 30);
        assertFalse(leads.findViewById(R.id.layout_lead_empty).isShown());
    }

    @Test
    public void leadListRenewsAnExpiredSessionAndLoads() throws Exception {
        final Activity leads = openFromDrawer(R.id.nav_lead_list);
        final RecyclerView list = (RecyclerView) leads.findViewById(R.id.rv_lead_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 30);

        // The reset comes after sign-in, so the next request goes out with what the app kept from
        // before it; the filter must still end with its 10 rows.
        SERVER.reset();
        assertEquals(10, filterLeads(leads, R.id.action_lead_filter_in_progress, "In progress"));
    }

    @Test
    public void threadFiltersTellReadUnreadAndArchivedApartAndAllSendsOneRequest() throws Exception {
        final Activity threads = openFromDrawer(R.id.nav_message_list);
        final RecyclerView list = (RecyclerView) threads.findViewById(R.id.rv_message_thread_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 30);

        shadowOf(threads).clickMenuItem(R.id.action_messages_filter_unread);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        shadowOf(threads).clickMenuItem(R.id.action_messages_filter_read);
        // 6 unread plus 27 read makes all 33 threads, so the read and unread filters between them
        // cover every thread, the archived one included.
        idleUntil(() -> list.getAdapter().getItemCount() == 27);
        shadowOf(threads).clickMenuItem(R.id.action_messages_filter_archive);
        // Waiting for one laid-out child as well lets rowText read position 0.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Kiran Hegde", rowText(list, 0, R.id.tv_message_thread_partner));

        // Requests sent before tapping All are counted first, so only the ones it causes are
        // compared.
        int sent = threadFilters().size();
        shadowOf(threads).clickMenuItem(R.id.action_message_filter_all);
        idleUntil(() -> list.getAdapter().getItemCount() == 30);
        // The extra second lets a second request, if any were sent, reach the server before the
        // count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> filters = threadFilters();
        // All must cause exactly one request, and that request must not carry the archived filter.
        assertEquals(filters.toString(), sent + 1, filters.size());
        assertFalse(filters.get(sent).contains("archived"));
    }

    private static List<String> threadFilters() {
        // Collects the filter value of every recorded GET of threads, in the order the server
        // received them.
        List<String> filters = new ArrayList<>();
        for (Map<String, String> request : SERVER.requests()) {
            if (request.get("request").equals("GET messageThreads")) {
                filters.add(request.get("filter"));
            }
        }
        return filters;
    }

    @Test
    public void openingMarksLeadsAndThreadsRead() throws Exception {
        BaseActivity leads = (BaseActivity) openFromDrawer(R.id.nav_lead_list);
        final RecyclerView list = (RecyclerView) leads.findViewById(R.id.rv_lead_list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row is marked read at the tap itself, before the detail screen opens.
        assertEquals(1, item(list, 0).getReadStatus());
        final Activity detail = follow(leads);
        idleUntil(() -> detail.findViewById(R.id.btn_lead_detail_messages).isShown());
        // After a refresh from the server, row 0 stays read while row 1 is still unread, so the
        // read mark was stored on the server.
        fragment(leads, LeadListFragment.class).onRefresh();
        idleUntil(() -> list.getAdapter().getItemCount() == 30 && list.getChildCount() > 0);
        assertEquals(1, item(list, 0).getReadStatus());
        assertEquals(0, item(list, 1).getReadStatus());
        assertBoldIffUnread(list);

        leads.onNavigationItemSelected(((NavigationView) leads.findViewById(R.id.navigation_view)).getMenu()
                .findItem(R.id.nav_message_list));
        final Activity threads = follow(leads);
        final RecyclerView threadList = (RecyclerView) threads.findViewById(R.id.rv_message_thread_list);
        idleUntil(() -> threadList.getAdapter().getItemCount() == 30);
        threadList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> messages(threads) != null && messages(threads).getAdapter() != null);
        // Going back from the thread returns to the thread list, which is then filtered again.
        threads.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(threads).clickMenuItem(R.id.action_messages_filter_unread);
        // The list view is looked up again because leaving the thread can put a new one on screen.
        final RecyclerView unread = (RecyclerView) threads.findViewById(R.id.rv_message_thread_list);
        // One of the 6 unread threads was opened, which leaves 5.
        idleUntil(() -> unread.getAdapter().getItemCount() == 5);
    }

    @Test
    public void scrollingToTheEndOfflineLeavesNoLoadingRowOnTheLeadsOrThreads() throws Exception {
        BaseActivity leads = (BaseActivity) openFromDrawer(R.id.nav_lead_list);
        final RecyclerView list = (RecyclerView) leads.findViewById(R.id.rv_lead_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 30);
        ConnectivityManager network = (ConnectivityManager) leads.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, scrolling to the end must neither load a page nor leave a
        // loading row, so the count stays at 30.
        shadowOf(network).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30, list.getAdapter().getItemCount());

        // The network is restored before opening the threads, so their first page can load.
        shadowOf(network).setActiveNetworkInfo(online);
        leads.onNavigationItemSelected(((NavigationView) leads.findViewById(R.id.navigation_view)).getMenu()
                .findItem(R.id.nav_message_list));
        final Activity threads = follow(leads);
        final RecyclerView threadList = (RecyclerView) threads.findViewById(R.id.rv_message_thread_list);
        idleUntil(() -> threadList.getAdapter().getItemCount() == 30);
        // The same offline check as for the leads, now on the thread list.
        shadowOf(network).setActiveNetworkInfo(null);
        threadList.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30, threadList.getAdapter().getItemCount());
    }

    @Test
    public void aThreadWhoseListingIsGoneOpensWithItsMessages() throws Exception {
        // Even without listing 5001, the thread must still open with its 3 messages.
        SERVER.removeListing(5001);
        final Activity thread = openThread();
        assertEquals(3, messages(thread).getAdapter().getCount());
        assertTrue(screenTexts(thread).contains("Hello, is the City still available?"));
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------

    /** Signs in on the sign-in screen as a user does, then picks the drawer item on the stock list it opens. */
    private static Activity openFromDrawer(int itemId) throws Exception {
        BaseActivity stock = (BaseActivity) signIn();
        NavigationView navigation = (NavigationView) stock.findViewById(R.id.navigation_view);
        // Calling the drawer handler directly skips opening the drawer.
        stock.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        return follow(stock);
    }

    /** Opens the first thread of the drawer's thread list, Priya Sharma's 8001, and waits for its messages. */
    private static Activity openThread() throws Exception {
        final Activity threads = openFromDrawer(R.id.nav_message_list);
        final RecyclerView list = (RecyclerView) threads.findViewById(R.id.rv_message_thread_list);
        // Clicking position 0 needs its holder, so the list must have rows first.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> messages(threads) != null && messages(threads).getAdapter() != null);
        return threads;
    }

    /** Picks the lead filter and returns the number of rows listed, each checked to show the status. */
    private static int filterLeads(Activity leads, int itemId, final String status) throws Exception {
        final RecyclerView list = (RecyclerView) leads.findViewById(R.id.rv_lead_list);
        shadowOf(leads).clickMenuItem(itemId);
        // Rows from the previous filter stay on screen until the answer arrives, so the wait is
        // for row 0 to show the new status.
        idleUntil(() -> list.getChildCount() > 0 && rowText(list, 0, R.id.tv_lead_status).equals(status));
        // Only rows laid out on screen are checked; the adapter count returned below also includes
        // rows not laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(status, ((TextView) list.getChildAt(i).findViewById(R.id.tv_lead_status)).getText().toString());
        }
        return list.getAdapter().getItemCount();
    }

    /** Each row on screen is bold when its lead is unread, and only then. */
    private static void assertBoldIffUnread(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            TextView customer = (TextView) list.getChildAt(i).findViewById(R.id.tv_lead_customer);
            // A missing typeface counts as not bold.
            boolean bold = customer.getTypeface() != null && (customer.getTypeface().getStyle() & Typeface.BOLD) != 0;
            // The message names the adapter position, so a failure shows which row broke the rule.
            assertEquals("row " + position, item(list, position).getReadStatus() == 0, bold);
        }
    }

    private static LeadsCarsResource item(RecyclerView list, int position) {
        // Reads the adapter's item directly, so the row need not be laid out.
        return ((LeadRecyclerAdapter) list.getAdapter()).getItem(position);
    }

    private static ListView messages(Activity activity) {
        return (ListView) activity.findViewById(R.id.lv_message_list);
    }

    private static <T> T fragment(Activity activity, Class<T> type) {
        // Finds the fragment by a tag equal to its class's simple name, which is how these
        // activities are expected to add it.
        return type.cast(((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    private static String rowText(RecyclerView list, int position, int viewId) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so callers wait for
        // the row before reading it.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }
}
