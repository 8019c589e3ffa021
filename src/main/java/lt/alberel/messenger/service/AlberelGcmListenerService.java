/*
 * Turns incoming push messages of type new_message into an in-app broadcast, a system
 * notification, or both, depending on which member is logged in and which chat screen is open.
 * onMessageReceived hands the bundle to handlePush, which filters and routes it. sendNotification
 * records the sender in static counters shared by every instance in the process, then picks a
 * single-sender or multi-sender notification; getNotificationBuilder builds both kinds. The
 * counters grow until resetNewMessages clears them, and the static query methods read them.
 */
package lt.alberel.messenger.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import lt.alberel.messenger.activity.StartActivity;
import lt.alberel.messenger.fragment.ChatFragment;
import lt.alberel.messenger.fragment.ConversationsFragment;
import lt.alberel.messenger.model.Smiles;
import lt.alberel.messenger.model.SpanPicture;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.Logger;

import messenger.pxm.R;

public class AlberelGcmListenerService extends GcmListenerService {

    /**
     * Bundle key for the message id, also used as the extra name on the "action.push" broadcast,
     * where the value is carried as a long.
     */
    public static final String MESSAGE_ID = "message_id";

    private static final String MSG_TYPE = "msg_type";
    private static final String TARGET_ID = "target_id";
    private static final String MEMBER_ID = "member_id";
    private static final String USERNAME = "username";
    private static final String CONTENT = "content";
    private static final String NEW_MESSAGE = "new_message";

    /**
     * Counts every notified message, repeats from the same sender included, so it can exceed the
     * size of the map below.
     */
    private static int sNewMessagesCount = 0;
    /**
     * Maps a sender's member id to the username last seen for it, so its size is the number of
     * distinct senders since the last reset.
     */
    private static HashMap<Integer, String> sNewMessagesFrom = new HashMap<>();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        Logger.d("Push " + from);

