/*
 * Writes one account's server data into the app's content provider on a background thread and
 * caches the images it refers to. Each instance is built for one operation code, and
 * doInBackground picks the friends, conversations, messages, smiles or single-message-delete path
 * from it. The upsert paths look for an existing row by account plus member or message id, insert
 * when none matches and otherwise update that row by _id. The friends path wraps this in a
 * mark-unsynced pass before and a delete-unsynced pass after. Before a row is written, its picture
 * is downloaded into the app files directory from a base URL read from preferences, and smile
 * downloads also record the largest smile size seen.
 */
package lt.alberel.messenger.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import lt.alberel.messenger.model.User;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.DbUtils;
import lt.alberel.messenger.utils.Logger;

import org.apache.commons.io.FileUtils;

public class ProviderHelper extends AsyncTask<Void, Void, Void> {

    /**
     * Operation codes matched in doInBackground; a code that matches none of them makes the task
     * do nothing.
     */
    public static int FRIENDS_BACKUP = 0;
    public static int CONVERSATION_BACKUP = 1;
    public static int MESSAGES_BACKUP = 2;
    public static int SMILES_BACKUP = 3;
    public static int MESSAGE_DELETE = 5;
    /**
     * File type codes for saveFile, choosing the remote folder and whether the smile size is
     * recorded; they reuse values of the operation codes but are a separate set.
     */
    public static int AVATAR_TYPE = 0;
    public static int SMILE_TYPE = 1;

    private Context mContext;
    private List<User> mUsers;
    private Map<String, String> mSmiles;
    private ContentResolver mContentResolver;
    /**
     * Base URL read from preferences by every constructor and prepended to each remote image path.
     */
    private String mPhotoFileNameBasePrefix;
    private String mAccountName;
    private int mOperationType;
    private int mPage;
    private Long mMessageId;
    private ComplexPreferences mPreferences;

    /**
     *
     * @param context Context.
     * @param operationType Operation type.
     * @param users The object to persist in db.
     * @param accountName Account name.
     * @param page Page
     */
    public ProviderHelper(Context context, int operationType, List<User> users, String accountName, int page) {
        // Each constructor fills only the fields its operations read and leaves the rest null or
        // 0; this one serves FRIENDS_BACKUP, CONVERSATION_BACKUP, which also reads page, and
        // MESSAGES_BACKUP.
        mContext = context;
        mUsers = users;
        mAccountName = accountName;
        mPage = page;
        mOperationType = operationType;
        mContentResolver = context.getContentResolver();
        mPreferences = ComplexPreferences.getDefaultComplexPreferences(context);
        mPhotoFileNameBasePrefix = mPreferences.getString("photo_filename_base_prefix_key", "http://static.example/");
    }

    public ProviderHelper(Context context, int operationType, Map<String, String> smiles) {
        // Serves SMILES_BACKUP; only the map values are used later, as file names.
        mContext = context;
        mSmiles = smiles;
        mOperationType = operationType;
        mContentResolver = context.getContentResolver();
        mPreferences = ComplexPreferences.getDefaultComplexPreferences(context);
        mPhotoFileNameBasePrefix = mPreferences.getString("photo_filename_base_prefix_key", "http://static.example/");
    }

    public ProviderHelper(Context context, int operationType, Long msgId, String accountName) {
        // Serves MESSAGE_DELETE, which needs the account and the server message id.
        mContext = context;
        mMessageId = msgId;
        mAccountName = accountName;
        mOperationType = operationType;
        mContentResolver = context.getContentResolver();
        mPreferences = ComplexPreferences.getDefaultComplexPreferences(context);
        mPhotoFileNameBasePrefix = mPreferences.getString("photo_filename_base_prefix_key", "http://static.example/");
    }

