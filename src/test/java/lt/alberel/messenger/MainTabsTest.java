/*
 * Robolectric tests that drive the messenger's main tabs (conversations, contacts, profiles and
 * settings) against the local API server. Each test seeds state through direct HTTP calls made by
 * api() or through the seeded members, logs in with startAndLogIn, then acts on views with taps,
 * synthetic touch drags and dialog item clicks, idling the main looper so posted work runs.
 * Results are read from list adapters (the logins of their User items), view texts, the app's log
 * under the tag AlberelApplication, and Robolectric shadows for audio, the vibrator and started
 * activities. assertOpens reads the intent that the current activity started and follows it, so it
 * must come right after the tap that starts ChatActivity.
 */
package lt.alberel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lt.alberel.messenger.activity.ChatActivity;
import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.fragment.ChatFragment;
import lt.alberel.messenger.fragment.ProfileFragment;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.widget.DropDownView;

import messenger.pxm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class MainTabsTest extends AppTestBase {

    @Test
    public void conversationsListNewestFirstPageByPageAndOpenTheChat() {
        register("zzcHome");
        // Eleven senders, 1 to 11 in order, each send one letter, giving 11 conversations: a first
        // page of 10 with zzc11 newest, and a second page holding only zzc1.
        for (int i = 1; i <= 11; i++) {
            register("zzc" + i);
            // The sender logs in through the API to get the session_id that the send call needs.
            String sid = api("/auth/login/?username=zzc" + i + "&password=pw1234").get("session_id").getAsString();
            api("/new_letter/send/?session_id=" + sid + "&username=zzcHome&content=hello" + i);
        }
        MainActivity main = startAndLogIn("zzcHome", "pw1234");
        ListView list = main.findViewById(R.id.lvConversations);
        waitUntil("page 1", () -> list.getAdapter() != null && list.getCount() == 10);
        // Newest first, so zzc1, the oldest sender, is the one conversation left for page 2.
        assertEquals(Arrays.asList("zzc11", "zzc10", "zzc9", "zzc8", "zzc7", "zzc6", "zzc5", "zzc4", "zzc3", "zzc2"), logins(list));
        // The first row's texts in order: login, send time as dd.MM.yyyy, HH:mm, unread count (one
        // letter each), then the letter's content.
        List<String> row = texts(list.getChildAt(0));
        assertEquals("zzc11", row.get(0));
        assertTrue(row.get(1), row.get(1).matches("\\d\\d\\.\\d\\d\\.\\d{4}, \\d\\d:\\d\\d"));
        assertEquals("the unread count", "1", row.get(2));
        assertEquals("hello11", row.get(3));

        // Scrolling to the last row asks for the next page, so the count goes from 10 to 11.
        scrollToBottom(list);
        waitUntil("page 2 added", () -> list.getCount() == 11);
        // A second scroll to the end asks for page 3, which is empty and is logged with size "0".
        scrollToBottom(list);
        waitUntil("the empty page 3", () -> inboxPageSizes().contains("0"));
        // The half-second sleep gives any extra request time to show up in the log before the
        // sizes are read.
        idle(500);
        List<String> pages = inboxPageSizes();
        assertEquals(Arrays.asList("10", "1", "0"), pages.subList(0, 3));
        // After the empty page, reaching the end again must request nothing, so the logged sizes
        // stay exactly as captured in pages.
        scrollToBottom(list);
        idle(500);
        assertEquals("an empty page ends the paging", pages, inboxPageSizes());
        // a push, as the push service broadcasts it, reloads from page 1 and the paging starts over
        main.sendBroadcast(new Intent("action.push").putExtra("message_id", 1L));
        // One more logged page and exactly 10 rows mean the list was replaced from page 1,
        // dropping the eleventh row.
        waitUntil("page 1 again", () -> inboxPageSizes().size() == pages.size() + 1 && list.getCount() == 10);
        scrollToBottom(list);
        waitUntil("page 2 again", () -> list.getCount() == 11);

        // The last child is zzc1, at position 10 after page 2 came back.
        list.performItemClick(list.getChildAt(list.getChildCount() - 1), 10, 10);
        assertOpens(main, "zzc1", ChatFragment.class);
    }

    @Test
    public void contactsListFriendsSearchCancelAndOpenAProfile() {
        MainActivity main = startAndLogIn("anna", "anna123");
        click(main.findViewById(R.id.llContactsTab_MainActivity));
        ListView list = main.findViewById(R.id.lvContacts);
        // anna's seeded friends, in the order the list must show them.
        List<String> friends = Arrays.asList("ruta", "jonas", "tomas", "ingrid");
        waitUntil("all friends", () -> list.getAdapter() != null && logins(list).equals(friends));

        assertEquals("Search", ((TextView) main.findViewById(R.id.btnSearch_ContactsFragment)).getText().toString());
        // Search mode shows the search field and hides btnAll.
        click(main.findViewById(R.id.btnSearch_ContactsFragment));
        EditText search = main.findViewById(R.id.etSearch_ContactsFragment);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnAll).getVisibility());
        // A single letter starts no search, so the progress bar stays gone.
        search.setText("u");
        assertEquals("one letter searches nothing", View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        // With four letters the search runs over members, and only ugne_paulius matches.
        search.setText("ugne");
        waitUntil("the members found", () -> logins(list).equals(Arrays.asList("ugne_paulius")));

        // Cancel leaves search mode: the field hides and the friends list comes back.
        click(main.findViewById(R.id.btnCancel_ContactsFragment));
        assertEquals(View.GONE, search.getVisibility());
        waitUntil("all friends again", () -> logins(list).equals(friends));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertOpens(main, "ruta", ProfileFragment.class);
    }

    @Test
    public void profileShowsAFriendAndWriteMessageOpensOrReturnsToTheChat() {
        MainActivity main = startAndLogIn("ingrid", "ingrid123");
        click(main.findViewById(R.id.llContactsTab_MainActivity));
        ListView list = main.findViewById(R.id.lvContacts);
        waitUntil("friends", () -> list.getAdapter() != null && logins(list).contains("anna"));
        // A null view is enough here, since the click is taken by position: anna's index among the
        // loaded logins.
        list.performItemClick(null, logins(list).indexOf("anna"), 0);
        Activity profile = assertOpens(main, "anna", ProfileFragment.class);

        // Each call of picture advances the main looper by 100 ms, so waiting on it also moves the
        // image delivery forward.
        waitUntil("the photo", () -> picture(profile.findViewById(R.id.ivAvatar_ProfileFragment)));
        // Period.between counts whole years since the seeded birth date, so the expected age goes
        // up only once the birthday is reached.
        String age = String.valueOf(Period.between(LocalDate.of(1992, 3, 14), LocalDate.now()).getYears());
        assertEquals(Arrays.asList("anna", "Online", "Country", "Lithuania", "City", "Vilnius", "Sex", "Woman", "Age", age, "Friend", "Write message"),
                texts(profile.findViewById(R.id.content_frame)));
        // anna is already ingrid's friend, so the add button is disabled.
        assertFalse(profile.findViewById(R.id.btnAddFriend_ProfileFragment).isEnabled());

        click(profile.findViewById(R.id.btnWriteMessage_ProfileFragment));
        Activity chat = assertOpens(profile, "anna", ChatFragment.class);
        // Tapping the header of the chat shows the profile in the same ChatActivity rather than
        // starting a new one.
        click(chat.findViewById(R.id.llToBar_ChatFragment));
        assertTrue(shown(chat) instanceof ProfileFragment);
        // Write message from a profile shown inside the chat returns to that chat; no further
        // activity may be started.
        click(chat.findViewById(R.id.btnWriteMessage_ProfileFragment));
        assertTrue("back to the chat", shown(chat) instanceof ChatFragment);
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void addFriendMakesAFriendThatContactsListAndOnlineOnlyWhenOnline() {
        register("zzpal"); // never logs in, so offline
        MainActivity main = startAndLogIn("ingrid", "ingrid123");
        click(main.findViewById(R.id.llContactsTab_MainActivity));
        ListView list = main.findViewById(R.id.lvContacts);
        // ingrid's only friend before the test is anna.
        waitUntil("friends", () -> list.getAdapter() != null && logins(list).equals(Arrays.asList("anna")));
        click(main.findViewById(R.id.btnSearch_ContactsFragment));
        ((EditText) main.findViewById(R.id.etSearch_ContactsFragment)).setText("zzpal");
        waitUntil("the member found", () -> logins(list).equals(Arrays.asList("zzpal")));
        list.performItemClick(null, 0, 0);
        Activity profile = assertOpens(main, "zzpal", ProfileFragment.class);

        TextView add = profile.findViewById(R.id.btnAddFriend_ProfileFragment);
        assertEquals("Add friend", add.getText().toString());
        // After the tap the button turns to "Friend" and is disabled.
        click(add);
        waitUntil("the friend added", () -> add.getText().toString().equals("Friend"));
        assertFalse(add.isEnabled());
        // The search result is still listed; opening it again starts a fresh profile, which must
        // also show the friendship.
        list.performItemClick(null, 0, 0);
        TextView again = assertOpens(main, "zzpal", ProfileFragment.class).findViewById(R.id.btnAddFriend_ProfileFragment);
        assertEquals("Friend", again.getText().toString());
        assertFalse(again.isEnabled());

        click(main.findViewById(R.id.btnCancel_ContactsFragment));
        // Back in the friends list, zzpal now follows anna.
        waitUntil("all friends", () -> logins(list).equals(Arrays.asList("anna", "zzpal")));
        // The online filter drops zzpal, who never logged in, and keeps anna.
        click(main.findViewById(R.id.btnOnline));
        waitUntil("online friends", () -> logins(list).equals(Arrays.asList("anna")));
    }

    @Test
    public void settingsShowAndSaveTheChoicesThatSoundVibrationAndHistoryFollow() {
        MainActivity main = startAndLogIn("anna", "anna123");
        click(main.findViewById(R.id.llSettingsTab_MainActivity));
        assertEquals("anna", ((TextView) main.findViewById(R.id.tvName_SettingsFragment)).getText().toString());
        waitUntil("the avatar", () -> picture(main.findViewById(R.id.ivAvatar_SettingsFragment)));
        // Defaults in checks() order (notifications, sound, vibrate, lights).
        assertEquals(Arrays.asList(true, true, false, true), checks(main));
        DropDownView history = main.findViewById(R.id.ddvHistory_SettingsFragment);
        assertEquals("All", history.getText().toString());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Turning sound off must mute STREAM_SYSTEM.
        click(main.findViewById(R.id.cbSound_SettingsFragment));
        assertTrue("sound off mutes", audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        // Turning vibration on makes any touch on the activity vibrate for 25 ms.
        click(main.findViewById(R.id.cbVibrate_SettingsFragment));
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("a touch vibrates", 25, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // With notifications and lights off too, the expected saved state is false, false, true,
        // false.
        click(main.findViewById(R.id.cbNotifications_SettingsFragment));
        click(main.findViewById(R.id.cbLights_SettingsFragment));

        history.performClick();
        // The history drop-down shows its choices in an AlertDialog list; item 0 is one day.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) labels.add(dialog.getListView().getItemAtPosition(i));
        assertEquals(Arrays.asList("History: 1 day", "History: 1 week", "History: 1 month", "All"), labels);
        shadowOf(dialog).clickOnItem(0);
        // A zero sleep only runs the main looper, letting the chosen item be applied.
        idle(0);

        click(main.findViewById(R.id.llChatTab_MainActivity));
        ListView list = main.findViewById(R.id.lvConversations);
        waitUntil("conversations", () -> list.getAdapter() != null && list.getCount() > 0);
        // With one day of history, every listed conversation must be recent although the seed has
        // older ones.
        assertWithinADay(list);
        list.performItemClick(null, logins(list).indexOf("ruta"), 0);
        Activity chat = assertOpens(main, "ruta", ChatFragment.class);
        ListView messages = chat.findViewById(R.id.lvMessages);
        waitUntil("messages", () -> messages.getAdapter() != null && messages.getCount() > 0);
        assertWithinADay(messages);

        click(main.findViewById(R.id.llSettingsTab_MainActivity));
        // Reopening the tab shows the saved choices and the picked history period.
        assertEquals(Arrays.asList(false, false, true, false), checks(main));
        assertEquals("History: 1 day", ((TextView) main.findViewById(R.id.ddvHistory_SettingsFragment)).getText().toString());
    }

    // ---- helpers

    /** A call to the API server itself, as another user's client would make it. */
    private static JsonObject api(String pathAndQuery) {
        // Plain HTTP to the local server on its port; the whole body is parsed as one JSON object.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            // Any I/O or parse failure is rethrown unchecked, failing the test at the call.
            throw new RuntimeException(e);
        }
    }

    /** Registers a woman with password pw1234. */
    private static void register(String login) {
        // The login doubles as the email's local part, so each login needs to be new to the
        // server; pw1234 matches the password the tests log in with.
        api("/register/submit/?username=" + login + "&email=" + login + "@example.com&password=pw1234&birth_day=1&birth_month=0"
                + "&birth_year=1990&country_id=1&city_id=101&sex=2&objective_ids=1");
    }

    private static void idle(long millis) {
        try {
            // The real sleep lets other threads, such as network callbacks, finish before the main
            // looper runs what they posted.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, then the main looper idled (which also lets ButterKnife take the next tap). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logins(ListView list) {
        List<String> result = new ArrayList<>();
        // Each adapter item is cast to User; a row of another type fails the test with a
        // ClassCastException.
        for (int i = 0; i < list.getCount(); i++) result.add(((User) list.getItemAtPosition(i)).getLogin());
        return result;
    }

    /** Checks that the activity started ChatActivity for this member with this screen, and starts it. */
    private static Activity assertOpens(Activity from, String login, Class<?> screen) {
        // peekNextStartedActivity reads the started intent without taking it off Robolectric's
        // queue, so follow can still act on it.
        User user = (User) shadowOf(from).peekNextStartedActivity().getSerializableExtra("key_user");
        assertEquals(login, user.getLogin());
        Activity next = follow(from);
        assertTrue(next instanceof ChatActivity);
        // The failure message names the fragment actually shown.
        assertTrue(String.valueOf(shown(next)), screen.isInstance(shown(next)));
        return next;
    }

    /** Drags the list up until its last row shows, then lets it rest there. */
    private static void scrollToBottom(ListView list) {
        // Runs at least once, repeating until the last row is visible.
        do {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
            // Eight moves of 35 px, 50 ms apart, drag the finger from y 300 up to y 20.
            for (int i = 1; i <= 8; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 50, 300 - i * 35, 0));
            // The up comes at the same point as the last move, seconds later, so the drag ends
            // with no fling and the list stays where it was dragged.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, 20, 0));
            shadowOf(Looper.getMainLooper()).idle();
        } while (list.getLastVisiblePosition() < list.getCount() - 1);
    }

    /** The sizes of the inbox pages that the app received, from its log. */
    private static List<String> inboxPageSizes() {
        // The greedy pattern removes everything up to the last ": ", so "GetConversations Success:
        // 10" gives "10"; sizes come in the order they were logged.
        return ShadowLog.getLogsForTag("AlberelApplication").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("GetConversations Success")).map(m -> m.replaceAll(".*: ", "")).collect(Collectors.toList());
    }

    /** Lets Picasso's delayed delivery run; true once the image view shows a picture. */
    private static boolean picture(ImageView view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view.getDrawable() != null;
    }

    private static List<Boolean> checks(Activity main) {
        // Order: notifications, sound, vibrate, lights; checks that compare whole lists depend on
        // it.
        return Arrays.asList(((CheckBox) main.findViewById(R.id.cbNotifications_SettingsFragment)).isChecked(),
                ((CheckBox) main.findViewById(R.id.cbSound_SettingsFragment)).isChecked(),
                ((CheckBox) main.findViewById(R.id.cbVibrate_SettingsFragment)).isChecked(),
                ((CheckBox) main.findViewById(R.id.cbLights_SettingsFragment)).isChecked());
    }

    /** Every listed message was sent within the last day (the seed has older ones). */
    private static void assertWithinADay(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            String sent = ((User) list.getItemAtPosition(i)).getSendDateTime();
            // The send time has a space between date and time; turning it into 'T' makes it ISO
            // for LocalDateTime.parse. The cutoff is one day and one minute back, a minute of
            // slack.
            assertTrue(sent, LocalDateTime.parse(sent.replace(' ', 'T')).isAfter(LocalDateTime.now().minusDays(1).minusMinutes(1)));
        }
    }
}
