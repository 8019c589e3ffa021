package lt.alberel.messenger.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DefaultProvider extends ContentProvider {
    /**
     * The three public URIs and the matcher are all built from this authority, so changing it
     * changes every URI below.
     */
    public static final String CONTENT_AUTHORITY = "messenger.pxm.android.datasync.provider";
    public static final String ACCOUNT_TYPE = "messenger.pxm";

    private static final String FRIENDS_BASE_PATH = "friends";
    private static final String CONVERSATIONS_BASE_PATH = "conversations";
    private static final String MESSAGES_BASE_PATH = "messages";

    public static final Uri FRIENDS_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + FRIENDS_BASE_PATH);
    public static final Uri CONVERSATIONS_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + CONVERSATIONS_BASE_PATH);
    public static final Uri MESSAGES_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + MESSAGES_BASE_PATH);

    /**
     * Codes returned by the matcher: the tens digit picks the table, and a ones digit of 1 means a
     * single row chosen by id. The switch statements only need the codes to be distinct.
     */
    private static final int FRIENDS = 10;
    private static final int FRIEND_ID = 11;
    private static final int CONVERSATIONS = 20;
    private static final int CONVERSATION_ID = 21;
    private static final int MESSAGES = 30;
    private static final int MESSAGE_ID = 31;

    /**
     * With NO_MATCH (-1) as the root code, any unregistered URI falls to the default branches,
     * which throw IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(CONTENT_AUTHORITY, FRIENDS_BASE_PATH,
                FRIENDS);
        // The # wildcard matches only a numeric path segment, so on an id match getLastPathSegment
        // returns digits, which the branches below place into SQL as the _id value.
        sURIMatcher.addURI(CONTENT_AUTHORITY, FRIENDS_BASE_PATH + "/#",
                FRIEND_ID);
        sURIMatcher.addURI(CONTENT_AUTHORITY, CONVERSATIONS_BASE_PATH,
                CONVERSATIONS);
        sURIMatcher.addURI(CONTENT_AUTHORITY, CONVERSATIONS_BASE_PATH + "/#",
                CONVERSATION_ID);
        sURIMatcher.addURI(CONTENT_AUTHORITY, MESSAGES_BASE_PATH,
                MESSAGES);
        sURIMatcher.addURI(CONTENT_AUTHORITY, MESSAGES_BASE_PATH + "/#",
                MESSAGE_ID);
    }

    /**
     * Comes from DbHelper.getHelper, so this provider and every other caller of getHelper use the
     * same helper.
     */
    private DbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; the database file is opened only later, by
        // the first getReadableDatabase or getWritableDatabase call.
        mDbHelper = DbHelper.getHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Set the table
        int uriType = sURIMatcher.match(uri);
        // The id forms add "_id = N" through appendWhere, and SQLiteQueryBuilder joins that to the
        // caller's selection with AND. So .../messages/5 with selection "IsRead=?" returns the row
        // with _id 5 only if IsRead also matches.
        switch (uriType) {
            case FRIENDS:
                queryBuilder.setTables(DbContract.Friends.TABLE_NAME);
                break;
            case FRIEND_ID:
                queryBuilder.setTables(DbContract.Friends.TABLE_NAME);
                // Adding the ID to the original query
                queryBuilder.appendWhere(DbContract.Friends._ID + " = "
                        + uri.getLastPathSegment());
                break;
            case CONVERSATIONS:
                queryBuilder.setTables(DbContract.Conversations.TABLE_NAME);
                break;
            // Friends._ID is the same "_id" constant that every DbContract table inherits, so here
            // it names the _id column of Conversations and, below, of Messages.
            case CONVERSATION_ID:
                queryBuilder.setTables(DbContract.Conversations.TABLE_NAME);
                // Adding the ID to the original query
                queryBuilder.appendWhere(DbContract.Friends._ID + " = "
                        + uri.getLastPathSegment());
                break;
            case MESSAGES:
                queryBuilder.setTables(DbContract.Messages.TABLE_NAME);
                break;
            case MESSAGE_ID:
                queryBuilder.setTables(DbContract.Messages.TABLE_NAME);
                // Adding the ID to the original query
                queryBuilder.appendWhere(DbContract.Friends._ID + " = "
                        + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        // The first call opens the file, which can trigger DbHelper.onCreate or onUpgrade.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // setNotificationUri observes the URI together with its descendants, so a cursor on
        // .../friends is told about the .../friends/7 notification that insert sends.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported to resolvers.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        long id = 0;
        Uri newUri;

        switch (uriType) {
            case FRIENDS:
                // SQLiteDatabase.insert returns the new rowid, or -1 on failure; after a failure
                // the returned URI ends in /-1 and the change is still notified.
                id = sqlDB.insert(DbContract.Friends.TABLE_NAME, "", values);
                newUri = ContentUris.withAppendedId(FRIENDS_URI, id);
                break;
            case CONVERSATIONS:
                id = sqlDB.insert(DbContract.Conversations.TABLE_NAME, "", values);
                newUri = ContentUris.withAppendedId(CONVERSATIONS_URI, id);
                break;
            case MESSAGES:
                id = sqlDB.insert(DbContract.Messages.TABLE_NAME, "", values);
                newUri = ContentUris.withAppendedId(MESSAGES_URI, id);
                break;
            default:
                // Id URIs such as .../friends/3 also land here, because rows can be inserted only
                // through a collection URI.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Notifies the new row's URI rather than the collection URI; observers registered on the
        // collection with descendants enabled, as query's cursors are, still receive it.
        getContext().getContentResolver().notifyChange(newUri, null);

        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        int rowsDeleted = 0;

        switch (uriType) {
            case FRIENDS:
                // With a null selection SQLiteDatabase.delete removes every row in the table and
                // returns how many it removed.
                rowsDeleted = sqlDB.delete(DbContract.Friends.TABLE_NAME, selection, selectionArgs);
                break;
            case FRIEND_ID:
                String id = uri.getLastPathSegment();
                // With an empty selection only the id condition applies and selectionArgs are not
                // passed. Otherwise, with id 5 and selection "Synced=?", the clause is "_id=5 AND
                // (Synced=?)".
                if (TextUtils.isEmpty(selection)) rowsDeleted = sqlDB.delete(DbContract.Friends.TABLE_NAME, DbContract.Friends._ID + "=" + id, null);
                else rowsDeleted = sqlDB.delete(DbContract.Friends.TABLE_NAME, DbContract.Friends._ID + "=" + id + " AND (" + selection + ")", selectionArgs);
                break;
            case CONVERSATIONS:
                rowsDeleted = sqlDB.delete(DbContract.Conversations.TABLE_NAME, selection, selectionArgs);
                break;
            case CONVERSATION_ID:
                // This reuses the id variable declared in the FRIEND_ID case: all switch cases
                // share one scope, so id is assigned here rather than declared again.
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) rowsDeleted = sqlDB.delete(DbContract.Conversations.TABLE_NAME, DbContract.Conversations._ID + "=" + id, null);
                else rowsDeleted = sqlDB.delete(DbContract.Conversations.TABLE_NAME, DbContract.Conversations._ID + "=" + id + " AND (" + selection + ")", selectionArgs);
                break;
            case MESSAGES:
                rowsDeleted = sqlDB.delete(DbContract.Messages.TABLE_NAME, selection, selectionArgs);
                break;
            case MESSAGE_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) rowsDeleted = sqlDB.delete(DbContract.Messages.TABLE_NAME, DbContract.Messages._ID + "=" + id, null);
                else rowsDeleted = sqlDB.delete(DbContract.Messages.TABLE_NAME, DbContract.Messages._ID + "=" + id + " AND (" + selection + ")", selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Notifies the URI as the caller gave it, even when rowsDeleted is 0. A delete on
        // .../messages/5 also reaches observers of .../messages that watch descendants.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        int rowsUpdated = 0;

        switch (uriType) {
            case FRIENDS:
                // With a null selection every row of the table gets the new values; the returned
                // count comes from SQLiteDatabase.update.
                rowsUpdated = sqlDB.update(DbContract.Friends.TABLE_NAME, values, selection, selectionArgs);
                break;
            case FRIEND_ID:
                String id = uri.getLastPathSegment();
                // Same id handling as delete: with id 5 and selection "Synced=?" the clause is
                // "_id=5 and (Synced=?)", and an empty selection leaves only "_id=5".
                if (TextUtils.isEmpty(selection)) rowsUpdated = sqlDB.update(DbContract.Friends.TABLE_NAME, values, DbContract.Friends._ID + "=" + id, null);
                else rowsUpdated = sqlDB.update(DbContract.Friends.TABLE_NAME, values, DbContract.Friends._ID + "=" + id + " and (" + selection + ")", selectionArgs);
                break;
            case CONVERSATIONS:
                rowsUpdated = sqlDB.update(DbContract.Conversations.TABLE_NAME, values, selection, selectionArgs);
                break;
            case CONVERSATION_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) rowsUpdated = sqlDB.update(DbContract.Conversations.TABLE_NAME, values, DbContract.Conversations._ID + "=" + id, null);
                else rowsUpdated = sqlDB.update(DbContract.Conversations.TABLE_NAME, values, DbContract.Conversations._ID + "=" + id + " and (" + selection + ")", selectionArgs);
                break;
            case MESSAGES:
                rowsUpdated = sqlDB.update(DbContract.Messages.TABLE_NAME, values, selection, selectionArgs);
                break;
            case MESSAGE_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) rowsUpdated = sqlDB.update(DbContract.Messages.TABLE_NAME, values, DbContract.Messages._ID + "=" + id, null);
                else rowsUpdated = sqlDB.update(DbContract.Messages.TABLE_NAME, values, DbContract.Messages._ID + "=" + id + " and (" + selection + ")", selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // As in delete, the notification goes to the caller's URI and is sent whether or not any
        // row changed.
        getContext().getContentResolver().notifyChange(uri, null);

        // The count is 0 when the id or the selection matched no row.
        return rowsUpdated;
    }
}
