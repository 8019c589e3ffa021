/*
 * Converts between the User model and database rows. The two builders turn a User into
 * ContentValues, one with the friend-list columns and one with the wider message or conversation
 * columns, and both mark the row as synced. The reader goes the other way, filling a User from a
 * Cursor row. Attachment maps travel as JSON text through Gson with the custom HashMapDeserializer
 * registered, and the send time is also stored as epoch milliseconds so rows can be ordered
 * numerically.
 */
package lt.alberel.messenger.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import lt.alberel.messenger.api.HashMapDeserializer;
import lt.alberel.messenger.model.User;

public class DbUtils {

    /**
     * Each key must match a column name in the target table exactly. A misspelt key is not caught
     * here and only fails when the values are written.
     */
    public static ContentValues getFriendsContentValuesForUpdate(User friend) {
        ContentValues values = new ContentValues();
        values.put("AccountName", friend.getAccountName());
        values.put("FirstName", friend.getFirstName());
        values.put("PartnerFirstName", friend.getPartnerFirstName());
        values.put("UserType_ID", friend.getUserTypeId());
        values.put("Age", friend.getAge());
        values.put("PartnerAge", friend.getPartnerAge());
        values.put("CountryCode", friend.getCountryCode());
        values.put("Member_ID", friend.getMemberId());
        values.put("Country_ID", friend.getCountryId());
        values.put("OtherCity", friend.getOtherCity());
        values.put("Sex", friend.getSex());
        values.put("TotalPictures", friend.getTotalPictures());
        values.put("IsWap", friend.getIsWap());
        values.put("Login", friend.getLogin());
        values.put("City_ID", friend.getCityID());
        values.put("IsOnline", friend.getIsOnline());
        values.put("Picture", friend.getPicture());
        // Rows written from this User are marked as synced (value 1).
        values.put("Synced", 1);
        return values;
    }

    /**
     * Adds the message fields on top of the same user columns that the friend builder writes, so
     * one row describes both the member and the latest message.
     */
    public static ContentValues getMessagesOrConversationsValuesForUpdate(User friend) {
        ContentValues values = new ContentValues();
        values.put("AccountName", friend.getAccountName());
        values.put("FirstName", friend.getFirstName());
        values.put("PartnerFirstName", friend.getPartnerFirstName());
        values.put("UserType_ID", friend.getUserTypeId());
        values.put("Age", friend.getAge());
        values.put("PartnerAge", friend.getPartnerAge());
        values.put("CountryCode", friend.getCountryCode());
        values.put("Member_ID", friend.getMemberId());
        values.put("Country_ID", friend.getCountryId());
        values.put("OtherCity", friend.getOtherCity());
        values.put("Sex", friend.getSex());
        values.put("TotalPictures", friend.getTotalPictures());
        values.put("IsWap", friend.getIsWap());
        values.put("Login", friend.getLogin());
        values.put("City_ID", friend.getCityID());
        values.put("IsOnline", friend.getIsOnline());
        values.put("Picture", friend.getPicture());
        values.put("PicturesStatus", friend.getPicturesStatus());
        values.put("Message_ID", friend.getMessageId());
        values.put("Hash_ID", friend.getHashId());
        values.put("Target_ID", friend.getTargetId());
        // Sender_ID takes the same member id that Member_ID holds.
        values.put("Sender_ID", friend.getMemberId());
        values.put("SentDateTime", friend.getSendDateTime());
        values.put("IsResponsed", friend.getIsResponsed());
        values.put("IsRead", friend.getIsRead());
        values.put("IsNewsletter", friend.getIsNewsLetter());
        values.put("IsSympathy", friend.getIsSympathy());
        values.put("IsAdverse", friend.getIsAdverse());
        values.put("Relation_ID", friend.getRelationId());
        values.put("ValidUntil", friend.getValidUntil());
        values.put("ResponseMessage_ID", friend.getResponseMessageId());
        values.put("ShowFullMessage", friend.getShowFullMessage());
        values.put("Content", friend.getContent());
        values.put("ShortContent", friend.getShortContent());
        values.put("Page", friend.getPage());
        // Stores the send time a second time as epoch milliseconds; a string that fails to parse
        // gives 0.
        values.put("TimeStamp", convertDateToMillis(friend.getSendDateTime()));
        // Stores the attachment map as JSON text, which getHashMapFromString turns back into a
        // map.
        values.put("Attachment", getStringFromHashMap(friend.getAttachment()));
        values.put("HiddenAsUnpaid", friend.getHiddenAsUnpaid());
        values.put("TotalUnread", friend.getTotalUnread());
        values.put("Synced", 1);
        return values;
    }

    private static String getStringFromHashMap(HashMap<String,String> attachments) {
        // A new Gson instance is built on each call, with serializeNulls so that null map values
        // stay in the JSON.
        Gson gson = new GsonBuilder().serializeNulls().registerTypeAdapter(HashMap.class, new HashMapDeserializer())
                .create();
        return gson.toJson(attachments);
    }

    public static HashMap<String,String> getHashMapFromString(String attachmentString) {
        Gson gson = new GsonBuilder().serializeNulls().registerTypeAdapter(HashMap.class, new HashMapDeserializer())
                .create();
        // Passing the raw HashMap.class routes parsing through the registered HashMapDeserializer.
        return gson.fromJson(attachmentString, HashMap.class);
    }

    public static User getUserFromCursor(Cursor cursor, int position) {
        // Each call moves the shared cursor, so the caller's cursor position changes after
        // reading.
        if (cursor.moveToPosition(position)) {
            User user = new User();
            try {
                user.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
                user.setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
                user.setPartnerFirstName(cursor.getString(cursor.getColumnIndex("PartnerFirstName")));
                user.setUserTypeId(cursor.getInt(cursor.getColumnIndex("UserType_ID")));
                user.setAge(cursor.getInt(cursor.getColumnIndex("Age")));
                user.setPartnerAge(cursor.getInt(cursor.getColumnIndex("PartnerAge")));
                user.setCountryCode(cursor.getString(cursor.getColumnIndex("CountryCode")));
                user.setMemberId(cursor.getInt(cursor.getColumnIndex("Member_ID")));
                user.setCountryId(cursor.getInt(cursor.getColumnIndex("Country_ID")));
                user.setOtherCity(cursor.getString(cursor.getColumnIndex("OtherCity")));
                user.setSex(cursor.getString(cursor.getColumnIndex("Sex")));
                user.setTotalPictures(cursor.getString(cursor.getColumnIndex("TotalPictures")));
                // Online and WAP flags are not read from the row. They are reset to 0 so that a
                // stored user never appears online.
                user.setIsOnline(0);
                user.setIsWap(0);
                user.setLogin(cursor.getString(cursor.getColumnIndex("Login")));
                user.setCityID(cursor.getInt(cursor.getColumnIndex("City_ID")));
                user.setPicture(cursor.getString(cursor.getColumnIndex("Picture")));
                user.setSynced(cursor.getInt(cursor.getColumnIndex("Synced")));
                return user;
            } catch (Exception e) {
                // a failed column read still yields the partly filled user
                return user;
            }
        } else {
            // When the position is out of range, the result is null instead of a User.
            return null;
        }
    }

    private static long convertDateToMillis(String stringDate) {
        // Parses with the pattern "yyyy-MM-dd HH:mm:ss" in the device's default time zone. The
        // ENGLISH locale keeps digit parsing the same on every device.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long millis = 0;
        try {
            Date date = dateFormat.parse(stringDate);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When parsing fails, the result stays at its initial value of 0.
        return millis;
    }
}
