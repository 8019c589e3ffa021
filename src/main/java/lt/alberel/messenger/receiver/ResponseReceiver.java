/*
 * Turns action-tagged broadcasts into calls on one typed callback, so a screen can get the result
 * of a request made elsewhere as a method call. Each instance is built with one callback
 * interface, which fills one field and leaves the rest null. register then subscribes the instance
 * to one action plus the shared error action. onReceive matches the intent's action, reads the
 * serialized response from a per-action extra key and calls the matching success method, while
 * error broadcasts go through handleErrorAction, which picks the failure method by the action
 * named inside the error intent. Callers pair register with unregister on the same context.
 */
package lt.alberel.messenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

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
import lt.alberel.messenger.utils.Callbacks;

/**
 * Every constructor sets exactly one callback field, and nothing here assigns a field afterwards,
 * so an instance answers for a single request type.
 */
public class ResponseReceiver extends BroadcastReceiver {

	/**
	 * Each action string serves two roles: it is the intent action of a success broadcast and the
	 * value of the "key_action" extra in an error broadcast. A sender must use the same constant
	 * in both places for a response to reach its callback.
	 */
	public static final String ACTION_LOGIN = "action.login";
	public static final String ACTION_RESTORE_PASSWORD = "action.restore_password";
	public static final String ACTION_GET_STRINGS = "action.get_strings";
	public static final String ACTION_GET_COUNTRIES = "action.get_countries";
    public static final String ACTION_GET_CITIES = "action.get_cities";
    public static final String ACTION_REGISTER = "action.register";
    public static final String ACTION_SEND_MESSAGE = "action.send_message";
    public static final String ACTION_GET_CONVERSATIONS = "action.get_conversations";
    public static final String ACTION_SEARCH_USERS = "action.search_users";
    public static final String ACTION_GET_FRIENDS = "action.get_friends";
    public static final String ACTION_GET_FRIENDS_ONLINE = "action.get_friends_online";
    public static final String ACTION_GET_MESSAGES = "action.get_messages";
    /**
     * Not tied to one request: register subscribes every receiver to it, and the failed request is
     * identified by the "key_action" extra rather than by the intent action.
     */
    public static final String ACTION_ERROR = "action.error";
    public static final String ACTION_GET_MEMBER_INFO = "action.get_member_info";
    public static final String ACTION_ADD_FRIEND = "action.add_friend";
    public static final String ACTION_GET_SMILES = "action.get_smiles";
	public static final String ACTION_FILE_UPLOAD = "action.file_upload";
    public static final String ACTION_REFRESH_CONFIG = "action.refresh_config";
	public static final String ACTION_LOGOUT = "action.logout";
	public static final String ACTION_GET_MESSAGE = "action.get_message";
    /**
     * Intents are matched by exact string equality, so senders must use this constant rather than
     * retyping the value.
     */
    public static final String ACTION_REFRESH_MESSAGES = "action.refreh_messages";
	public static final String LOAD_FROM_DATABASE = "load_from_database";
	public static final String ACTION_DELETE_MESSAGES = "action.delete_messages";
    public static final String ACTION_MARK_READ_MESSAGE = "action.mark_read_message";
	
	/**
	 * Only the field set by the chosen constructor is non-null; the null checks in onReceive and
	 * handleErrorAction rely on this to ignore results meant for other requests.
	 */
	private Callbacks.Login mLoginCallback;
	private Callbacks.RestorePassword mRestorePasswordCallback;
	private Callbacks.GetStrings mGetStringsCallback;
	private Callbacks.GetCountries mGetCountriesCallback;
    private Callbacks.GetCities mGetCitiesCallback;
    private Callbacks.Register mRegisterCallback;
    private Callbacks.GetConversations mGetConversationsCallback;
    private Callbacks.SearchUsers mSearchUserCallback;
    private Callbacks.GetFriends mGetFriendsCallback;
    private Callbacks.GetFriendsOnline mGetFriendsOnlineCallback;
    private Callbacks.GetMessages mGetMessagesCallback;
    private Callbacks.GetMemberInfo mGetMemberInfoCallback;
    private Callbacks.AddFriend mAddFriendCallback;
    private Callbacks.GetSmiles mGetSmilesCallback;
    private Callbacks.SendMessage mSendMessageCallback;
	private Callbacks.FileUpload mFileUploadCallback;
    private Callbacks.RefreshConfig mRefreshConfigCallback;
	private Callbacks.Logout mLogoutCallback;
	private Callbacks.GetMessage mGetMessageCallback;
    private Callbacks.RefreshMessages mRefreshMessagesCallback;
	private Callbacks.DeleteMessages mDeleteMessagesCallback;
    private Callbacks.MarkReadMessage mMarkReadMessagesCallback;

