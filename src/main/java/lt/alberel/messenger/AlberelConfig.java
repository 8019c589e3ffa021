/*
 * Holds constants shared across the app: server base addresses, endpoint paths, request parameter
 * names, storage keys, date patterns, server error codes and polling intervals. The class is
 * abstract and has only static members, so it is never instantiated and its values are read as
 * AlberelConfig.NAME.
 */
package lt.alberel.messenger;

public abstract class AlberelConfig {

    /*
     * ---Edit these---
     */
    public static final String DEFAULT_BASE_URL = "https://api.messenger.example/";
    /**
     * Begins with a slash, as every endpoint path below does.
     */
    public static final String API_SUFFIX = "/iphone";
    /**
     * Because this is static final and false, any branch guarded by it is constant and never runs.
     */
    public static final boolean CLEAN_AVATARS_OF_UNSYNCED_FRIENDS = false;
    /**
     * Compile-time switch with the same effect on logging branches: while false, they never run.
     */
    public static final boolean LOG = false;

    /*
     * About 18 years in milliseconds.
     */
    public static final long  ADULT_MIN_TIMESTAMP = 568024668000l;

    /*
     * App download dir.
     */
    public static final String DOWNLOAD_SUB_DIR = "/Alberel/";

    /**
     * Date and time patterns.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * These are SimpleDateFormat letters: HH is the 24-hour clock and mm is minutes. This pattern
     * puts the day first, dot-separated, then a comma and the time with seconds.
     */
    public static final String MESSAGE_DATE_PATTERN = "dd.MM.yyyy, HH:mm:ss";
    /**
     * Capital MM is the month; lowercase mm would give minutes. yy keeps only the last two digits
     * of the year.
     */
    public static final String SHORT_DATE_PATTERN = "dd.MM.yy";
    public static final String SHORT_TIME_PATTERN = "HH:mm";

    /**
     * Keys
     */
    public static final String STATUS_KEY = "status";
    public static final String SMILES_KEY = "smiles";
    /**
     * Unlike the other keys in this group, this value differs from its name's wording only by a
     * suffix; compare SESSION_ID_QUERY_KEY, which is the bare request parameter name.
     */
    public static final String SESSION_ID_KEY = "session_id_key";
    public static final String ATTACHMENT_QUERY_KEY = "attachments";

    /**
     * Urls.
     */
    public static final String CONFIG_BASE_URL = "https://api.messenger.example/";
    /**
     * Equals CONFIG_BASE_URL, then the API_SUFFIX segment, then the GET_MEMBER_PHOTO path, with
     * single slashes between them.
     */
    public static final String FULL_PHOTO_FILENAME_BASE_PREFIX = "https://api.messenger.example/iphone/details/photo/";
    /**
     * Ends with a slash while PHOTO_FILENAME_SUFFIX and SMILE_FILENAME_SUFFIX have no leading
     * slash, so appending either one directly leaves a single slash between the parts.
     */
    public static final String PHOTO_FILENAME_BASE_PREFIX = "http://static.messenger.example/";
    public static final String PHOTO_FILENAME_SUFFIX = "ltbn/";

    // user
    public static final String LOGIN_URL = "/auth/login/";
    /**
     * Each path starts and ends with a slash, so a base string joined to one of them should not
     * end in a slash of its own.
     */
    public static final String LOGOUT = "/logout/";
    public static final String FORGOT = "/forgot/send_psw/";
    public static final String REGISTER = "/register/submit/";
    public static final String SEARCH_USER_BY_NAME = "/misc/suggest/";

    // config
    public static final String CONFIG = "/misc/configs/";
    public static final String GET_CITIES= "/misc/cities/";
    public static final String GET_COUNTRIES= "/misc/countries/";
    public static final String GET_STATES = "/misc/states/";
    public static final String SMILES_LIST = "/misc/smiles/";

    // member
    public static final String GET_MEMBER_INFO = "/details/view/";
    public static final String GET_MEMBER_PHOTO = "/details/photo/";

    // messenger
    public static final String GET_MESSAGE = "/inbox/details/";
    public static final String GET_MESSAGES = "/inbox/view/";
    public static final String GET_INBOX = "/inbox/list/";
    public static final String MARK_READ_MESSAGE = "/inbox/mark_read/";
    public static final String FILE_UPLOAD = "/new_letter/pic_upload/";
    public static final String GET_UNREAD_MESSAGES = "/misc-refresh/";
    public static final String DELETE_MESSAGES = "/inbox/delete/";
    public static final String SEND_MESSAGE = "/new_letter/send/";