    public ProviderHelper(Context context, int operationType, String accountName) {
        // No list, map or message id is set here, so only the account name is available to the
        // methods.
        mContext = context;
        mAccountName = accountName;
        mOperationType = operationType;
        mContentResolver = context.getContentResolver();
        mPreferences = ComplexPreferences.getDefaultComplexPreferences(context);
        mPhotoFileNameBasePrefix = mPreferences.getString("photo_filename_base_prefix_key", "http://static.example/");
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Runs off the main thread; the result is always null, so a completion callback receives
        // nothing.
        if (mOperationType == FRIENDS_BACKUP) {
            processFriendsSynchronization(mUsers, mAccountName);
        } else if (mOperationType == CONVERSATION_BACKUP) {
            updateConversations(mUsers, mAccountName, mPage);
        } else if (mOperationType == MESSAGES_BACKUP) {
            updateMessages(mUsers, mAccountName);
        } else if (mOperationType == SMILES_BACKUP) {
            saveSmiles(mSmiles);
        } else if (mOperationType == MESSAGE_DELETE) {
            deleteMessage(mAccountName, mMessageId);
        }

        return null;
    }

    public void processFriendsSynchronization(List<User> friends, String accountName) {
        // Order matters: every stored friend of the account is flagged Synced = 0, the upsert then
        // rewrites each friend still in the list, and the last pass deletes rows still at 0.
        // Friends missing from the list are removed only if the values built for the upsert set
        // Synced to something other than 0.
        markAllFriendsInDbNotSynced(accountName);
        updateFriends(friends, accountName);
        deleteAllNotSyncedFriends(accountName);
    }

    public void updateFriends(List<User> friends, String accountName) {

        for (User friend : friends) {

            // Stamps the account onto the caller's User object before its values are built, so the
            // written row carries the account.
            friend.setAccountName(accountName);

            // save photo
            if (friend.getPicture() != null) {
                saveFile(friend.getPicture(), AVATAR_TYPE);
            }

            ContentValues values = DbUtils.getFriendsContentValuesForUpdate(friend);

            try {
                String selection = "Member_ID = ? AND AccountName = ?";
                String selectionArgs[] = {String.valueOf(friend.getMemberId()), accountName};
                Cursor c = mContentResolver.query(DefaultProvider.FRIENDS_URI, null, selection, selectionArgs, null);

                // With no match a new row is inserted; otherwise only the first matching row is
                // updated by its _id, and any further duplicates are left as they are.
                if (!c.moveToFirst()) {
                    // insert
                    Uri uri = mContentResolver.insert(DefaultProvider.FRIENDS_URI, values);
                    Logger.d("Insert user success. Inserted with uri: " + uri.toString());
                } else {
                    // update
                    int _id = c.getInt(c.getColumnIndex("_id"));
                    selection = "_id = ?";
                    String selectionArgs1[] = {String.valueOf(_id)};
                    mContentResolver.update(DefaultProvider.FRIENDS_URI, values, selection, selectionArgs1);
                    Logger.d("User update success. Updated user id: " + String.valueOf(_id));
                }

                c.close();
            } catch (Exception e) {
                // The catch sits inside the loop, so a failure on one friend is logged and the
                // remaining friends are still processed.
                Logger.e("Insert or update user failed. Error: " + e.getMessage());
            }
        }

    }

    /**
     * Updates conversations.
     */
    public void updateConversations(List<User> messages, String accountName, int page) {

        for (User message : messages) {

            // The page number is stored on each conversation, so rows record which page of results
            // they came from.
            message.setAccountName(accountName);
            message.setPage(page);

            // save photo
            if (message.getPicture() != null) {
                saveFile(message.getPicture(), AVATAR_TYPE);
            }

            ContentValues values = DbUtils.getMessagesOrConversationsValuesForUpdate(message);

            try {
                // Keyed by Member_ID and account, so each member has at most one conversation row
                // per account that this method updates.
                String selection = "Member_ID = ? AND AccountName = ?";
                String selectionArgs[] = {String.valueOf(message.getMemberId()), accountName};
                Cursor c = mContentResolver.query(DefaultProvider.CONVERSATIONS_URI, null, selection, selectionArgs, null);

                if (!c.moveToFirst()) {
                    // insert
                    Uri uri = mContentResolver.insert(DefaultProvider.CONVERSATIONS_URI, values);
                    Logger.d("Insert conversation success. Inserted with uri: " + uri.toString());
                } else {
                    // update
                    int _id = c.getInt(c.getColumnIndex("_id"));
                    selection = "_id = ?";
                    String selectionArgs1[] = {String.valueOf(_id)};
                    mContentResolver.update(DefaultProvider.CONVERSATIONS_URI, values, selection, selectionArgs1);
                    Logger.d("Conversation update success. Updated conversation id: " + String.valueOf(_id));
                }

                c.close();
            } catch (Exception e) {
                Logger.e("Insert or update conversation failed. Error: " + e.getMessage());
            }

        }

    }

