/*
 * Robolectric tests of the chat screen as a user drives it: history paging and which side each
 * message sits on, sending with the time shown, polling for a partner's messages, smiles, the
 * long-press options, forwarding, attachments, limits on unpaid members and renewing an ended
 * session. The app under test reaches the server through its own client, while the partner's
 * actions go straight to the test server over HTTP through api, logInElsewhere and sendElsewhere.
 * Rows are found by the User item each list holds, and taps let the main looper run before the
 * next one. Ingrid and jonas are logged out after every test.
 */
package lt.alberel.messenger;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.fragment.BaseFragment;
import lt.alberel.messenger.fragment.ChatFragment;
import lt.alberel.messenger.fragment.ContactsFragment;
import lt.alberel.messenger.fragment.ConversationsFragment;
import lt.alberel.messenger.fragment.ProfileFragment;
import lt.alberel.messenger.model.SpanPicture;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.provider.DefaultProvider;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.widget.SmiledEditText;

import messenger.pxm.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat, opened from the conversations or contacts tab. Messages are sent between ruta and
 * ingrid (and forwarded to tomas), which no other test counts; anna's chat with ruta is only read.
 */
public class ChatTest extends AppTestBase {
    /**
     * The field that at() compares: the row's user login or the message content.
     */
    private static final Function<User, String> LOGIN = User::getLogin, TEXT = User::getContent;

    /** Ingrid and jonas, logged in by some tests, are left offline as seeded. */
    @After
    public void partnersOffline() {
        // Logging in first gives a session to end, so the logout works whether or not the test
        // logged them in.
        api("/logout/?session_id=" + logInElsewhere("ingrid", "ingrid123"));
        api("/logout/?session_id=" + logInElsewhere("jonas", "jonas123"));
    }