	/**
	 * The overloads differ only by interface type, so an object that implements several of these
	 * interfaces needs a cast to pick one, or the call is ambiguous.
	 */
	public ResponseReceiver(Callbacks.Login callback) {
		mLoginCallback = callback;
	}
	
	public ResponseReceiver(Callbacks.SearchUsers callback) {
		mSearchUserCallback = callback;
	}
	
	public ResponseReceiver(Callbacks.GetFriends callback) {
		mGetFriendsCallback = callback;
	}
	
	public ResponseReceiver(Callbacks.GetConversations callback) {
		mGetConversationsCallback = callback;
	}
	
	public ResponseReceiver(Callbacks.GetFriendsOnline callback) {
		mGetFriendsOnlineCallback = callback;
	}

    public ResponseReceiver(Callbacks.RestorePassword callback) {
        mRestorePasswordCallback = callback;
    }

    public ResponseReceiver(Callbacks.GetStrings callback) {
    	mGetStringsCallback = callback;
	}

    public ResponseReceiver(Callbacks.GetCountries callback) {
        mGetCountriesCallback = callback;
    }

    public ResponseReceiver(Callbacks.GetCities callback) {
        mGetCitiesCallback = callback;
    }
    
    public ResponseReceiver(Callbacks.Register callback) {
        mRegisterCallback = callback;
    }

    public ResponseReceiver(Callbacks.GetMessages callback) {
        mGetMessagesCallback = callback;
    }

    public ResponseReceiver(Callbacks.GetMemberInfo callback) {
        mGetMemberInfoCallback = callback;
    }

    public ResponseReceiver(Callbacks.AddFriend callback) {
        mAddFriendCallback = callback;
    }

    public ResponseReceiver(Callbacks.GetSmiles callback) {
        mGetSmilesCallback = callback;
    }

    public ResponseReceiver(Callbacks.SendMessage callback) {
        mSendMessageCallback = callback;
    }

	public ResponseReceiver(Callbacks.FileUpload callback) {
		mFileUploadCallback = callback;
	}

    public ResponseReceiver(Callbacks.RefreshConfig callback) {
        mRefreshConfigCallback = callback;
    }

	public ResponseReceiver(Callbacks.Logout callback) {
		mLogoutCallback = callback;
	}

	public ResponseReceiver(Callbacks.GetMessage callback) {
		mGetMessageCallback = callback;
	}

    public ResponseReceiver(Callbacks.RefreshMessages callback) {
        mRefreshMessagesCallback = callback;
    }

	public ResponseReceiver(Callbacks.DeleteMessages callback) {
		mDeleteMessagesCallback = callback;
	}

    public ResponseReceiver(Callbacks.MarkReadMessage callback) {
        mMarkReadMessagesCallback = callback;
    }

