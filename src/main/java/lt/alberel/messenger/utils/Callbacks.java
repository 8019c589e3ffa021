/*
 * Declares the listener interfaces that callers hand to asynchronous operations, so each request
 * reports back through a callback instead of a return value. Most interfaces pair a success
 * method, which receives the parsed response model or nothing, with an error method that receives
 * a message. Many error methods also carry a session flag so the caller can handle session
 * failures apart from other errors. The remaining interfaces carry single events: database
 * changes, push arrivals and taps on list views.
 */
package lt.alberel.messenger.utils;

import android.net.Uri;

import java.util.HashMap;

import lt.alberel.messenger.model.BasicResponse;
import lt.alberel.messenger.model.FileUploadResponse;
import lt.alberel.messenger.model.GetCityResponse;
import lt.alberel.messenger.model.GetConversationsResponse;
import lt.alberel.messenger.model.GetCountryResponse;
import lt.alberel.messenger.model.GetFriendsResponse;
import lt.alberel.messenger.model.GetMemberInfoResponse;
import lt.alberel.messenger.model.GetMessageResponse;
import lt.alberel.messenger.model.GetMessagesResponse;
import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.model.MarkReadMessageResponse;
import lt.alberel.messenger.model.SearchUserResponse;
import lt.alberel.messenger.model.SendMessageResponse;

public abstract class Callbacks {
    /**
     * Takes the same pair of values as Android's ContentObserver.onChange, so an observer can
     * forward its arguments unchanged.
     */
    public interface OnDatabaseUpdate {
        public void dataChanged(boolean selfChange, Uri uri);
    }

    public interface Login {
        /**
         * Unlike the data fetches below, a login error carries only a message and has no session
         * flag.
         */
        public void OnLoginError(String errorMessage);
        public void OnLoginSuccess(LoginResponse loginResponse);
    }

    public interface GetFriends {
        public void OnGetFriendsSuccess(GetFriendsResponse friendsResponse);
        /**
         * When isSessionError is true, the failure is tied to the session rather than to this one
         * request.
         */
        public void OnGetFriendsError(String errorMessage, boolean isSessionError);
    }

    public interface GetFriendsOnline {
        public void OnGetFriendsOnlineSuccess(GetFriendsResponse friendsResponse);
        public void OnGetFriendsOnlineError(String errorMessage, boolean isSessionError);
    }

    public interface GetConversations {
        public void OnGetConversationsSuccess(GetConversationsResponse conversationsResponse);
        public void OnGetConversationsError(String errorMessage, boolean isSessionError);
    }

    public interface SearchUsers {
        public void OnSearchUsersSuccess(SearchUserResponse searchUserResponse);
        public void OnSearchUsersError(String errorMessage, boolean isSessionError);
    }

    public interface RestorePassword {
        /**
         * Success carries no payload, so the implementer knows only that the request completed.
         */
        public void OnRestorePasswordSuccess();
        public void OnRestorePasswordError(String errorMessage);
    }

    public interface GetStrings {
        public void OnGetStringsSuccess();
        public void OnGetStringsError(String errorMessage);
    }

    public interface GetCountries {
        public void OnGetCountriesSuccess(GetCountryResponse countryResponse);
        public void OnGetCountriesError(String errorMessage);
    }

    public interface GetCities {
        public void OnGetCitiesSuccess(GetCityResponse cityResponse);
        public void OnGetCitiesError(String message);
    }

    /**
     * Success returns the submitted credentials so the caller can go straight on to log in with
     * them.
     */
    public interface Register {
        public void OnRegisterSuccess(String userName, String password);
        /**
         * Errors arrive as a string-keyed map rather than a single message, so several problems
         * can be reported at once.
         */
        public void OnRegisterError(HashMap<String, String> errors);
    }

    public interface GetMessages {
        public void GetMessagesSuccess(GetMessagesResponse getMessagesResponse);
        public void GetMessagesError(String errorMessage, boolean isSessionError);
    }

    public interface GetMemberInfo {
        public void GetMemberInfoSuccess(GetMemberInfoResponse getMemberInfoResponse);
        public void GetMemberInfoError(String errorMessage, boolean isSessionError);
    }

    public interface AddFriend {
        public void AddFriendSuccess();

        public void AddFriendError(String message, boolean isSessionError);
    }

    public interface GetSmiles {
        public void GetSmilesSuccess();

        public void GetSmilesError(String message);
    }

    public interface SendMessage {
        public void SendMessageSuccess(SendMessageResponse sendMessageResponse);

        /**
         * The extra isFile flag lets one implementation tell a failed file send from a failed text
         * send.
         */
        public void SendMessageError(String message, boolean isSessionError, boolean isFile);
    }

    public interface FileUpload {
        public void FileUploadSuccess(FileUploadResponse fileUploadResponse);

        public void FileUploadError(String message);
    }

    public interface RefreshConfig {
        public void RefreshConfigSuccess();

        public void RefreshConfigError(String message);
    }

    public interface Logout {
        public void LogoutSuccess();

        public void LogoutError(String message);
    }

    public interface GetMessage {
        public void GetMessageSuccess(GetMessageResponse messageResponse);
        public void GetMessageError(String message, boolean isSessionError);
    }

    /**
     * Uses the same GetMessagesResponse model as GetMessages, so parsing code can serve both.
     */
    public interface RefreshMessages {
        public void RefreshMessageSuccess(GetMessagesResponse messageResponse);
        public void RefreshMessagesError(String message, boolean isSessionError);
    }

    public interface DeleteMessages {
        /**
         * Deletion reports back only the generic BasicResponse, with no message-specific fields.
         */
        public void deleteMessagesSuccess(BasicResponse messageResponse);
        public void deleteMessageError(String message, boolean isSessionError);
    }

    public interface MarkReadMessage {
        public void markReadMessageMessageSuccess(MarkReadMessageResponse messageResponse);
        public void markReadMessageMessageError(String message, boolean isSessionError);
    }

    public interface Push {
        /**
         * Only the message id is passed, so the implementer must fetch the message content itself.
         */
        public void PushReceived(long messageId);
    }

    public interface SmiledTextViewLongClick {
        /**
         * messageId is a boxed Long, so implementations must handle null.
         */
        public void onSmiledTextViewLongClick(String content, String attachments, Long messageId, int isRead, int senderId);
    }

    public interface DropDownViewItemSelect {
        /**
         * Ids are primitive longs here, so a null id cannot reach these handlers.
         */
        public void OnDropDownViewItemSelect(long id);
    }

    public interface AvatarViewClick {
        public void onAvatarViewClick(long id);
    }
}