        handlePush(data);
    }

    /**
     * Any exception here, such as a missing msg_type or a message id that is not a number, lands
     * in the outer catch and the push is dropped with no log.
     */
    private void handlePush(Bundle data) {
        try {
            ComplexPreferences preferences = ComplexPreferences.getDefaultComplexPreferences(getApplicationContext());
            if (data.getString(MSG_TYPE).equals(NEW_MESSAGE)) {
                String username = data.getString(USERNAME);
                String content = data.getString(CONTENT);
                String messageId = data.getString(MESSAGE_ID);
                // Stays -1 when target_id is absent or not numeric (parseInt throws
                // NumberFormatException on null too). Because the stored id must also differ from
                // -1, such a push goes no further.
                int targetMemberId = -1;
                try {
                    targetMemberId = Integer.parseInt(data.getString(TARGET_ID));
                } catch (NumberFormatException e) {
                    Logger.e(e.getMessage(), e);
                }
                // 0 marks an unknown sender; sendNotification skips memberId 0, though the
                // broadcast paths below still run.
                int memberId = 0;
                try {
                    memberId = Integer.parseInt(data.getString(MEMBER_ID));
                } catch (NumberFormatException e) {
                    Logger.e(e.getMessage(), e);
                }
                // Only pushes addressed to the last logged-in member are acted on; with no stored
                // member id nothing happens.
                if (preferences.contains("last_member_id")) {
                    int lastLoggedInUserId = preferences.getInt("last_member_id", -1);
                    if (lastLoggedInUserId != -1 && lastLoggedInUserId == targetMemberId) {
                        // When the open chat is with this sender, only the broadcast is sent, so
                        // the chat can update and no notification appears.
                        if (ChatFragment.currMemberId == memberId) {
                            sendPushBroadcast(messageId);
                        } else {
                            // The conversation list is told only while it is active; the
                            // notification below is posted either way.
                            if (ConversationsFragment.fragmentActive) sendPushBroadcast(messageId);

                            sendNotification(username, content, memberId);
                        }
                    }
                }
            }
        } catch (Exception ignored) { }
    }

    private void sendPushBroadcast(String messageId) {
        Intent intent = new Intent();
        intent.setAction("action.push");
        // Long.parseLong throws on a null or non-numeric id; handlePush's catch absorbs it and
        // nothing is broadcast.
        intent.putExtra(MESSAGE_ID, Long.parseLong(messageId));

        sendBroadcast(intent);
    }

    /**
     * Being synchronized on this service object keeps the counter update and the size check from
     * interleaving between calls on it. The "notifications" preference defaults to on.
     */
    private synchronized void sendNotification(String username, String content, int memberId) {
        ComplexPreferences preferences = ComplexPreferences.getDefaultComplexPreferences(getApplicationContext());
        if (preferences.getBoolean("notifications", true) && memberId != 0) {
            // Recording the sender before the size check means the first message from a second
            // distinct sender already switches to the summary form.
            addNewMessage(memberId, username);
            if (sNewMessagesFrom.size() > 1) {
                sendNotificationFewUsers(preferences);
            } else {
                sendNotificationOneUser(username, content, memberId, preferences);
            }
        }
    }

    private void sendNotificationOneUser(String username, String content, int memberId, ComplexPreferences preferences) {
        Intent intent = StartActivity.newIntent(this, memberId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes this pending intent take over the extras
        // of any earlier one with the same code, so a tap carries this call's member id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        List<SpanPicture> smilesList = new ArrayList<>();
        Smiles smiles = preferences.getObject("key_smiles", Smiles.class);
        if (smiles != null) smilesList = smiles.getSmilesList();

        // notify with no picture patterns
        for (SpanPicture spanPicture: smilesList) {
            // Each pattern is compiled as a regular expression on every call and all of its
            // matches are removed, so regex metacharacters in a pattern are not matched literally.
            content = Pattern.compile(spanPicture.getPattern()).matcher(content).replaceAll("");
        }

        // Html.fromHtml renders any markup in the username and content; the content appears in
        // double quotes after "username: ".
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(
                preferences, getString(R.string.app_name),
                Html.fromHtml(username + ": \"" + content + "\""),
                pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Cancelling all of the app's notifications and reusing id 0 leaves at most one
        // notification on screen, replacing the earlier one.
        notificationManager.cancelAll();
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendNotificationFewUsers(ComplexPreferences preferences) {
        Intent intent = StartActivity.newIntent(this, 0L);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // With senders A and B this builds "from A, B, ", and the substring below drops the final
        // ", " to give "from A, B". Names follow HashMap iteration order, not arrival order.
        StringBuffer content = new StringBuffer("from ");
        for (String name: sNewMessagesFrom.values()) {
            content.append(name + ", ");
        }

        // The title uses the total count, so three messages from two senders show "3 unread
        // messages".
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(
                preferences, sNewMessagesCount + " unread messages",
                content.substring(0, content.length() - 2),
                pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.cancelAll();
        notificationManager.notify(0,
                notificationBuilder.build());
    }

    /**
     * Sound, vibration and lights are read from preferences on every call. They default to sound
     * on, vibration off and lights on.
     */
    private NotificationCompat.Builder getNotificationBuilder(ComplexPreferences preferences,
                                                              String title, CharSequence content,
                                                              PendingIntent pendingIntent) {
        boolean sound = preferences.getBoolean("sound", true);
        boolean vibration = preferences.getBoolean("vibrate", false);
        boolean lights = preferences.getBoolean("lights", true);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The white light blinks 1000 ms on and 5000 ms off; 0 and 0 leaves it off.
        notificationBuilder.setLights(Color.WHITE, lights ? 1000 : 0, lights ? 5000 : 0);
        // Uri.EMPTY, not null, is passed when sound is disabled.
        notificationBuilder.setSound(sound ? defaultSoundUri : Uri.EMPTY);
        // Vibrate patterns alternate wait and vibrate durations. {200, 200, 200} waits 200 ms,
        // vibrates 200 ms, then pauses 200 ms; {0L} holds only a zero wait and never vibrates.
        notificationBuilder.setVibrate(vibration ? new long[]{200, 200, 200} : new long[]{0L});

        return notificationBuilder;
    }

    private void addNewMessage(int id, String name) {
        sNewMessagesCount ++;
        sNewMessagesFrom.put(id, name);
    }

    /**
     * Clears the count and the sender map together so the two stay consistent.
     */
    public static void resetNewMessages() {
        sNewMessagesCount = 0;
        sNewMessagesFrom.clear();
    }

    public static boolean isNewMessagesFromContainsId(int id) {
        return sNewMessagesFrom.containsKey(id);
    }

    public static boolean isNewMessagesFromOneUser() {
        // True for zero or one distinct sender.
        return sNewMessagesFrom.size() < 2;
    }

}
