/*
 * Robolectric tests of the app's background work: pushes handed to the GCM listener service, the
 * notifications they raise and what tapping one opens, push-token registration, the sync adapter,
 * falling back to stored rows when offline, and the content provider's per-row URIs. Each test
 * drives real activities through helpers inherited from AppTestBase, such as startAndLogIn, logIn,
 * follow, waitUntil and texts, against the test server. Static push state is reset before every
 * test. List contents are read by rendering each adapter row and joining its texts, so assertions
 * compare what a user would see.
 */
package lt.alberel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmPubSub;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import lt.alberel.messenger.activity.ChatActivity;
import lt.alberel.messenger.activity.LoginActivity;
import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.activity.StartActivity;
import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.adapter.ChatCursorAdapter;
import lt.alberel.messenger.adapter.ContactsAdapter;
import lt.alberel.messenger.adapter.ConversationsAdapter;
import lt.alberel.messenger.adapter.ConversationsCursorAdapter;
import lt.alberel.messenger.adapter.FriendsCursorAdapter;
import lt.alberel.messenger.fragment.ChatFragment;
import lt.alberel.messenger.fragment.ConversationsFragment;
import lt.alberel.messenger.fragment.LoginFragment;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.provider.DefaultProvider;
import lt.alberel.messenger.service.AlberelGcmListenerService;
import lt.alberel.messenger.service.RegistrationIntentService;
import lt.alberel.messenger.sync.SyncService;

import messenger.pxm.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

public class BackgroundTest extends AppTestBase {
    /**
     * The Robolectric application, used for system services, the content resolver, preferences and
     * the files directory that the app also writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The static push state as a new process has it; Robolectric keeps statics between tests. */
    @Before
    public void freshProcess() {
        AlberelGcmListenerService.resetNewMessages();
        // Without these resets, a chat or conversations list left open by an earlier test would
        // change whether a push updates the screen or raises a notification.
        ChatFragment.currMemberId = 0;
        ConversationsFragment.fragmentActive = false;
    }