    public void updateMessages(List<User> messages, String accountName) {

        for (User message : messages) {

            message.setAccountName(accountName);

            // save photo
            if (message.getPicture() != null) {
                saveFile(message.getPicture(), AVATAR_TYPE);
            }

            ContentValues values = DbUtils.getMessagesOrConversationsValuesForUpdate(message);

            try {
                // Unlike conversations, messages are keyed by Message_ID, so one member can have
                // many message rows.
                String selection = "AccountName = ? AND Message_ID = ?";
                String selectionArgs[] = {accountName, String.valueOf(message.getMessageId())};
                Cursor c = mContentResolver.query(DefaultProvider.MESSAGES_URI, null, selection, selectionArgs, null);

                if (!c.moveToFirst()) {
                    // insert
                    Uri uri = mContentResolver.insert(DefaultProvider.MESSAGES_URI, values);
                    Logger.d("Insert message success. Inserted with uri: " + uri.toString());
                } else {
                    // update
                    int _id = c.getInt(c.getColumnIndex("_id"));
                    selection = "_id = ?";
                    String selectionArgs1[] = {String.valueOf(_id)};
                    mContentResolver.update(DefaultProvider.MESSAGES_URI, values, selection, selectionArgs1);
                    Logger.d("Message update success. Updated message id: " + String.valueOf(_id));
                }

                c.close();
            } catch (Exception e) {
                Logger.e("Insert or update message failed. Error: " + e.getMessage());
            }

        }

    }

    /**
     * Deletes the account's messages, friends and conversations in that order. All three deletes
     * share one try block, so an exception in an earlier delete skips the later ones.
     * doInBackground does not dispatch here; it is called directly.
     */
    public void deleteAllAccountData(String accountName) {

        try {
            String selection = "AccountName = ?";
            String selectionArgs[] = {accountName};
            int rows = mContentResolver.delete(DefaultProvider.MESSAGES_URI, selection, selectionArgs);

            Logger.d("Messages deleted: " + String.valueOf(rows));

            rows = mContentResolver.delete(DefaultProvider.FRIENDS_URI, selection, selectionArgs);

            Logger.d("Friends deleted: " + String.valueOf(rows));

            rows = mContentResolver.delete(DefaultProvider.CONVERSATIONS_URI, selection, selectionArgs);

            Logger.d("Conversations deleted: " + String.valueOf(rows));
        } catch (Exception e) {
            Logger.e("Delete error: " + e.getMessage());
        }

    }

    public void deleteMessage(String accountName, Long msgId) {

        try {
            String selection = "AccountName = ? AND Message_ID = ?";
            String selectionArgs[] = {accountName, String.valueOf(msgId)};
            // The server message id is resolved to the local _id first, and then only that one row
            // is deleted.
            Cursor c = mContentResolver.query(DefaultProvider.MESSAGES_URI, null, selection, selectionArgs, null);
            // If no row matches, the cursor is closed and nothing is deleted.
            if (!c.moveToFirst()) { c.close(); return; }

            int _id = c.getInt(c.getColumnIndex("_id"));
            selection = "_id = ?";
            String selectionArgs1[] = {String.valueOf(_id)};
            int rows = mContentResolver.delete(DefaultProvider.MESSAGES_URI, selection, selectionArgs1);

            Logger.d("Message deleted: " + String.valueOf(rows));
            c.close();
        } catch (Exception e) {
            Logger.e("Delete message failed. Error: " + e.getMessage());
        }

    }