    /**
     * The action passed should match the callback this instance holds; registering for an action
     * whose field is null still delivers those broadcasts, which onReceive then ignores.
     */
    public void register(Context context, String action) {
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(action);
    	// failures of every action arrive on the shared error broadcast
    	intentFilter.addAction(ACTION_ERROR);
    	// The export flag exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED keeps broadcasts
    	// from other apps from reaching this receiver.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		// Below API 33 the overload that takes a flag is unavailable, so the two-argument form
    		// is used.
    		context.registerReceiver(this, intentFilter);
    	}
    }

	/**
	 * Must be called on the same context used in register; Android throws IllegalArgumentException
	 * for a receiver that is not registered, for example on a second unregister call.
	 */
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}
	
	/**
	 * Runs on the main thread for receivers registered this way, so every callback runs there too.
	 * Each action string is distinct, so at most one branch runs per intent. A matching action
	 * with a null callback falls through the rest of the chain and the intent is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_LOGIN) && mLoginCallback != null) {
			// The response comes back as a Serializable, so the cast must match the type the
			// sender stored under this key, or a ClassCastException is thrown here. A missing
			// extra passes null to the callback.
			LoginResponse loginResponse = (LoginResponse) intent.getSerializableExtra("key_login_response");
			mLoginCallback.OnLoginSuccess(loginResponse);
		} else if (intent.getAction().equals(ACTION_SEARCH_USERS) && mSearchUserCallback != null) {
			SearchUserResponse searchUserResponse = (SearchUserResponse) intent.getSerializableExtra("key_search_user_response");
			mSearchUserCallback.OnSearchUsersSuccess(searchUserResponse);
		} else if (intent.getAction().equals(ACTION_GET_FRIENDS) && mGetFriendsCallback != null) {
			GetFriendsResponse getFriendsResponse = (GetFriendsResponse) intent.getSerializableExtra("key_get_friends_response");
			mGetFriendsCallback.OnGetFriendsSuccess(getFriendsResponse);
		} else if (intent.getAction().equals(ACTION_GET_FRIENDS_ONLINE) && mGetFriendsOnlineCallback != null) {
			// Reads the same extra key as the plain friends branch, so both requests deliver a
			// GetFriendsResponse and differ only by action and callback.
			GetFriendsResponse getFriendsResponse = (GetFriendsResponse) intent.getSerializableExtra("key_get_friends_response");
			mGetFriendsOnlineCallback.OnGetFriendsOnlineSuccess(getFriendsResponse);
		} else if (intent.getAction().equals(ACTION_GET_CONVERSATIONS) && mGetConversationsCallback != null) {
			GetConversationsResponse getConversationsResponse = (GetConversationsResponse) intent.getSerializableExtra("key_get_conversations_response");
			mGetConversationsCallback.OnGetConversationsSuccess(getConversationsResponse);
		} else if (intent.getAction().equals(ACTION_RESTORE_PASSWORD) && mRestorePasswordCallback != null) {
            // Restore password, strings, add friend, smiles, config refresh and logout carry no
            // response extra; the broadcast itself is the success signal.
            mRestorePasswordCallback.OnRestorePasswordSuccess();
        } else if (intent.getAction().equals(ACTION_GET_STRINGS) && mGetStringsCallback != null) {
            mGetStringsCallback.OnGetStringsSuccess();
        } else if (intent.getAction().equals(ACTION_GET_COUNTRIES) && mGetCountriesCallback != null) {
            GetCountryResponse countryResponse = (GetCountryResponse) intent.getSerializableExtra("key_get_countries_response");
            mGetCountriesCallback.OnGetCountriesSuccess(countryResponse);
        } else if (intent.getAction().equals(ACTION_GET_CITIES) && mGetCitiesCallback != null) {
            GetCityResponse cityResponse = (GetCityResponse) intent.getSerializableExtra("key_get_cities_response");
            mGetCitiesCallback.OnGetCitiesSuccess(cityResponse);
        } else if (intent.getAction().equals(ACTION_REGISTER) && mRegisterCallback != null) {
        	// Registration hands back the credentials as two string extras instead of a response
        	// object; either one is null if the sender omitted it.
        	String username = intent.getStringExtra("key_username");
        	String password = intent.getStringExtra("key_password");
            mRegisterCallback.OnRegisterSuccess(username, password);
        } else if (intent.getAction().equals(ACTION_GET_MESSAGES) && mGetMessagesCallback != null) {
            GetMessagesResponse getMessagesResponse = (GetMessagesResponse) intent.getSerializableExtra("key_get_messages_response");
            mGetMessagesCallback.GetMessagesSuccess(getMessagesResponse);
        } else if (intent.getAction().equals(ACTION_GET_MEMBER_INFO) && mGetMemberInfoCallback != null) {
            GetMemberInfoResponse getMemberInfoResponse = (GetMemberInfoResponse) intent.getSerializableExtra("key_get_member_info_response");
            mGetMemberInfoCallback.GetMemberInfoSuccess(getMemberInfoResponse);
        }else if (intent.getAction().equals(ACTION_ADD_FRIEND) && mAddFriendCallback != null) {
            mAddFriendCallback.AddFriendSuccess();
        } else if (intent.getAction().equals(ACTION_GET_SMILES) && mGetSmilesCallback != null) {
            mGetSmilesCallback.GetSmilesSuccess();
        } else if (intent.getAction().equals(ACTION_SEND_MESSAGE) && mSendMessageCallback != null) {
            SendMessageResponse sendMessageResponse = (SendMessageResponse) intent.getSerializableExtra("key_send_message_response");
            mSendMessageCallback.SendMessageSuccess(sendMessageResponse);
        } else if (intent.getAction().equals(ACTION_FILE_UPLOAD) && mFileUploadCallback != null) {
        	FileUploadResponse fileUploadResponse = (FileUploadResponse) intent.getSerializableExtra("key_file_upload_response");
			mFileUploadCallback.FileUploadSuccess(fileUploadResponse);
        } else if (intent.getAction().equals(ACTION_REFRESH_CONFIG) && mRefreshConfigCallback != null) {
            mRefreshConfigCallback.RefreshConfigSuccess();
        } else if (intent.getAction().equals(ACTION_LOGOUT) && mLogoutCallback != null) {
			mLogoutCallback.LogoutSuccess();
		} else if (intent.getAction().equals(ACTION_GET_MESSAGE) && mGetMessageCallback != null) {
			GetMessageResponse getMessageResponse = (GetMessageResponse) intent.getSerializableExtra("key_get_message_response");
			mGetMessageCallback.GetMessageSuccess(getMessageResponse);
		} else if (intent.getAction().equals(ACTION_REFRESH_MESSAGES) && mRefreshMessagesCallback != null) {
            // Shares the extra key and response type with ACTION_GET_MESSAGES; only the action and
            // the callback method differ.
            GetMessagesResponse getMessagesResponse = (GetMessagesResponse) intent.getSerializableExtra("key_get_messages_response");
            mRefreshMessagesCallback.RefreshMessageSuccess(getMessagesResponse);
        } else if (intent.getAction().equals(ACTION_DELETE_MESSAGES) && mDeleteMessagesCallback != null) {
			// Deletion reports the generic BasicResponse rather than a dedicated response type.
			BasicResponse basicResponse = (BasicResponse) intent.getSerializableExtra("key_delete_messages_response");
			mDeleteMessagesCallback.deleteMessagesSuccess(basicResponse);
		} else if (intent.getAction().equals(ACTION_MARK_READ_MESSAGE) && mMarkReadMessagesCallback != null) {
            MarkReadMessageResponse markReadMessageResponse = (MarkReadMessageResponse) intent.getSerializableExtra("key_mark_read_message_response");
            mMarkReadMessagesCallback.markReadMessageMessageSuccess(markReadMessageResponse);
        }
		else if (intent.getAction().equals(ACTION_ERROR)) {
			// The error intent names the failed request in this extra, which handleErrorAction
			// compares against the ACTION_ constants.
			String action = intent.getStringExtra("key_action");
			HashMap<String, String> errorMessage = (HashMap<String, String>) intent.getSerializableExtra("key_error_message");
            // Only the presence of the extra counts: an intent that carries
            // key_show_membership_dialog with the value false still yields true.
            boolean showMembershipDialog = intent.hasExtra("key_show_membership_dialog");
            // A missing "isSessionErro" extra counts as false, so senders that omit it report an
            // ordinary error.
            boolean isSessionExpired = intent.getBooleanExtra("isSessionErro", false);
			// Unlike the success branches, this branch checks no callback; handleErrorAction does
			// the null checks for each action.
			handleErrorAction(errorMessage, action, showMembershipDialog, isSessionExpired);
		}
	}
	
	/**
	 * Routes one failure to the held callback's error method. Most error methods get only the
	 * summary string. The register callback gets the whole map instead, and only send-message
	 * receives showMembershipDialog.
	 */
	private void handleErrorAction(HashMap<String, String> errorMessage, String action, boolean showMembershipDialog, boolean isSessionExpired) {
		// Fallback text used when the map has no "key_request_errors" entry; for example, an empty
		// map yields "Error".
		String errorMsg = "Error";
		if (errorMessage.containsKey("key_request_errors")) {
			errorMsg = errorMessage.get("key_request_errors");
		}

		// An action that matches no ACTION_ constant, or whose callback is null here, runs off the
		// end of the chain and is dropped. For example, a receiver built for Login that gets an
		// error tagged action.get_friends does nothing.
		if (action.equals(ACTION_LOGIN) && mLoginCallback != null) {
			// Errors for login, restore password, strings, countries, cities, smiles, file upload,
			// config refresh and logout pass only the text. Every other callback except register
			// also receives isSessionExpired.
			mLoginCallback.OnLoginError(errorMsg);
		} else if (action.equals(ACTION_SEARCH_USERS) && mSearchUserCallback != null) {
			mSearchUserCallback.OnSearchUsersError(errorMsg, isSessionExpired);
		} else if (action.equals(ACTION_GET_FRIENDS) && mGetFriendsCallback != null) {
			mGetFriendsCallback.OnGetFriendsError(errorMsg, isSessionExpired);
		} else if (action.equals(ACTION_GET_FRIENDS_ONLINE) && mGetFriendsOnlineCallback != null) {
			mGetFriendsOnlineCallback.OnGetFriendsOnlineError(errorMsg, isSessionExpired);
		} else if (action.equals(ACTION_GET_CONVERSATIONS) && mGetConversationsCallback != null) {
			mGetConversationsCallback.OnGetConversationsError(errorMsg, isSessionExpired);
		} else if (action.equals(ACTION_RESTORE_PASSWORD) && mRestorePasswordCallback != null) {
            mRestorePasswordCallback.OnRestorePasswordError(errorMsg);
        } else if (action.equals(ACTION_GET_STRINGS) && mGetStringsCallback != null) {
            mGetStringsCallback.OnGetStringsError(errorMsg);
        } else if (action.equals(ACTION_GET_COUNTRIES) && mGetCountriesCallback != null) {
            mGetCountriesCallback.OnGetCountriesError(errorMsg);
        } else if (action.equals(ACTION_GET_CITIES) && mGetCitiesCallback != null) {
            mGetCitiesCallback.OnGetCitiesError(errorMsg);
        } else if (action.equals(ACTION_REGISTER) && mRegisterCallback != null) {
            // Gets the raw map rather than errorMsg, so the "Error" fallback above does not apply
            // to registration.
            mRegisterCallback.OnRegisterError(errorMessage);
        } else if (action.equals(ACTION_GET_MESSAGES) && mGetMessagesCallback != null) {
            mGetMessagesCallback.GetMessagesError(errorMsg, isSessionExpired);
        } else if (action.equals(ACTION_GET_MEMBER_INFO) && mGetMemberInfoCallback != null) {
            mGetMemberInfoCallback.GetMemberInfoError(errorMsg, isSessionExpired);
        } else if (action.equals(ACTION_ADD_FRIEND) && mAddFriendCallback != null) {
            mAddFriendCallback.AddFriendError(errorMsg, isSessionExpired);
        } else if (action.equals(ACTION_GET_SMILES) && mGetSmilesCallback != null) {
            mGetSmilesCallback.GetSmilesError(errorMsg);
        } else if (action.equals(ACTION_SEND_MESSAGE) && mSendMessageCallback != null) {
            // The only error path that forwards showMembershipDialog.
            mSendMessageCallback.SendMessageError(errorMsg, showMembershipDialog, isSessionExpired);
        } else if (action.equals(ACTION_FILE_UPLOAD) && mFileUploadCallback != null) {
			mFileUploadCallback.FileUploadError(errorMsg);
        } else if (action.equals(ACTION_REFRESH_CONFIG) && mRefreshConfigCallback != null) {
            mRefreshConfigCallback.RefreshConfigError(errorMsg);
        } else if (action.equals(ACTION_LOGOUT) && mLogoutCallback != null) {
			mLogoutCallback.LogoutError(errorMsg);
		} else if(action.equals(ACTION_GET_MESSAGE) && mGetMessageCallback != null) {
			// Single-message fetch failures are tagged separately from the list fetch in
			// ACTION_GET_MESSAGES, so each receiver sees only the errors for its own request.
			mGetMessageCallback.GetMessageError(errorMsg, isSessionExpired);
		} else if(action.equals(ACTION_REFRESH_MESSAGES) && mRefreshMessagesCallback != null) {
            mRefreshMessagesCallback.RefreshMessagesError(errorMsg, isSessionExpired);
        } else if(action.equals(ACTION_DELETE_MESSAGES) && mDeleteMessagesCallback != null) {
            mDeleteMessagesCallback.deleteMessageError(errorMsg, isSessionExpired);
        } else if(action.equals(ACTION_MARK_READ_MESSAGE) && mMarkReadMessagesCallback != null) {
            mMarkReadMessagesCallback.markReadMessageMessageError(errorMsg, isSessionExpired);
        }
	}

} // end class ResponseReceiver