    @Test
    public void pushToTheOpenChatShowsTheMessageOnly() {
        // Anna, member 1, with tomas's chat open; the tests treat her as target 1 in pushes.
        MainActivity main = startAndLogIn("anna", "anna123");
        Activity chat = openChat(main, "tomas");
        ListView messages = chat.findViewById(R.id.lvMessages);
        // 1001 is older than the chat's month of history, so only the push brings it in
        waitUntil("the chat's first page", () -> chat.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Nothing is shown yet, so any row that appears later can only have come from the push.
        assertEquals(List.of(), rows(messages));

        // Target 1 is anna and sender 4 is tomas, the partner of the open chat, so the message
        // goes into the chat and no notification is raised.
        push("1", "4", "1001", "tomas", "Happy birthday, Anna!");
        waitUntil("the pushed message in the chat", () -> rows(messages).toString().contains("Happy birthday, Anna!"));
        assertEquals(List.of(), notifications());
    }

    @Test
    public void pushWithConversationsOpenReloadsThemAndNotifies() {
        MainActivity main = startAndLogIn("anna", "anna123");
        ListView conversations = main.findViewById(R.id.lvConversations);
        waitUntil("the conversations", () -> !rows(conversations).isEmpty());
        // Set by the observer once the adapter reports a change, which marks the reload.
        var reloaded = new AtomicBoolean();
        conversations.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { reloaded.set(true); }
        });
        // the list learns at the push that its rows were cleared, before the reload's reply
        var counts = new ArrayList<String>();
        // Records the ListView's own count next to its adapter's count when the push broadcast
        // arrives. "0 of 0" shows that the rows were cleared and that the list was told so at
        // once, not left with a stale count.
        main.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { counts.add(conversations.getCount() + " of " + conversations.getAdapter().getCount()); }
        }, new IntentFilter("action.push"));

        push("1", "6", "5", "ingrid", "Hello");
        waitUntil("the list reloaded", reloaded::get);
        // Exactly one push broadcast arrived, and at that moment the list was already empty.
        assertEquals(List.of("0 of 0"), counts);
        assertEquals(List.of("Messenger / ingrid: \"Hello\""), notifications());
    }

    @Test
    public void pushElsewhereNotifiesPerSendersAndOneForAnotherMemberIsDropped() {
        rutaOnTheContactsTab();
        // Target 3 is not ruta, who is member 2, so this push is dropped without a notification.
        push("3", "1", "3", "anna", "Hello");
        assertEquals(List.of(), notifications());

        push("2", "1", "1", "anna", "See you :) at seven <3");
        // The smile codes are stripped from the notification text, as the expected string shows
        // for ":)" and "<3".
        assertEquals(List.of("Messenger / anna: \"See you at seven \""), notifications());

        push("2", "4", "2", "tomas", "Hello");
        // A second sender turns the notification into one summary; the list still holds a single
        // entry, so it replaces anna's own.
        assertEquals(List.of("2 unread messages / from anna, tomas"), notifications());
    }

    @Test
    public void tappingTheNotificationOpensTheChatOfItsSenderAfterLogin() throws Exception {
        rutaOnTheContactsTab();
        push("2", "6", "3", "ingrid", "Hi");
        // Without this reset the notification would cover two senders, as in the previous test.
        // After it, the notification tapped names only anna, whose chat the login must lead to.
        AlberelGcmListenerService.resetNewMessages(); // as ruta opening ingrid's chat does; that notification stays untapped
        push("2", "1", "4", "anna", "Hello");

        // Sending the content intent is the tap; the activity it asks for is then read back from
        // the application's started activities.
        shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), tapped.getComponent().getClassName());
        // The tapped intent reaches StartActivity, which moves on to the login screen, since the
        // session is not considered open.
        Activity login = follow(Robolectric.buildActivity(StartActivity.class, tapped).setup().get());
        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        Activity chat = followWhenStarted(logIn(login, "ruta", "ruta123", false));
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("anna", ((TextView) chat.findViewById(R.id.tvName_ChatFragment)).getText().toString());
    }

    @Test
    public void mainActivityRegistersThePushToken() {
        MainActivity main = startAndLogIn("tomas", "tomas123");
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        var complete = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { complete.set(true); }
        }, new IntentFilter("registrationComplete"));

        // Robolectric does not run a started service by itself, so the intent that MainActivity
        // started is handed to a built IntentService and handled here on the test thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        // Both conditions are needed: the server must hold the token, and the service must have
        // broadcast its completion locally.
        waitUntil("the token on the server", () -> server.gcmToken("tomas") != null && complete.get());
        assertTrue(GcmPubSub.getInstance(app).isSubscribed(server.gcmToken("tomas"), "/topics/global"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
    }

    @Test
    public void syncServiceSyncsOnlyTheLoggedInAccount() throws Exception {
        startAndLogIn("ruta", "ruta123");
        Intent bind = new Intent("android.content.SyncAdapter");
        // Finds the service that answers the sync adapter action in this package, together with
        // the metadata that points to its XML description.
        var found = app.getPackageManager().queryIntentServices(bind.setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(SyncService.class.getName(), found.get(0).serviceInfo.name);
        var xml = app.getResources().getXml(found.get(0).serviceInfo.metaData.getInt("android.content.SyncAdapter"));
        // Skips to the root element, whose attributes carry the authority and account type.
        while (xml.next() != XmlPullParser.START_TAG) { }
        String NS = "http://schemas.android.com/apk/res/android";
        assertEquals(DefaultProvider.CONTENT_AUTHORITY, xml.getAttributeValue(NS, "contentAuthority"));
        assertEquals(DefaultProvider.ACCOUNT_TYPE, xml.getAttributeValue(NS, "accountType"));

        // onBind returns the binder of the system sync interface; wrapping it lets the test call
        // startSync as the sync manager would.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind));
        // The first account of the app's type in AccountManager is ruta's, made at login.
        sync(adapter, AccountManager.get(app).getAccountsByType(DefaultProvider.ACCOUNT_TYPE)[0]); // ruta's, made at login
        // This account object names anna but is never added to AccountManager, so it stands for an
        // account that is not the logged-in one.
        sync(adapter, new Account("anna", DefaultProvider.ACCOUNT_TYPE));
        // Only messages logged under the application's tag are checked. The lines about syncing
        // and the injected controller come from the sync path.
        var log = ShadowLog.getLogsForTag("AlberelApplication").stream().map(l -> l.msg).toList();
        assertTrue(log.toString(), log.contains("Syncing account: ruta") // and the injected ApiController:
                && log.stream().anyMatch(line -> line.startsWith(ApiController.class.getName() + "@")));
        assertFalse(log.contains("Syncing account: anna"));
    }

    @Test
    public void offlineListsAndChatShowWhatWasLoaded() throws Exception {
        // The true argument is passed straight to the inherited logIn helper; the rows gathered
        // below are what anna saw while online.
        MainActivity main = (MainActivity) logIn(startToLogin(), "anna", "anna123", true);
        ListView messages = openChat(main, "jonas").findViewById(R.id.lvMessages);
        // Snapshot of the conversations shown online, compared later with what the offline screen
        // builds from stored rows.
        var conversationRows = rows(main.findViewById(R.id.lvConversations));
        waitUntil("the chat", () -> !rows(messages).isEmpty());
        var chatRows = rows(messages);
        ListView ingridMessages = openChat(main, "ingrid").findViewById(R.id.lvMessages);
        waitUntil("her chat", () -> !rows(ingridMessages).isEmpty());
        var contactRows = contacts(main, ContactsAdapter.class);
        // the database outlives tests as it outlives processes: count anna's rows (jonas is 3)
        waitUntil("the stored rows, avatars and smiles", () -> stored(DefaultProvider.CONVERSATIONS_URI, "") == conversationRows.size()
                && stored(DefaultProvider.FRIENDS_URI, "") == contactRows.get(0).size()
                && stored(DefaultProvider.MESSAGES_URI, " AND '3' IN (Member_ID, Target_ID)") == chatRows.size()
                && stored(DefaultProvider.MESSAGES_URI, " AND '6' IN (Member_ID, Target_ID)") == rows(ingridMessages).size()
                && List.of("ruta.png", "jonas.png", "smile.gif").stream().allMatch(file -> new File(app.getFilesDir(), file).length() > 0)); // written, not only begun

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how the app is expected to see that it is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // a start in a new process, which Robolectric keeps: StartActivity's isAppKilled is true again
        java.lang.reflect.Field appKilled = StartActivity.class.getDeclaredField("isAppKilled");
        appKilled.setAccessible(true);
        appKilled.set(null, true);
        // The splash screen with no network goes on to MainActivity; its started intent is used to
        // build the offline main screen.
        Activity splash = follow(Robolectric.buildActivity(StartActivity.class).setup().get());
        waitUntil("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        var offlineMain = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity offline = offlineMain.get();

        ListView offlineConversations = offline.findViewById(R.id.lvConversations);
        // A cursor adapter shows that the list was built from stored rows rather than from a
        // fetch.
        waitUntil("the stored conversations", () -> offlineConversations.getAdapter() instanceof ConversationsCursorAdapter);
        assertEquals(conversationRows, rows(offlineConversations));
        assertTrue("ingrid's unread message counted", conversationRows.stream().anyMatch(row -> row.startsWith("ingrid ") && row.contains(" 1 Hi from Reykjavik")));
        // a new process starts with Picasso's memory cache empty; Robolectric keeps its singleton
        Picasso.with(app).invalidate(new File(app.getFilesDir(), "ruta.png"));
        ImageView avatar = offlineConversations.getAdapter().getView(0, null, offlineConversations).findViewById(R.id.ivAvatar);
        waitUntil("the saved avatar, not ic_no_avatar", () -> { // Picasso delivers as the clock moves
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The width check tells the saved avatar apart from the placeholder drawable.
            return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64;
        });

        // back online, the screen resumed shows the fetched conversations, and again at once cleared
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Pausing and resuming makes the screen reload its conversations from the network that is
        // now back.
        offlineMain.pause().resume();
        waitUntil("the fetched conversations", () -> offlineConversations.getAdapter() instanceof ConversationsAdapter
                && rows(offlineConversations).size() == conversationRows.size());
        offlineMain.pause().resume();
        // Right after the second resume, the ListView's count must already match its adapter's,
        // even though the adapter was cleared for the reload.
        assertEquals(offlineConversations.getAdapter().getCount(), offlineConversations.getCount());
        // Offline again, so the chats below must come from storage.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ListView offlineMessages = openChat(offline, "jonas").findViewById(R.id.lvMessages);
        waitUntil("the stored chat", () -> offlineMessages.getAdapter() instanceof ChatCursorAdapter);
        assertEquals(chatRows, rows(offlineMessages));
        TextView smiled = message(offlineMessages, "Thank you Jonas :)");
        // The stored text still holds the smile code, and rendering turns it into exactly one
        // image span.
        assertEquals(1, ((Spanned) smiled.getText()).getSpans(0, smiled.length(), ImageSpan.class).length);
        // anna's own unread message (1015) offers no Seen
        message(offlineMessages, "Are you going to the concert on Friday?").performLongClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.mopd_tv_seen).getVisibility());
        // nor does ingrid's unread one, which only the stored rows hold
        ListView offlineIngrid = openChat(offline, "ingrid").findViewById(R.id.lvMessages);
        waitUntil("her stored chat", () -> offlineIngrid.getAdapter() instanceof ChatCursorAdapter);
        message(offlineIngrid, "Hi from Reykjavik! It is cold here :(").performLongClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.mopd_tv_seen).getVisibility());

        // Both contact lists, all and online, must come back from the friends table exactly as
        // they were shown online.
        assertEquals(contactRows, contacts(offline, FriendsCursorAdapter.class));

        // back online, members found: a search that then fails leaves a tap on the rows shown
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ListView contacts = offline.findViewById(R.id.lvContacts);
        TextView search = offline.findViewById(R.id.etSearch_ContactsFragment);
        // An online search swaps the contacts list over to the members that the server found.
        search.setText("in");
        waitUntil("the members found", () -> contacts.getAdapter() instanceof ContactsAdapter);
        System.setProperty("https.proxyPort", "1"); // the server out of reach
        // Drops idle pooled connections so the next request must open a new one through the
        // unreachable port instead of reusing a live one.
        ConnectionPool.getDefault().evictAll();
        // Cleared so that the toast awaited below can only come from the failed search.
        ShadowToast.reset();
        try {
            search.setText("ing");
            waitUntil("the failed search", () -> ShadowToast.getLatestToast() != null);
        } finally {
            // Restored in finally even if the wait fails, so later tests reach the server again.
            System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        }
        // After the failure, a tap on row 0 must open the user that the adapter currently holds at
        // row 0, keeping the rows and the taps in step.
        contacts.performItemClick(null, 0, 0);
        assertEquals(((User) contacts.getAdapter().getItem(0)).getLogin(),
                ((User) shadowOf(offline).getNextStartedActivity().getSerializableExtra("key_user")).getLogin());
    }

    @Test
    public void theProviderAddressesEachRowByItsOwnUri() {
        var changed = new ArrayList<Uri>();
        // Watches the friends URI and its descendants, so each row URI reported on insert is
        // recorded.
        app.getContentResolver().registerContentObserver(DefaultProvider.FRIENDS_URI, true, new ContentObserver(null) {
            @Override public void onChange(boolean self, Uri uri) { changed.add(uri); }
        });
        ContentValues row = new ContentValues();
        // An account name used by no other test keeps the final count free of rows left in the
        // database by earlier tests.
        row.put("AccountName", "zzrows");
        row.put("FirstName", "a");
        Uri first = app.getContentResolver().insert(DefaultProvider.FRIENDS_URI, row);
        row.put("FirstName", "b");
        Uri second = app.getContentResolver().insert(DefaultProvider.FRIENDS_URI, row);
        // Each insert notifies with the row URI it returned, not with the table URI.
        assertEquals(List.of(first, second), changed);

        // an OR in the selection stays within the row addressed
        ContentValues named = new ContentValues();
        named.put("FirstName", "c");
        // Rows a and b both match the selection, yet only the row that first addresses is updated,
        // so the count is 1 and first becomes "c".
        assertEquals(1, app.getContentResolver().update(first, named, "FirstName = ? OR FirstName = ?", new String[] {"a", "b"}));
        // Now first is "c" and second is "b", so the selection matches both, but only second is
        // deleted; one zzrows row remains.
        assertEquals(1, app.getContentResolver().delete(second, "FirstName = ? OR FirstName = ?", new String[] {"b", "c"}));
        try (Cursor rows = app.getContentResolver().query(DefaultProvider.FRIENDS_URI, null, "AccountName = 'zzrows'", null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    /** ruta logged in, on the contacts tab: neither the conversations nor a chat is open. */
    private void rutaOnTheContactsTab() {
        // StartActivity sends a fresh start to the login screen, whose intent is then built into
        // its own activity.
        Robolectric.buildActivity(StartActivity.class).setup();
        var login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitUntil("the login screen", () -> shown(login.get()) instanceof LoginFragment);
        Activity main = logIn(login.get(), "ruta", "ruta123", false);
        login.pause().stop().destroy(); // finished at login: Android destroys it
        waitUntil("the conversations", () -> !rows(main.findViewById(R.id.lvConversations)).isEmpty());
        main.findViewById(R.id.llContactsTab_MainActivity).performClick();
        // The flag turns false once the conversations fragment is no longer active, which marks
        // the switch to the contacts tab.
        waitUntil("the contacts tab", () -> !ConversationsFragment.fragmentActive);
    }

    /** The rows of all contacts, then of those online, each when shown by an adapter of that type. */
    private static List<List<String>> contacts(MainActivity main, Class<?> type) {
        // Switches to the contacts tab, then reads the all list first and the online list after
        // the button tap.
        main.findViewById(R.id.llContactsTab_MainActivity).performClick();
        Supplier<ListView> list = () -> main.findViewById(R.id.lvContacts);
        List<List<String>> result = new ArrayList<>();
        // A one-element array so that the wait lambda can see the adapter of the previous pass; a
        // new adapter marks the list that the online button brought.
        ListAdapter[] last = {null};
        // Zero stands for no button, which reads the list that the tab shows first.
        for (int button : new int[] {0, R.id.btnOnline}) {
            if (button != 0) main.findViewById(button).performClick();
            waitUntil("the contacts", () -> list.get() != null && type.isInstance(list.get().getAdapter()) && list.get().getAdapter() != last[0]);
            last[0] = list.get().getAdapter();
            result.add(rows(list.get()));
        }
        return result;
    }

    private static Activity openChat(MainActivity main, String login) {
        ListView conversations = main.findViewById(R.id.lvConversations);
        // Waits until a row shows the login, since the conversations may still be loading.
        waitUntil("a conversation with " + login, () -> position(conversations, login) >= 0);
        int position = position(conversations, login);
        conversations.performItemClick(null, position, position);
        // follow returns the chat activity that the click started.
        return follow(main);
    }

    private static TextView message(ListView messages, String content) {
        // Renders the first row showing the text and returns its content view, so long-clicks act
        // on what a user would press.
        return messages.getAdapter().getView(position(messages, content), null, messages).findViewById(R.id.tvContent);
    }

    /** The position of the first row that shows this text, or -1. */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rendered with no view to recycle, so its texts are its own.
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    private int stored(Uri table, String where) {
        // Counts only anna's rows. where must be empty or begin with " AND", since it is appended
        // to her account condition.
        try (Cursor rows = app.getContentResolver().query(table, null, "AccountName = 'anna'" + where, null, null)) {
            return rows.getCount();
        }
    }

    private static void sync(ISyncAdapter adapter, Account account) throws Exception {
        var finished = new AtomicBoolean();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls from the system
        adapter.startSync(new ISyncContext.Stub() {
            @Override public void sendHeartbeat() { }
            @Override public void onFinished(SyncResult result) { finished.set(true); }
        }, DefaultProvider.CONTENT_AUTHORITY, account, new Bundle());
        // Back to the test's own uid, so later binder calls are not seen as coming from the
        // system.
        ShadowBinder.setCallingUid(Process.myUid());
        // startSync may return before the sync ends; the context's onFinished callback marks the
        // end.
        waitUntil("the sync of " + account.name, finished::get);
    }

    /** A GCM message as Google's service delivers it: the listener service started with its data. */
    private void push(String target, String from, String messageId, String username, String content) {
        Intent intent = new Intent(app, AlberelGcmListenerService.class).putExtra("msg_type", "new_message")
                .putExtra("target_id", target).putExtra("member_id", from).putExtra("message_id", messageId)
                .putExtra("username", username).putExtra("content", content);
        // Runs the service's start command with flags 0 and start id 1, as if the platform had
        // delivered the intent.
        Robolectric.buildService(AlberelGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    /** Title and text of each notification shown. */
    private List<String> notifications() {
        // Notifications are listed in the order the shadow keeps them, each as its title extra and
        // text extra.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT))
                .toList();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A missing adapter gives an empty list, so waits on non-empty rows work before the list
        // is filled.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }
}