    private void saveFile(String filename, int type) {
        if (filename != null && !filename.isEmpty()) {
            // Example: file name "p1.jpg" with AVATAR_TYPE gives prefix + "ltbn/p1.jpg". With
            // SMILE_TYPE the next line replaces it with prefix + "img/smiles/p1.jpg". Either way
            // the local copy is filesDir/p1.jpg.
            String url = mPhotoFileNameBasePrefix + "ltbn/" + filename;

            if (type == SMILE_TYPE) {
                url = mPhotoFileNameBasePrefix + "img/smiles/" + filename;
            }

            File filesDir = mContext.getFilesDir();
            File file = new File(filesDir, filename);

            // A name that resolves outside the files directory, such as one starting with "../",
            // is refused before any download.
            if (!isInsideDirectory(filesDir, file)) {
                Logger.d("File " + filename + " is outside of the files directory.");
                return;
            }

            // An existing file is never downloaded again, so a remote image that changes under the
            // same name keeps its old local copy.
            if (!file.exists()) {
                Logger.d("File " + file.getPath() + " not exists. Starting download ..." );

                try {
                    FileUtils.copyURLToFile(new URL(url), file);
                    // Runs only after a successful download, so smiles already on disk are not
                    // measured again.
                    saveMaxSmileSize(type, file);
                } catch (IOException e) {
                    // Download failures are only logged; the caller still writes the database row.
                    Logger.d(e.getMessage());
                }
            } else {
                Logger.d("File " + file.getPath() + " exists." );
            }
        }
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // The trailing separator stops a sibling folder sharing the prefix from passing:
            // "/x/files2/a" does not start with "/x/files/". The directory itself also fails the
            // test.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If a path cannot be resolved, it is treated as outside the directory and the file is
            // skipped.
            return false;
        }
    }

    private void saveSmiles(Map<String, String> smiles) {
        // Map keys are ignored; each value is downloaded as a smile file name.
        for (Map.Entry<String, String> entry : smiles.entrySet()) {
            saveFile(entry.getValue(), SMILE_TYPE);
        }
    }

    /**
     * Saves in preferences the biggest smile width and height seen so far.
     *
     * @param type This is file type. This method actually works only for smiles.
     * @param file Input file.
     * @throws FileNotFoundException
     */
    private void saveMaxSmileSize(int type, File file) throws FileNotFoundException {
        // For avatars this returns without decoding the file.
        if (type == SMILE_TYPE) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

            int maxWidth = mPreferences.getInt("key_max_smile_width", 0);
            int maxHeight = mPreferences.getInt("key_max_smile_height", 0);

            // decodeFile gives null for data it cannot decode, and in that case nothing is stored.
            if (bitmap != null) {
                // Width and height are tracked separately, so the stored pair can come from
                // different images: smiles of 20x10 and then 15x30 leave 20 and 30.
                if (bitmap.getWidth() > maxWidth) {
                    mPreferences.putInt("key_max_smile_width", bitmap.getWidth());
                }

                if (bitmap.getHeight() > maxHeight) {
                    mPreferences.putInt("key_max_smile_height", bitmap.getHeight());
                }
            }
        }
    }

    private void markAllFriendsInDbNotSynced(String accountName) {
        try {
            ContentValues values = new ContentValues();
            values.put("Synced", 0);
            String selection = "AccountName = ?";
            String selectionArgs[] = {accountName};
            // Each of the account's friend rows is reset one update at a time through its _id
            // rather than with a single update using the account selection.
            Cursor c = mContentResolver.query(DefaultProvider.FRIENDS_URI, null, selection, selectionArgs, null);

            // The cursor starts before the first row, so moveToNext visits every matching row,
            // including the first.
            while (c.moveToNext()) {
                int _id = c.getInt(c.getColumnIndex("_id"));
                selection = "_id = ?";
                String selectionArgs1[] = {String.valueOf(_id)};
                mContentResolver.update(DefaultProvider.FRIENDS_URI, values, selection, selectionArgs1);
                Logger.d("User set not synced. Updated user id: " + String.valueOf(_id));
            }

            c.close();
        } catch (Exception e) {
            Logger.e("Items were not set not synced. Error: " + e.getMessage());
        }
    }

    private void deleteAllNotSyncedFriends(String accountName) {
        try {
            String selection = "AccountName = ? AND Synced = ?";
            // The 0 written by markAllFriendsInDbNotSynced is matched here through the string
            // selection argument "0".
            String selectionArgs[] = {accountName, "0"};
            int count = mContentResolver.delete(DefaultProvider.FRIENDS_URI, selection, selectionArgs);
            Logger.d("Deleted items count: " + String.valueOf(count));
        } catch (Exception e) {
            Logger.e("Item was not deleted. Error: " + e.getMessage());
        }
    }

}