    // friends
    public static final String GET_FRIENDS = "/friends/list/";
    public static final String GET_FRIENDS_ONLINE = "/friends/online/";

    // profile
    public static final String GCM_REG = "/profile/gcms/";
    public static final String ADD_NEW_FRIEND = "/friends/add/";
    public static final String ADD_NEW_PHOTO = "/profile/photo/";

    // strings
    public static final String GET_STRINGS = "/misc/strings/";

    // secrets
    public static final String SESSION_ID_QUERY_KEY = "session_id";
    /**
     * Request parameter names, not values; the session and hash values themselves are not stored
     * in this class.
     */
    public static final String HASH_ID_QUERY_KEY = "hash_id";

    // user
    public static final String EMAIL_QUERY_KEY = "email";
    public static final String USERNAME_QUERY_KEY = "username";
    public static final String PASSWORD_QUERY_KEY = "password";
    public static final String CURRENT_PAGE_QUERY_KEY = "cur_page";
    public static final String SENT_AFTER_QUERY_KEY = "sent_after";
    public static final String REPLIED_MESSAGE_ID_QUERY_KEY = "replied_message_id";
    public static final String SEX_QUERY_KEY = "sex";
    public static final String BIRTH_DAY_QUERY_KEY = "birth_day";
    public static final String BIRTH_MONTH_QUERY_KEY = "birth_month";
    public static final String BIRTH_YEAR_QUERY_KEY = "birth_year";
    public static final String COUNTRY_ID_QUERY_KEY = "country_id";
    public static final String CITY_ID_QUERY_KEY = "city_id";
    public static final String OTHER_CITY_QUERY_KEY = "other_city";
    public static final String OBJECTIVE_IDS_QUERY_KEY = "objective_ids";
    /**
     * Note the near-twin CONTENTS_QUERY_KEY in the member group; the two parameter names differ
     * only by a trailing s.
     */
    public static final String CONTENT_QUERY_KEY = "content";

    // profile
    public static final String NEW_REG_ID_QUERY_KEY = "new_reg_id";

    // messages
    public static final String LAST_MESSAGE_ID_QUERY_KEY = "last_message_id";
    /**
     * The trailing [] follows the common form-encoding convention for a repeated key that carries
     * a list: the key appears once for each message ID.
     */
    public static final String DELETE_MESSAGE_ID_QUERY_KEY = "items[]";

    // member
    public static final String MEMBER_ID_QUERY_KEY = "m_id";
    /**
     * m_id names a member and ms_id names a message; the two are easy to mix up in requests.
     */
    public static final String MESSAGE_ID_QUERY_KEY = "ms_id";
    public static final String CONTENTS_QUERY_KEY = "contents";

    // smiles
    public static final String SMILE_STRING_IDS_KEY = "smile_string_ids";
    public static final String ID_QUERY_KEY = "id";
    public static final String SMILE_FILENAME_SUFFIX = "img/smiles/";
    /**
     * Unlike the other fields, these two are not final and can be changed at runtime. Each is a
     * factor of 2 on its own axis.
     */
    public static float SMILE_HORIZONTAL_SCALE = 2f;
    public static float SMILE_VERTICAL_SCALE = 2f;

    // message
    public static final String ATTACH_MESSAGE_TITLE = "Attach";
    /**
     * Plain text; the asterisks are literal characters here, not wildcards.
     */
    public static final String ATTACH_PICTURE_PATTERN = "**attach**";
    public static final String ATTACH_PICTURE_FILENAME = "/attach/attach.png";

    // service
    public static final String[] ERRORS_FOR_SESSION_REFRESH = {"ErrorActionIsProtected", "ErrorPageIsProtected"};
    /**
     * Server error codes grouped by the response they call for: the pair above relates to session
     * refresh, and these five relate to membership limits.
     */
    public static final String[] MEMBERSHIP_ERRORS = {
        "ErrorSimpleManMessagesProhibited",
        "ErrorSimpleMenRepliesRestriction",
		"ErrorSimpleCoupleMessagesProhibited",
        "ErrorSimpleCoupleRepliesRestriction",
        "ErrorWeeklyWomanOutboxSizeExceeded"
    };

    /**
     * Both intervals are in milliseconds: 60000 is one minute and 15000 is fifteen seconds.
     */
    public static final int CHAT_UPDATE_INTERVAL_WITH_NOTIFICATION = 60000;
    public static final int CHAT_UPDATE_INTERVAL_WITHOUT_NOTIFICATION = 15000;
}
