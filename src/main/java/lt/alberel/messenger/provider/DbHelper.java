/*
 * Creates, upgrades and resets the SQLite file Messenger.db, which holds the three tables Friends,
 * Conversations and Messages with column names taken from DbContract. The CREATE and DROP
 * statements are assembled once as static strings. createTables and deleteTables run them and are
 * reused by onCreate, onUpgrade and clearDb. getHelper hands out one process-wide instance, so
 * every caller that uses it shares one helper and the database it opens. SQLiteOpenHelper calls
 * onCreate or onUpgrade lazily, on the first getReadableDatabase or getWritableDatabase call, by
 * comparing the file's stored version with DATABASE_VERSION.
 */
package lt.alberel.messenger.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "Messenger.db";

    /**
     * Each type string starts with a space so that it can be appended straight to a column name:
     * "AccountName" + TEXT_TYPE gives "AccountName TEXT".
     */
    private static final String TEXT_TYPE = " TEXT";
    /**
     * Applied to _ID in all three tables. In SQLite an INTEGER PRIMARY KEY column aliases the
     * rowid, so a row inserted without _ID gets the next row id, and SQLiteDatabase.insert returns
     * that id.
     */
    private static final String INTEGER_PRIMARY_TYPE = " INTEGER PRIMARY KEY";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String REAL_TYPE = " REAL";
    private static final String COMMA_SEP = ",";
    /**
     * Builds "CREATE TABLE Friends (_id INTEGER PRIMARY KEY,AccountName TEXT,...,Synced INTEGER
     * )". COMMA_SEP follows every column except the last, so a column appended at the end also
     * needs a COMMA_SEP added after the column that was previously last.
     */
    private static final String SQL_CREATE_FRIENDS_ENTRIES =
            "CREATE TABLE " + DbContract.Friends.TABLE_NAME + " (" +
                    DbContract.Friends._ID + INTEGER_PRIMARY_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_ACCOUNT_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_FIRST_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_PARTNER_FIRST_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_USER_TYPE_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_AGE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_PARTNER_AGE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_COUNTRY_CODE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_COUNTRY_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_MEMBER_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_OTHER_CITY + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_SEX + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_TOTAL_PICTURES + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_IS_WAP + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_LOGIN + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_CITY_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_IS_ONLINE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_PICTURE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Friends.COLUMN_SYNCED + INTEGER_TYPE  +
            " )";

    /**
     * Repeats every Friends column and then adds the message columns; Page, TimeStamp and Synced
     * are INTEGER and the rest are TEXT. On a fresh install TotalUnread sits before Synced, while
     * onUpgrade from version 2 appends it after Synced, so column positions can differ between
     * installs.
     */
    private static final String SQL_CREATE_CONVERSATIONS_ENTRIES =
            "CREATE TABLE " + DbContract.Conversations.TABLE_NAME + " (" +
                    DbContract.Conversations._ID + INTEGER_PRIMARY_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_ACCOUNT_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_FIRST_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_PARTNER_FIRST_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_USER_TYPE_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_AGE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_PARTNER_AGE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_COUNTRY_CODE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_COUNTRY_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_MEMBER_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_OTHER_CITY + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_SEX + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_TOTAL_PICTURES + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_IS_WAP + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_LOGIN + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_CITY_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_IS_ONLINE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_PICTURE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_PICTURES_STATUS + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_MESSAGE_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_HASH_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_TARGET_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_SENDER_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_SENT_DATE_TIME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_IS_RESPONSED + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_IS_READ + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_IS_NEWSLETTER + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_IS_SYMPATHY + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_IS_ADVERSE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_RELATION_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_VALID_UNTIL + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_RESPONSE_MESSAGE_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_SHOW_FULL_MESSAGE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_CONTENT + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_SHORT_CONTENT + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_ATTACHMENT + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_PAGE + INTEGER_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_TIMESTAMP + INTEGER_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_HIDDEN_AS_UNPAID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_TOTAL_UNREAD + TEXT_TYPE + COMMA_SEP +
                    DbContract.Conversations.COLUMN_SYNCED + INTEGER_TYPE  +
                    " )";

    /**
     * Same column list as the Conversations statement; only the table name differs, matching
     * DbContract.Messages.
     */
    private static final String SQL_CREATE_MESSAGES_ENTRIES =
            "CREATE TABLE " + DbContract.Messages.TABLE_NAME + " (" +
                    DbContract.Messages._ID + INTEGER_PRIMARY_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_ACCOUNT_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_FIRST_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_PARTNER_FIRST_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_USER_TYPE_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_AGE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_PARTNER_AGE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_COUNTRY_CODE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_COUNTRY_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_MEMBER_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_OTHER_CITY + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_SEX + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_TOTAL_PICTURES + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_IS_WAP + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_LOGIN + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_CITY_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_IS_ONLINE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_PICTURE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_PICTURES_STATUS + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_MESSAGE_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_HASH_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_TARGET_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_SENDER_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_SENT_DATE_TIME + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_IS_RESPONSED + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_IS_READ + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_IS_NEWSLETTER + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_IS_SYMPATHY + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_IS_ADVERSE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_RELATION_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_VALID_UNTIL + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_RESPONSE_MESSAGE_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_SHOW_FULL_MESSAGE + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_CONTENT + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_SHORT_CONTENT + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_ATTACHMENT + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_PAGE + INTEGER_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_TIMESTAMP + INTEGER_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_HIDDEN_AS_UNPAID + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_TOTAL_UNREAD + TEXT_TYPE + COMMA_SEP +
                    DbContract.Messages.COLUMN_SYNCED + INTEGER_TYPE  +
                    " )";

    /**
     * IF EXISTS lets deleteTables run without throwing when some or all of the tables are missing.
     */
    private static final String SQL_DELETE_FRIENDS_ENTRIES =
            "DROP TABLE IF EXISTS " + DbContract.Friends.TABLE_NAME;

    private static final String SQL_DELETE_CONVERSATIONS_ENTRIES =
            "DROP TABLE IF EXISTS " + DbContract.Conversations.TABLE_NAME;

    private static final String SQL_DELETE_MESSAGES_ENTRIES =
            "DROP TABLE IF EXISTS " + DbContract.Messages.TABLE_NAME;

    /**
     * Created on the first getHelper call; it keeps the Context passed on that call, and the
     * contexts passed on later calls are ignored.
     */
    private static DbHelper instance;

    /**
     * Building a helper does not open the file; that happens only on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the same instance on every call after the first. A static synchronized method locks
     * DbHelper.class, so two threads cannot both see null and create two helpers; the inner block
     * takes the same class monitor again.
     */
    public static synchronized DbHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when Messenger.db has no stored version yet, and creates all three tables inside
        // the transaction that SQLiteOpenHelper opens around onCreate.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions before 2 are recreated from scratch; version 2 only lacks the TotalUnread column
        if (oldVersion < 2) {
            // The tables are dropped first because CREATE TABLE without IF NOT EXISTS fails on a
            // table that already exists. For example, going from oldVersion 1 to 3 discards every
            // stored row and ends with the current schema.
            deleteTables(db);
            onCreate(db);
        } else {
            // Only oldVersion 2 has a case, so an oldVersion of 3 or more matches nothing and
            // leaves the schema as it is.
            switch (oldVersion) {
                case 2:
                    // ADD COLUMN gives TotalUnread the value NULL in every existing row of both
                    // tables. The Friends CREATE statement does not define this column, so Friends
                    // is not altered.
                    db.execSQL("ALTER TABLE " + DbContract.Conversations.TABLE_NAME + " ADD COLUMN " + DbContract.Conversations.COLUMN_TOTAL_UNREAD + TEXT_TYPE);
                    db.execSQL("ALTER TABLE " + DbContract.Messages.TABLE_NAME + " ADD COLUMN " + DbContract.Messages.COLUMN_TOTAL_UNREAD + TEXT_TYPE);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sends downgrades through onUpgrade in place of SQLiteOpenHelper's default, which throws.
        // In a downgrade oldVersion is above 3, so neither the rebuild nor case 2 applies, and the
        // tables and their rows stay as they are.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Drops all three tables; createTables has to run afterwards before anything queries them, or
     * SQLite reports no such table.
     */
    public void deleteTables(SQLiteDatabase db) {
        db.execSQL(SQL_DELETE_FRIENDS_ENTRIES);
        db.execSQL(SQL_DELETE_CONVERSATIONS_ENTRIES);
        db.execSQL(SQL_DELETE_MESSAGES_ENTRIES);
    }

    /**
     * The order of these statements does not matter, because none of the tables references
     * another.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_FRIENDS_ENTRIES);
        db.execSQL(SQL_CREATE_CONVERSATIONS_ENTRIES);
        db.execSQL(SQL_CREATE_MESSAGES_ENTRIES);
    }

    /**
     * Empties all stored data by dropping and recreating the tables. getWritableDatabase first
     * opens the file, and creates or upgrades it if needed.
     */
    public void clearDb() {
        SQLiteDatabase db = getWritableDatabase();
        deleteTables(db);
        createTables(db);
    }
}