    @Test
    public void historyOwnOnTheRightOlderPageAtTheTop() {
        Activity chat = openConversation("anna", "anna123", "ruta");
        // The chat bar shows the partner's name and her state.
        assertEquals(Arrays.asList("ruta", "Online"), texts(chat.findViewById(R.id.llToBar_ChatFragment)));
        ListView lv = messages(chat);
        // The first page of anna's history with ruta holds ten messages.
        assertEquals(10, lv.getCount());

        // Flinging up to the top asks for the older page; idling five seconds lets the fling run
        // out on the main looper.
        lv.fling(-20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil("the older page", () -> lv.getCount() > 10);
        // The oldest message of the older page comes first.
        assertEquals("Hi Anna! Are you coming to the concert on Friday?", item(lv, 0).getContent());
        for (int i = 0; i < lv.getCount(); i++) {
            // Message ids rise down the list, so the older page went in above the first one.
            assertTrue(i == 0 || item(lv, i - 1).getMessageId() < item(lv, i).getMessageId());
            int side = ((LinearLayout) lv.getAdapter().getView(i, null, lv)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            // Member 1 is anna, the viewer, whose own messages sit at the end side and her
            // partner's at the start.
            assertEquals(item(lv, i).getContent(), item(lv, i).getMemberId() == 1 ? Gravity.END : Gravity.START, side);
        }
    }

    @Test
    public void sentMessageAtTheBottomAndWithThePartner() {
        // where it is now 15:00 to 15:59, on the device as on the server
        TimeZone zone = TimeZone.getDefault();
        // Picks the whole-hour zone, from UTC-12 to UTC+11, where it is now 15:xx, so a 12-hour
        // clock would show 3 and differ. At 09:00 UTC this gives floorMod(18, 24) - 12 = 6, so
        // UTC+6; at 20:00 UTC it gives floorMod(7, 24) - 12 = -5.
        int offset = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        Activity chat;
        ListView lv;
        try {
            chat = send(chatWithIngrid(), "Hello Ingrid");
            lv = messages(chat);
            waitUntil("the sent message", () -> at(lv, TEXT, "Hello Ingrid") >= 0);
            // The sent message is the last row.
            assertEquals(lv.getCount() - 1, at(lv, TEXT, "Hello Ingrid"));
            String sent = item(lv, lv.getCount() - 1).getSendDateTime(); // "yyyy-MM-dd HH:mm:ss"
            // Rebuilds the expected date "dd.MM.yyyy, HH:mm:ss" from the stored "yyyy-MM-dd
            // HH:mm:ss" value.
            assertEquals("the time on a 24-hour clock", sent.substring(8, 10) + "." + sent.substring(5, 7) + "." + sent.substring(0, 4) + ", " + sent.substring(11),
                    ((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.tvDate)).getText().toString());
        } finally {
            // Restored even if an assertion fails, so later tests keep the original zone.
            TimeZone.setDefault(zone);
        }

        // Pauses and stops the chat so that its polling does not run while ingrid's screens are
        // driven.
        leave(chat);
        assertTrue(at(messages(openConversation("ingrid", "ingrid123", "ruta")), TEXT, "Hello Ingrid") >= 0);
    }

    @Test
    public void partnersMessageAppearsOnceByPolling() {
        String ingrid = logInElsewhere("ingrid", "ingrid123");
        // Sent before ruta opens the chat, so it arrives with the history.
        sendElsewhere(ingrid, "ruta", "Ruta?");
        ListView lv = messages(chatWithIngrid());
        waitUntil("the history", () -> at(lv, TEXT, "Ruta?") >= 0);

        for (String text : new String[] {"Snow here", "Lots of snow"}) {
            sendElsewhere(ingrid, "ruta", text);
            // Advancing the main looper's clock lets the chat's next poll fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            waitUntil("the next poll", () -> at(lv, TEXT, text) >= 0);
        }
        int n = lv.getCount();
        // The three are the last rows, in send order; a poll that added a message twice would
        // shift them.
        assertEquals(Arrays.asList("Ruta?", "Snow here", "Lots of snow"),
                Arrays.asList(item(lv, n - 3).getContent(), item(lv, n - 2).getContent(), item(lv, n - 1).getContent()));
    }

    @Test
    public void smileInsertedAsPictureAndSentAsCode() {
        Activity chat = chatWithIngrid();
        // The smile pictures are files the app downloads; the grid needs them before it opens.
        waitUntil("the smiles downloaded", () -> new File(chat.getFilesDir(), "heart.gif").isFile());
        tap(chat.findViewById(R.id.ibtnSmile_ChatFragment));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView();
        assertEquals(6, grid.getCount());
        int heart = 0;
        while (!"<3".equals(((SpanPicture) grid.getItemAtPosition(heart)).getCode())) heart++;
        grid.performItemClick(null, heart, heart);

        SmiledEditText field = chat.findViewById(R.id.etMessage_ChatFragment);
        // The field keeps the code as its raw text while displaying one picture.
        assertEquals("<3", field.getRawMessage());
        assertEquals(1, pictures(field.getText()));
        // Text inserted before the picture becomes part of the message sent with the code.
        field.getText().insert(0, "With love ");
        tap(chat.findViewById(R.id.ibtnSend_ChatFragment));
        ListView lv = messages(chat);
        waitUntil("the message with the code", () -> at(lv, TEXT, "With love <3") >= 0);
        // The sent content holds the code, and the chat renders it again as a single picture.
        assertEquals(1, pictures(content(lv, at(lv, TEXT, "With love <3")).getText()));
    }

    @Test
    public void copySeenOnPartnersUnreadOnlyAndRemove() throws Exception {
        String ingrid = logInElsewhere("ingrid", "ingrid123");
        // Two identical messages whose ids are later deleted together through the controller.
        Long[] several = {sendElsewhere(ingrid, "ruta", "Remove us"), sendElsewhere(ingrid, "ruta", "Remove us")};
        long unread = sendElsewhere(ingrid, "ruta", "See me");
        Activity chat = send(chatWithIngrid(), "Remove me");
        ListView lv = messages(chat);
        waitUntil("both messages", () -> at(lv, TEXT, "See me") >= 0 && at(lv, TEXT, "Remove me") >= 0);

        Dialog options = longPress(lv, "See me");
        // A partner's unread message offers all four options.
        assertEquals(Arrays.asList("Copy", "Remove", "Forward", "Mark as seen"), texts(options.getWindow().getDecorView()));
        tap(options.findViewById(R.id.mopd_tv_copy));
        assertEquals("See me", chat.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Ruta's own message has no "Mark as seen".
        assertFalse(options(lv, "Remove me").contains("Mark as seen"));

        tap(longPress(lv, "See me").findViewById(R.id.mopd_tv_seen));
        waitUntil("marked read", () -> item(lv, at(lv, TEXT, "See me")).getIsRead() == 1);
        // The server's own copy of the message is read as well, not only the local row.
        assertEquals(1, api("/inbox/details/?session_id=" + session(chat) + "&ms_id=" + unread).getAsJsonObject("message").get("IsRead").getAsInt());
        assertFalse(options(lv, "See me").contains("Mark as seen"));

        tap(longPress(lv, "Remove me").findViewById(R.id.mopd_tv_remove));
        waitUntil("removed", () -> at(lv, TEXT, "Remove me") < 0);
        // Member 6 is ingrid; her chat on the server no longer holds the removed message.
        assertFalse(api("/inbox/view/?session_id=" + session(chat) + "&m_id=6").toString().contains("Remove me"));

        // several removed at once leave the stored copy too
        waitUntil("the stored messages", () -> stored(chat, "Remove us") == 2);
        // The fragment's ApiController is a private field of BaseFragment; reflection calls its
        // bulk delete directly.
        java.lang.reflect.Field controller = BaseFragment.class.getDeclaredField("mApiController");
        controller.setAccessible(true);
        ((ApiController) controller.get(shown(chat))).deleteMessages(several);
        waitUntil("both removed from the store", () -> stored(chat, "Remove us") == 0);
    }

    @Test
    public void forwardSendsToTappedContactAndCloses() {
        Activity chat = send(chatWithIngrid(), "Sold out");
        ListView lv = messages(chat);
        waitUntil("the sent message", () -> at(lv, TEXT, "Sold out") >= 0);
        tap(longPress(lv, "Sold out").findViewById(R.id.mopd_tv_forward));
        // Forwarding opens the contacts list in the same activity; the wait also needs tomas's
        // row.
        waitUntil("the contacts", () -> shown(chat) instanceof ContactsFragment && at(chat.findViewById(R.id.lvContacts), LOGIN, "tomas") >= 0);
        click(chat.findViewById(R.id.lvContacts), at(chat.findViewById(R.id.lvContacts), LOGIN, "tomas"));
        waitUntil("the chat again", () -> shown(chat) instanceof ChatFragment);
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        // Member 4 is tomas; the server's view of his chat holds the forwarded text.
        assertTrue(api("/inbox/view/?session_id=" + session(chat) + "&m_id=4").toString().contains("Sold out"));
    }

    @Test
    public void pickedFileUploadedAndSentAsAttachLink() throws Exception {
        File file = File.createTempFile("holiday", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "Notes from the trip");
        Activity chat = chatWithIngrid();
        tap(chat.findViewById(R.id.ibtnAttach_ChatFragment));
        // The attach button starts a chooser for a result; the test answers it with the temporary
        // file's URI.
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        ListView lv = messages(chat);
        waitUntil("the attach message", () -> at(lv, TEXT, "Attach") >= 0);
        Spanned shown = (Spanned) content(lv, at(lv, TEXT, "Attach")).getText();
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(1, links.length);
        // The link text is the file's name.
        assertEquals(file.getName(), shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        // Only the link's path is used, and it is fetched from the test server, where it must
        // return the uploaded content.
        assertEquals("Notes from the trip", new String(get(new URL(links[0].getURL()).getPath()).readAllBytes(), UTF_8));
    }

    @Test
    public void unpaidManSeesHiddenNoticeAndTranslatedRefusal() {
        Activity chat = openConversation("jonas", "jonas123", "anna");
        ListView lv = messages(chat);
        // The last row comes from anna, so her messages are present in this chat.
        assertEquals("anna", item(lv, lv.getCount() - 1).getLogin());
        for (int i = 0; i < lv.getCount(); i++) {
            // Every message from anna, member 1, is replaced by the notice, while jonas's own show
            // their content.
            assertEquals(item(lv, i).getMemberId() == 1 ? "This message is hidden from unpaid members. Buy membership to read it."
                    : item(lv, i).getContent(), content(lv, i).getText().toString());
        }

        send(chat, "Can we meet?");
        // The refusal comes as a dialog fragment added with an empty tag.
        waitUntil("the membership dialog", () -> chat.getFragmentManager().findFragmentByTag("") instanceof DialogFragment);
        Dialog dialog = ((DialogFragment) chat.getFragmentManager().findFragmentByTag("")).getDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Men without a paid membership cannot send messages."));
    }

    @Test
    public void endedSessionLogsInAgainAndRepeatsRequest() {
        Activity chat = chatWithIngrid();
        String ended = session(chat);
        // A new login as ruta elsewhere ends the session the chat holds.
        logInElsewhere("ruta", "ruta123");
        ListView lv = messages(send(chat, "After the session"));
        waitUntil("the repeated send", () -> at(lv, TEXT, "After the session") >= 0);
        assertEquals(lv.getCount() - 1, at(lv, TEXT, "After the session"));
        // The send succeeded after a new login, so the stored session id changed.
        assertNotEquals(ended, session(chat));
    }

    // ---- the app, as a user drives it

    private static Activity openConversation(String login, String password, String partner) {
        MainActivity main = logInAs(login, password);
        ListView list = main.findViewById(R.id.lvConversations);
        // Waits for the conversations fragment and for the partner's row.
        waitUntil("the conversations", () -> shown(main) instanceof ConversationsFragment && at(list, LOGIN, partner) >= 0);
        click(list, at(list, LOGIN, partner));
        return chatOpenedBy(main, true);
    }

    /** Ruta finds ingrid with the contacts tab's search, opens her profile and writes to her. */
    private static Activity chatWithIngrid() {
        MainActivity main = logInAs("ruta", "ruta123");
        tap(main.findViewById(R.id.llContactsTab_MainActivity));
        ListView list = main.findViewById(R.id.lvContacts);
        waitUntil("her contacts", () -> at(list, LOGIN, "anna") >= 0);
        // The search button is tapped before the search field is filled.
        tap(main.findViewById(R.id.btnSearch_ContactsFragment));
        ((TextView) main.findViewById(R.id.etSearch_ContactsFragment)).setText("ingrid");
        waitUntil("ingrid found", () -> at(list, LOGIN, "ingrid") >= 0);
        click(list, at(list, LOGIN, "ingrid"));
        // Tapping the found user opens her profile in a new activity.
        Activity profile = follow(main);
        leave(main);
        waitUntil("the profile", () -> shown(profile) instanceof ProfileFragment);
        tap(profile.findViewById(R.id.btnWriteMessage_ProfileFragment));
        // Chats opened from a profile can be empty, so no history is waited for.
        return chatOpenedBy(profile, false);
    }

    private static Activity chatOpenedBy(Activity from, boolean withHistory) {
        Activity chat = follow(from);
        leave(from);
        waitUntil("the chat", () -> shown(chat) instanceof ChatFragment && chat.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && (!withHistory || messages(chat).getCount() > 0));
        return chat;
    }

    private static MainActivity logInAs(String login, String password) {
        Activity loginScreen = startToLogin();
        MainActivity main = (MainActivity) logIn(loginScreen, login, password, false);
        // Covered by the main screen, the login screen is paused and stopped.
        leave(loginScreen);
        return main;
    }

    /** Android pauses and stops a screen that another covers; follow() leaves it resumed, its receivers on. */
    private static void leave(Activity covered) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(covered);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(covered);
    }

    private static Activity send(Activity chat, String message) {
        ((TextView) chat.findViewById(R.id.etMessage_ChatFragment)).setText(message);
        tap(chat.findViewById(R.id.ibtnSend_ChatFragment));
        return chat;
    }

    /** A tap, and the looper runs as between a user's taps (the app drops a tap that follows another at once). */
    private static void tap(View view) {
        view.performClick();
        // Runs what the tap posted before anything else happens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(ListView list, int position) {
        // Passes the rendered row as the clicked view, for listeners that read it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog longPress(ListView lv, String message) {
        // Long-pressing the content view opens the options dialog, which is read back as the
        // latest dialog.
        content(lv, at(lv, TEXT, message)).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> options(ListView lv, String message) {
        return texts(longPress(lv, message).getWindow().getDecorView());
    }

    private static ListView messages(Activity chat) {
        return chat.findViewById(R.id.lvMessages);
    }

    private static User item(ListView list, int position) {
        // Every list these tests read holds User items.
        return (User) list.getItemAtPosition(position);
    }

    private static TextView content(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv).findViewById(R.id.tvContent);
    }

    /** The position of the row whose user or message has this value, or -1. */
    private static int at(ListView list, Function<User, String> field, String value) {
        // getCount and getItemAtPosition go through the list, so a missing row gives -1.
        for (int i = 0; i < list.getCount(); i++) if (value.equals(field.apply(item(list, i)))) return i;
        return -1;
    }

    private static int pictures(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
    }

    private static int stored(Activity activity, String content) {
        // Counts the stored messages with this content across all accounts.
        try (Cursor rows = activity.getContentResolver().query(DefaultProvider.MESSAGES_URI, null, "Content = ?", new String[] {content}, null)) {
            return rows.getCount();
        }
    }

    private static String session(Activity activity) {
        // The session id the app keeps in its preferences after login.
        return ComplexPreferences.getDefaultComplexPreferences(activity).getString("last_session_id", null);
    }

    // ---- other devices: the API over HTTP

    private static InputStream get(String path) throws IOException {
        // Plain HTTP to the test server on the loopback address, with no proxy, since the app's
        // proxy settings are not meant for these calls.
        return new URL("http://127.0.0.1:" + server.port() + path).openConnection(Proxy.NO_PROXY).getInputStream();
    }

    private static JsonObject api(String path) {
        try (InputStreamReader in = new InputStreamReader(get(path), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            // Wrapped unchecked so that callers, including lambdas, need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    private static String logInElsewhere(String login, String password) {
        return api("/auth/login/?username=" + login + "&password=" + password).get("session_id").getAsString();
    }

    private static long sendElsewhere(String session, String to, String message) {
        // The content is URL-encoded because it holds spaces and punctuation; the result is the
        // new message's id.
        return api("/new_letter/send/?session_id=" + session + "&username=" + to + "&content=" + URLEncoder.encode(message, UTF_8))
                .getAsJsonObject("message").get("Message_ID").getAsLong();
    }
}
