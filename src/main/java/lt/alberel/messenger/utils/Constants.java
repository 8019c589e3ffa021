/*
 * Holds shared constants: the response codes, the keys for stored preferences and passed extras,
 * the notification setting names, the status strings and the time spans. Each key string must keep
 * its exact value. If a value is renamed, data saved under the old key can no longer be read, and
 * the sender and receiver of an extra stop matching.
 */
package lt.alberel.messenger.utils;

public class Constants {

    /**
     * These are numeric result codes, where 0 means an error and 1 means success.
     */
    public static final int RESPONSE_ERROR = 0;
    public static final int RESPONSE_SUCCESS = 1;

    public static final String KEY_GET_FRIENDS_RESPONSE = "key_get_friends_response";
    public static final String KEY_GET_CONVERSATIONS_RESPONSE = "key_get_conversations_response";
    public static final String KEY_SEARCH_USERS_RESPONSE = "key_search_user_response";
    public static final String KEY_SESSION_ID = "key_session_id";
    public static final String KEY_FIRST_RUN = "key_first_run";
    /**
     * These two keys keep an upper-case format unlike the other keys, so they must stay exactly as
     * stored.
     */
    public static final String KEY_CONFIG = "__CFG_HTTP_PATH_RES";
    public static final String KEY_BASE_URL = "__CFG_HTTP_BASE_URL";
    public static final String KEY_FRAGMENT_OPENED_SOURCE = "key_fragment_opened_source";
    public static final String KEY_REMEMBER_ME = "key_remember_me";
    public static final String KEY_GET_COUNTRIES_RESPONSE = "key_get_countries_response";
    public static final String KEY_GET_CITIES_RESPONSE = "key_get_cities_response";
    public static final String KEY_GET_MESSAGES_RESPONSE = "key_get_messages_response";
    public static final String KEY_GET_MEMBER_INFO_RESPONSE = "key_get_member_info_response";
    public static final String KEY_SEND_MESSAGE_RESPONSE = "key_send_message_response";
    public static final String KEY_FILE_UPLOAD_RESPONSE = "key_file_upload_response";
    public static final String KEY_GET_MESSAGE_RESPONSE = "key_get_message_response";
    public static final String KEY_DELETE_MESSAGES_RESPONSE = "key_delete_messages_response";
    public static final String KEY_MARK_READ_MESSAGE_RESPONSE = "key_mark_read_message_response";
    public static final String KEY_STRINGS = "strings";
    public static final String KEY_SMILES = "key_smiles";
    public static final String KEY_ENDPOINT = "key_endpoint";
    public static final String KEY_LAUNCH_NUMBER = "key_launch_number";
    public static final String KEY_MAX_SMILE_HEIGHT = "key_max_smile_height";
    public static final String KEY_MAX_SMILE_WIDTH = "key_max_smile_width";
    public static final String KEY_ERROR_MESSAGES = "key_error_message";
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_USER = "key_user";
    public static final String KEY_USERNAME = "key_username";
    public static final String KEY_PASSWORD = "key_password";
    public static final String KEY_SAVED_USERNAME = "key_saved_username";
    public static final String KEY_SAVED_PASSWORD = "key_saved_password";
    public static final String KEY_LOGIN_RESPONSE = "key_login_response";
    public static final String REQUEST_ERROR = "key_request_errors";
    public static final String KEY_MEMBER_ID = "key_member_id";
    public static final String KEY_FORWARD_MSG_CONTENT = "key_forward_msg_content";
    public static final String KEY_FORWARD_MSG_ATTACHMENT = "key_forward_msg_attachment";
    /**
     * This value is used exactly as written, so any reader or writer of this key must use the same
     * string.
     */
    public static final String KEY_IS_SESSION_ERROR = "isSessionErro";
    public static final String KEY_SHOW_MEMBERSHIP_DIALOG = "key_show_membership_dialog";
    public static final String PHOTO_FILENAME_BASE_PREFIX_KEY = "photo_filename_base_prefix_key";

    /**
     * These keys hold the previous session's identity so that it can be restored later.
     */
    public static final String LAST_SESSION_ID = "last_session_id";
    public static final String LAST_MEMBER_ID = "last_member_id";
    public static final String LAST_LOGGED_IN_USER = "last_logged_in_user";
    public static final String LAST_LOGIN_RESPONSE = "last_login_response";

    public static final String ACTION_REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * These are the names of the notification-effect settings: lights, vibration and sound.
     */
    public static final String LIGHTS = "lights";
    public static final String VIBRATE = "vibrate";
    public static final String SOUND = "sound";

    /**
     * ChatUpdater reads this key with a default of true, and the value picks a 15 s or 60 s
     * refresh interval.
     */
    public static final String NOTIFICATIONS = "notifications";

    public static final String ERROR_STATUS = "error";
    public static final String SUCCESS_STATUS = "success";
    public static final String HISTORY = "history";
    /**
     * This is 100 × MONTH, that is, 100 × 2,678,400.
     */
    public static final long ALL = 267840000;
    /**
     * This is 31 × DAY = 31 × 86,400.
     */
    public static final long MONTH = 2678400;
    /**
     * This is 7 × DAY = 7 × 86,400.
     */
    public static final long WEEK   = 604800;
    /**
     * This is 24 × 60 × 60, the number of seconds in a day.
     */
    public static final long DAY   = 86400;
}
