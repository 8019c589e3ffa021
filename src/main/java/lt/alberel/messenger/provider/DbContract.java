/*
 * Holds the table and column names that DbHelper uses to build the schema and DefaultProvider uses
 * to address it. Conversations extends Friends and Messages extends Conversations, so each deeper
 * class inherits every column constant above it and only hides TABLE_NAME. All three also inherit
 * _ID ("_id") from BaseColumns, so DbContract.Friends._ID and DbContract.Messages._ID are the same
 * string.
 */
package lt.alberel.messenger.provider;

import android.provider.BaseColumns;

/**
 * The nested classes are abstract and serve only as namespaces for static string constants;
 * nothing here is meant to be instantiated.
 */
public final class DbContract {

    /**
     * Column names for the Friends table; both subclasses inherit them, so renaming one here
     * renames it in the SQL that DbHelper builds for all three tables.
     */
    public abstract class Friends implements BaseColumns {
        public static final String TABLE_NAME = "Friends";
        public static final String COLUMN_ACCOUNT_NAME = "AccountName";
        public static final String COLUMN_FIRST_NAME = "FirstName";
        public static final String COLUMN_PARTNER_FIRST_NAME = "PartnerFirstName";
        public static final String COLUMN_USER_TYPE_ID = "UserType_ID";
        public static final String COLUMN_AGE = "Age";
        public static final String COLUMN_PARTNER_AGE = "PartnerAge";
        public static final String COLUMN_COUNTRY_CODE = "CountryCode";
        public static final String COLUMN_COUNTRY_ID = "Country_ID";
        public static final String COLUMN_MEMBER_ID = "Member_ID";
        public static final String COLUMN_OTHER_CITY = "OtherCity";
        public static final String COLUMN_SEX = "Sex";
        public static final String COLUMN_TOTAL_PICTURES = "TotalPictures";
        public static final String COLUMN_IS_WAP = "IsWap";
        public static final String COLUMN_LOGIN = "Login";
        public static final String COLUMN_CITY_ID = "City_ID";
        public static final String COLUMN_IS_ONLINE = "IsOnline";
        public static final String COLUMN_PICTURE = "Picture";
        /**
         * Synced is the one Friends column that DbHelper declares as INTEGER; every other Friends
         * column is TEXT.
         */
        public static final String COLUMN_SYNCED = "Synced";
    }

    /**
     * Adds the per-message columns on top of the Friends ones. Its TABLE_NAME hides
     * Friends.TABLE_NAME, so Conversations.TABLE_NAME is "Conversations" even though the class is
     * a Friends subtype.
     */
    public abstract class Conversations extends Friends implements BaseColumns {
        public static final String TABLE_NAME = "Conversations";
        public static final String COLUMN_PICTURES_STATUS = "PicturesStatus";
        public static final String COLUMN_MESSAGE_ID = "Message_ID";
        public static final String COLUMN_HASH_ID = "Hash_ID";
        public static final String COLUMN_TARGET_ID = "Target_ID";
        public static final String COLUMN_SENDER_ID = "Sender_ID";
        public static final String COLUMN_SENT_DATE_TIME = "SentDateTime";
        public static final String COLUMN_IS_RESPONSED = "IsResponsed";
        public static final String COLUMN_IS_READ = "IsRead";
        public static final String COLUMN_IS_NEWSLETTER = "IsNewsletter";
        public static final String COLUMN_IS_SYMPATHY = "IsSympathy";
        public static final String COLUMN_IS_ADVERSE = "IsAdverse";
        public static final String COLUMN_RELATION_ID = "Relation_ID";
        public static final String COLUMN_VALID_UNTIL = "ValidUntil";
        public static final String COLUMN_RESPONSE_MESSAGE_ID = "ResponseMessage_ID";
        public static final String COLUMN_SHOW_FULL_MESSAGE = "ShowFullMessage";
        public static final String COLUMN_CONTENT = "Content";
        public static final String COLUMN_SHORT_CONTENT = "ShortContent";
        public static final String COLUMN_ATTACHMENT = "Attachment";
        /**
         * DbHelper declares Page and TimeStamp as INTEGER; the other columns added in this class
         * are TEXT.
         */
        public static final String COLUMN_PAGE = "Page";
        public static final String COLUMN_TIMESTAMP = "TimeStamp";
        public static final String COLUMN_HIDDEN_AS_UNPAID = "HiddenAsUnpaid";
        public static final String COLUMN_TOTAL_UNREAD = "TotalUnread";
    }

    /**
     * Names the same column set as Conversations; only the table name differs.
     */
    public abstract class Messages extends Conversations implements BaseColumns {
        public static final String TABLE_NAME = "Messages";
    }
}
