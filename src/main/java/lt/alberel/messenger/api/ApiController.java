/*
 * Sends each request through ApiInterface and passes the reply to a matching handler. Most
 * requests first check for an active network and send the session ID stored in ComplexPreferences.
 * Each handler checks the reply status and broadcasts an intent, limited to this app's package,
 * whose action names the call; some handlers also store data through ProviderHelper or
 * preferences. Failures of every call except regGCM go through convertErrorCodes and handleError,
 * which broadcasts action.error. On a session error code, handleError calls refreshSession, which
 * logs in again with the password kept in AccountManager, and that login's success then replays
 * the call recorded in mMethod and mMethodParams. refreshConfig points the shared endpoint at a
 * fixed base address for the config request, then switches it to the base URL the server returns.
 */
package lt.alberel.messenger.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lt.alberel.messenger.AlberelConfig;
import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.model.BasicResponse;
import lt.alberel.messenger.model.ConfigResponse;
import lt.alberel.messenger.model.FileUploadResponse;
import lt.alberel.messenger.model.GetCityResponse;
import lt.alberel.messenger.model.GetConversationsResponse;
import lt.alberel.messenger.model.GetCountryResponse;
import lt.alberel.messenger.model.GetFriendsResponse;
import lt.alberel.messenger.model.GetMemberInfoResponse;
import lt.alberel.messenger.model.GetMessageResponse;
import lt.alberel.messenger.model.GetMessagesResponse;
import lt.alberel.messenger.model.GetSmileResponse;
import lt.alberel.messenger.model.GetStringsResponse;
import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.model.MarkReadMessageResponse;
import lt.alberel.messenger.model.SearchUserResponse;
import lt.alberel.messenger.model.SendMessageResponse;
import lt.alberel.messenger.model.Smiles;
import lt.alberel.messenger.model.SpanPicture;
import lt.alberel.messenger.model.Strings;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.provider.ProviderHelper;
import lt.alberel.messenger.sync.SyncAdapter;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.Logger;
import lt.alberel.messenger.utils.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ApiController {

	/**
	 * Names the call last recorded for replay after a session refresh. DEFAULT, the starting
	 * value, makes restoreAfterSessionError do nothing; login, getCountries, getCities,
	 * restorePassword, register, getSmiles, refreshConfig, logout and regGCM never set it.
	 */
	enum Methods {
		DEFAULT,GET_STRINGS, GET_FRIENDS, GET_FRIENDS_ONLINE, SEARCH_USER_BY_NAME, 
		GET_INBOX, GET_MESSAGES, REFRESH_MESSAGES, DELETE_MESSAGES, MARK_READ_MSG, GET_MESSAGE, GET_MEMBER_INFO,
		ADD_NEW_FRIEND, SEND_MESSAGE, FILE_UPLOAD;	}

    /**
     * Holds the sync accounts. refreshSession reads the stored password from it, and
     * handleLoginResponse keeps the session ID in the account's user data.
     */
    private AccountManager mAccountManager;
    /**
     * Set by a successful login, or by refreshSession when offline; in the offline case it is null
     * if no account of this type has the stored name.
     */
    private Account mAccount;
    /**
     * Persists the login state (last_logged_in_user, last_member_id, last_session_id), the
     * strings, the smiles, the endpoint and the resource prefix. Session-bound requests read the
     * session ID from here at the moment they are sent, not when the controller is built.
     */
    private ComplexPreferences mComplexPreferences;
    /**
     * Lookup table for translating error codes in replaceErrorCodesWithTranslations. It is
     * replaced when getStrings succeeds; while it is null, error codes are broadcast untranslated.
     */
    private Strings mStrings;
    /**
     * Used only for getActiveNetworkInfo, and a null result is treated as offline everywhere in
     * this class.
     */
    private ConnectivityManager mConnectivityManager;
    /**
     * IDs from the most recent deleteMessages call, read by handleDeleteMessagesResponse to delete
     * the same messages locally once the server confirms.
     */
    private Long[] mMsgsToDelete;
    /**
     * Set by handleError on a session error and cleared by the next successful login, which then
     * replays the recorded call. It is how the login success path tells a refresh login apart from
     * a login the user started.
     */
    private boolean mSessionExpired;
    private final Context mContext;
    private final ApiInterface mApiInterface;
    /**
     * Shared base URL holder. refreshConfig changes it before the config request and again after
     * the reply or failure.
     */
    private final AlberelEndpoint mEndpoint;
    /**
     * Replay target for restoreAfterSessionError. Each success callback of a replayable call
     * overwrites it, whatever status the reply carries, so it holds the most recent such call that
     * got a reply from the server.
     */
    private Methods mMethod = Methods.DEFAULT;
    /**
     * Arguments for mMethod, in the order restoreAfterSessionError casts them back. Callbacks with
     * arguments replace the list rather than clear it; getStrings, getFriends and getFriendsOnline
     * take none and leave the previous list in place.
     */
    private List<Object> mMethodParams = new ArrayList<Object>();


    /**
     * Keeps the collaborators and fetches the default ComplexPreferences and the
     * ConnectivityManager from the context. No request is sent until a public method is called.
     */
    public ApiController(Context context, ApiInterface apiInterface, AccountManager accountManager, Strings strings, AlberelEndpoint endpoint) {
        this.mContext = context;
        this.mApiInterface = apiInterface;
        this.mAccountManager = accountManager;
        this.mComplexPreferences = ComplexPreferences.getDefaultComplexPreferences(context);
        this.mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.mStrings = strings;
        this.mEndpoint = endpoint;
    }
    
    /**
     * Logs in with the given credentials
     */
	public void login(final String username, final String password) {
        // Forgets the previous login before the request. Until a login succeeds, refreshSession
        // finds no user to log in again with, and handlers reading last_session_id get their
        // default value instead.
        mComplexPreferences.remove("last_logged_in_user");
        mComplexPreferences.remove("last_member_id");
        mComplexPreferences.remove("last_session_id");
		// A null active network counts as offline. Then no request is sent, nothing is broadcast,
		// and only a toast is shown.
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			mApiInterface.login(username, password, new Callback<LoginResponse>() {
				@Override
				public void success(LoginResponse loginResponse, Response response) {
                    try {
                        // On a success status this stores the session and broadcasts action.login;
                        // on an error status it routes the reply's codes to handleError.
                        handleLoginResponse(username, password, loginResponse);

                        // A pending session error means this login was started by refreshSession.
                        // The flag is cleared first, then the call recorded in mMethod is sent
                        // again; it reads the new session ID because handleLoginResponse already
                        // stored it.
                        if (mSessionExpired) {
                            mSessionExpired = false;

                            restoreAfterSessionError();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while handling is only logged. Broadcasts already
                        // sent stay sent, and nothing further is reported.
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        // A transport failure carries the Retrofit message as its request error
                        // code. A login failure whose message matches a session code calls
                        // refreshSession, which finds no stored user because login cleared it, so
                        // nothing is sent.
                        handleError(convertErrorCodes(error.getMessage()), "action.login");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		} else {
			Toast.makeText(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Logs in again with the stored account, or opens the main screen in offline mode
	 */
	public void refreshSession() {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        // The user name of the last successful login. It is removed at the start of each login, so
        // it is null while a login is pending or after one failed.
        String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", null);

		// Online, the stored account's password is used to log in again. If no account has that
		// name, including when the name is null, nothing is sent and no broadcast follows.
		if (activeNetwork != null) {
            Account accountByName = getCurrentAccountByName(lastLoggedInUser);

            if (accountByName != null) {
                String password = mAccountManager.getPassword(accountByName);

                // login clears the stored session first and, on success, replays the recorded call
                // when mSessionExpired is set.
                login(lastLoggedInUser, password);
            }
		} else {
            // Offline with a known user, the main screen is opened as a new task that clears the
            // existing one, without any new session. Without a known user only a toast is shown.
            if (lastLoggedInUser != null) {
                // Keeps the account for the offline case; it is null if no account of this type
                // matches the name.
                mAccount = getCurrentAccountByName(lastLoggedInUser);

                Intent i = MainActivity.newIntent(mContext);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(i);
            } else {
                Toast.makeText(mContext, "No user logged in to use offline mode", Toast.LENGTH_SHORT).show();
            }
        }
	}
	
	/**
	 * Load user strings
	 */
	public void getStrings() {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// This is the only request here that reads the session ID with a null default; the
			// others default to an empty string.
			String sessionId = mComplexPreferences.getString("last_session_id", null);
			mApiInterface.getStrings(sessionId, new Callback<GetStringsResponse>() {
				@Override
				public void success(GetStringsResponse stringsResponse, Response response) {
                    try {
                        // Recorded only after a reply arrives, so a refresh login replays this
                        // call if it was the last replayable call that got a reply.
                        mMethod = Methods.GET_STRINGS;
                        handleGetStringsResponse(stringsResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_strings");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		} else {
            try {
                // Offline, the load_from_database code goes through handleError, so receivers get
                // action.error with key_action set to this call's action.
                sendLoadFromDatabaseMessage("action.get_strings");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}
	
	/**
	 * Load user friends
	 */
	public void getFriends() {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			mApiInterface.getFriends(sessionId, new Callback<GetFriendsResponse>() {
				@Override
				public void success(GetFriendsResponse friendsResponse, Response response) {
                    try {
                        mMethod = Methods.GET_FRIENDS;

                        // false marks the full friends list. It is broadcast under
                        // action.get_friends and also backed up locally.
                        handleGetFriendsResponse(friendsResponse, false);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_friends");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		} else {
            try {
                // Offline, this reports load_from_database under action.get_friends through the
                // error broadcast.
                sendLoadFromDatabaseMessage("action.get_friends");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}
	/**
	 * Loads friends that are online
	 */
	public void getFriendsOnline() {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			mApiInterface.getFriendsOnline(sessionId, new Callback<GetFriendsResponse>() {
				@Override
				public void success(GetFriendsResponse friendsResponse, Response response) {
                    try {
                        mMethod = Methods.GET_FRIENDS_ONLINE;

                        // true changes the broadcast action to action.get_friends_online and skips
                        // the local backup.
                        handleGetFriendsResponse(friendsResponse, true);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_friends_online");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		} else {
            try {
                sendLoadFromDatabaseMessage("action.get_friends_online");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}
	
	/**
	 * Loads users that full fill the search string condition.
	 * @param searchString String to search user by
	 */
	public void searchUserByName(final String searchString) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			mApiInterface.searchUserByName(sessionId, searchString, new Callback<SearchUserResponse>() {
				@Override
				public void success(SearchUserResponse searchUserResponse, Response response) {
                    try {
                        mMethod = Methods.SEARCH_USER_BY_NAME;
                        // The search text is saved so that restoreAfterSessionError can repeat the
                        // same search.
                        mMethodParams = new ArrayList<Object>();
                        mMethodParams.add(searchString);

                        handleSearchUserByNameResponse(searchUserResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.search_users");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		} else {
            try {
                sendLoadFromDatabaseMessage("action.search_users");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}

	/**
	 * Loads one page of conversations. sentAfter and page are passed to getConversationList in
	 * that order, and the page number is also passed to ProviderHelper with the backup.
	 */
	public void getConversations(final int page, final long sentAfter) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			mApiInterface.getConversationList(sessionId, sentAfter, page, new Callback<GetConversationsResponse>() {
				@Override
				public void success(GetConversationsResponse conversationsResponse, Response response) {
                    try {
                        mMethod = Methods.GET_INBOX;
                        mMethodParams = new ArrayList<Object>();
                        // Stored as Integer, then Long, by autoboxing. restoreAfterSessionError
                        // casts them back in that order and with those types.
                        mMethodParams.add(page);
                        mMethodParams.add(sentAfter);

                        handleGetConversationsResponse(conversationsResponse, page);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_conversations");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		} else {
            try {
                // Offline, this reports load_from_database under action.get_conversations.
                sendLoadFromDatabaseMessage("action.get_conversations");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}
	
	/**
	 * Loads all countries
	 */
	public void getCountries() {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Countries need no session ID. Offline, this sends nothing and broadcasts nothing,
			// unlike the calls that report load_from_database.
			mApiInterface.getCountries(new Callback<GetCountryResponse>() {
				@Override
				public void success(GetCountryResponse countryResponse, Response response) {
                    try {
                        handleGetCountriesResponse(countryResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_countries");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}
	
	/**
	 * Loads cities for specified country
	 * @param countryId country ID
	 */
	public void getCities(long countryId) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Same flow as getCountries, keyed by countryId. It is not recorded for replay, so a
			// session error here replays some earlier call instead.
			mApiInterface.getCities(countryId, new Callback<GetCityResponse>() {
				@Override
				public void success(GetCityResponse cityResponse, Response response) {
                    try {
                        handleGetCitiesResponse(cityResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_cities");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}
	
	/**
	 * Restores user password
	 * @param emailOrUsername email or username
	 */
	public void restorePassword(final String emailOrUsername) {
		// One callback serves both restore requests, so the reply is handled the same way
		// whichever route the request took.
		Callback<BasicResponse> resetPasswordCallback = new Callback<BasicResponse>() {
			@Override
			public void success(BasicResponse basicResponse, Response response) {
                try {
                    handleRestorePasswordResponse(basicResponse);
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
			}

			@Override
			public void failure(RetrofitError error) {
                try {
                    handleError(convertErrorCodes(error.getMessage()), "action.restore_password");
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
			}
		};
		
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Text that passes isValidEmail goes to restoreByEmail, and anything else is sent as a
			// user name. For example, input shaped like an email address uses the email route, and
			// a plain name such as user1 uses the username route. Offline, nothing is sent or
			// broadcast.
			if (StringUtils.isValidEmail(emailOrUsername)) {
				mApiInterface.restoreByEmail(emailOrUsername, resetPasswordCallback);
			} else {
				mApiInterface.restoreByUsername(emailOrUsername, resetPasswordCallback);
			}
		}

	}

	/**
	 * Registers user
	 */
	public void register(final String username, final String email, final String password,
			final int birthDay, final long birthMonth, final long birthYear, final long countryId, final Long cityId, 
			final String otherCity, final long objectiveIds, final long sexId) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Sends all profile fields with no session ID. cityId is a boxed Long, so it can be
			// null when otherCity is used instead. Offline, nothing is sent or broadcast.
			mApiInterface.register(username, email, password, birthDay, birthMonth, birthYear,
					countryId, cityId, otherCity, objectiveIds, sexId, new Callback<BasicResponse>() {
						@Override
						public void success(BasicResponse basicResponse, Response response) {
                            try {
                                // On success the credentials are only broadcast with
                                // action.register; no login or account is created here.
                                handleRegisterResponse(username, password, basicResponse);
                            } catch (Exception e) {
                                Logger.d(e.toString());
                            }
						}

						@Override
						public void failure(RetrofitError error) {
                            try {
                                handleError(convertErrorCodes(error.getMessage()), "action.register");
                            } catch (Exception e) {
                                Logger.d(e.toString());
                            }
						}
					});
		}
	}

	/**
	 * Loads messages exchanged with the member specified in 'memberId'.
	 * 
	 * @param memberId ID of the member
	 * @param sentAfter time when was sent the newest message
	 * @param currentPage page
	 */
	public void getMessages(final String memberId, final long sentAfter, final Integer currentPage) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			mApiInterface.getMessages(sessionId, memberId, sentAfter, currentPage,
					new Callback<GetMessagesResponse>() {
						@Override
						public void success(GetMessagesResponse messagesResponse, Response response) {
                            // These assignments sit outside the try block, unlike the other
                            // callbacks, but the record is still set before the handler can throw.
                            mMethod = Methods.GET_MESSAGES;
                            mMethodParams = new ArrayList<Object>();
                            mMethodParams.add(memberId);
                            mMethodParams.add(sentAfter);
                            // currentPage is an Integer and may be null; a replay passes it back
                            // unchanged.
                            mMethodParams.add(currentPage);
                            try {
                                handleGetMessagesResponse(messagesResponse);
                            } catch (Exception e) {
                                Logger.d(e.toString());
                            }
						}

						@Override
						public void failure(RetrofitError error) {
                            try {
                                handleError(convertErrorCodes(error.getMessage()), "action.get_messages");
                            } catch (Exception e) {
                                Logger.d(e.toString());
                            }
						}
					});
		} else {
            try {
                // Offline, this reports load_from_database under action.get_messages.
                sendLoadFromDatabaseMessage("action.get_messages");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}
	
	/**
	 * Refreshes messages sent by the member, specified in 'memberId'.
	 * 
	 * @param memberId ID of the member
	 * @param sentAfter time after which messages are loaded
	 * @param lastMessageId max messageId
	 */
	public void refreshMessages(final String memberId, final long sentAfter, final Long lastMessageId) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			// Asks for messages after sentAfter and lastMessageId; lastMessageId is boxed and may
			// be null. The reply is handled like getMessages but broadcast under
			// action.refreh_messages.
			mApiInterface.refreshMessages(sessionId, memberId, sentAfter, lastMessageId,
					new Callback<GetMessagesResponse>() {
						@Override
						public void success(GetMessagesResponse messagesResponse, Response response) {
                            try {
                                mMethod = Methods.REFRESH_MESSAGES;
                                mMethodParams = new ArrayList<Object>();
                                mMethodParams.add(memberId);
                                mMethodParams.add(sentAfter);
                                mMethodParams.add(lastMessageId);

                                handleRefreshMessagesResponse(messagesResponse);
                            } catch (Exception e) {
                                Logger.d(e.toString());
                            }
						}

						@Override
						public void failure(RetrofitError error) {
                            try {
                                handleError(convertErrorCodes(error.getMessage()), "action.refreh_messages");
                            } catch (Exception e) {
                                Logger.d(e.toString());
                            }
						}
					});
		} else {
            try {
                // The offline report uses the same action name, action.refreh_messages, as the
                // success broadcast, so receivers match on that exact spelling.
                sendLoadFromDatabaseMessage("action.refreh_messages");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}

	/**
	 * Loads message by the specific messageId
	 */
	public void getMessage(final long messageId) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			// Fetches a single message. Offline, nothing is sent or broadcast.
			mApiInterface.getMessage(sessionId, messageId, new Callback<GetMessageResponse>() {
				@Override
				public void success(GetMessageResponse getMessageResponse, Response response) {
                    try {
                        mMethod = Methods.GET_MESSAGE;
                        mMethodParams = new ArrayList<Object>();
                        // messageId is boxed to Long, which matches the cast in
                        // restoreAfterSessionError.
                        mMethodParams.add(messageId);

                        handleGetMessageResponse(getMessageResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_message");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}
	
	/**
	 * Deletes messages by their IDs
	 * @param messageIdArray IDs of the messages to delete
	 */
	public void deleteMessages(final Long[] messageIdArray) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			// Stored before the request so that the success handler knows which rows to delete
			// locally.
			mMsgsToDelete = messageIdArray;
			
			Callback<BasicResponse> deleteMessageCallback = new Callback<BasicResponse>() {
				@Override
				public void success(BasicResponse deleteMessagesResponse, Response response) {
                    try {
                        mMethod = Methods.DELETE_MESSAGES;
                        mMethodParams = new ArrayList<Object>();
                        // The same array object is kept for replay, and a replayed deleteMessages
                        // stores it in mMsgsToDelete again.
                        mMethodParams.add(messageIdArray);

                        handleDeleteMessagesResponse(deleteMessagesResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.delete_messages");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			};
			// The callback is built first and the request is sent last; the whole array goes to
			// the server in one request.
			mApiInterface.deleteMessages(sessionId, messageIdArray, deleteMessageCallback);
		}
	}
	
	/**
	 * Mark message as read.
	 * 
	 * @param message which will be marked as read.
	 */
	public void markReadMessage(final User message) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			// Only the message ID is sent. The whole User is kept so that the handler can back up
			// that same object after success.
			mApiInterface.markReadMessage(sessionId, message.getMessageId(), new Callback<MarkReadMessageResponse>() {
				@Override
				public void success(MarkReadMessageResponse markReadMessageResponse, Response response) {
                    try {
                        mMethod = Methods.MARK_READ_MSG;
                        mMethodParams = new ArrayList<Object>();
                        mMethodParams.add(message);

                        handleMarkReadMessageResponse(markReadMessageResponse, message);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.mark_read_message");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}
	
	/**
	 * Loads member info by the specific memberId
	 */
	public void getMemberInfo(final String memberId) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			// Member info needs the reply's session ID to match before it is broadcast. Offline,
			// nothing is sent.
			mApiInterface.getMemberInfo(sessionId, memberId, new Callback<GetMemberInfoResponse>() {
				@Override
				public void success(GetMemberInfoResponse memberInfoResponse, Response response) {
                    try {
                        mMethod = Methods.GET_MEMBER_INFO;
                        mMethodParams = new ArrayList<Object>();
                        mMethodParams.add(memberId);

                        handleGetMemberInfoResponse(memberInfoResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_member_info");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}

	/**
	 * Add new friend
	 */
	public void addNewFriend(final String memberId) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			// Offline, this sends nothing and broadcasts nothing.
			mApiInterface.addNewFriend(sessionId, memberId, new Callback<BasicResponse>() {
				@Override
				public void success(BasicResponse basicResponse, Response response) {
                    try {
                        mMethod = Methods.ADD_NEW_FRIEND;
                        mMethodParams = new ArrayList<Object>();
                        mMethodParams.add(memberId);

                        handleAddFriendResponse(basicResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.add_friend");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}

	/**
	 * Get all possible smiles strings
	 */
	public void getSmiles() {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Smiles need no session ID, yet offline they still report load_from_database under
			// action.get_smiles.
			mApiInterface.getSmiles(new Callback<GetSmileResponse>() {
				@Override
				public void success(GetSmileResponse smileResponse, Response response) {
                    try {
                        handleGetSmilesResponse(smileResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.get_smiles");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		} else {
            try {
                sendLoadFromDatabaseMessage("action.get_smiles");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}
	
	/**
	 * Send message to a member
	 */
	public void sendMessage(final String receiverId, final String content, final String attachment, final String repliedMsgId, final String hashId) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			
			// All five strings are sent as given and recorded for replay in argument order.
			// Offline, nothing is sent.
			mApiInterface.sendMessage(sessionId, receiverId, content, attachment, repliedMsgId, hashId, new Callback<SendMessageResponse>() {
				@Override
				public void success(SendMessageResponse sendMessageResponse, Response response) {
                    try {
                        mMethod = Methods.SEND_MESSAGE;
                        mMethodParams = new ArrayList<Object>();
                        mMethodParams.add(receiverId);
                        mMethodParams.add(content);
                        mMethodParams.add(attachment);
                        mMethodParams.add(repliedMsgId);
                        mMethodParams.add(hashId);

                        handleSendMessageResponse(sendMessageResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.send_message");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}
	
	/**
	 * Upload file
	 */
	public void uploadFile(final File file) {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// The file is wrapped as a multipart/form-data part. The File object itself is
			// recorded, so a replay uploads the same file again.
			TypedFile typedFile = new TypedFile("multipart/form-data", file);
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			
			mApiInterface.uploadFile(sessionId, typedFile, new Callback<FileUploadResponse>() {
				@Override
				public void success(FileUploadResponse fileUploadResponse, Response response) {
                    try {
                        mMethod = Methods.FILE_UPLOAD;
                        mMethodParams = new ArrayList<Object>();
                        mMethodParams.add(file);

                        handleFileUploadResponse(fileUploadResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.file_upload");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}

	/**
	 * Refreshes config and updates the API endpoint.
	 */
	public void refreshConfig() {
		//Save current endpoint so it can be restored if refreshing the config fails
		final String defaultEndpoint = mComplexPreferences.getString("key_endpoint", "https://api.messenger.example/");
        // The config request always goes to the fixed base address, whatever endpoint was stored
        // before.
        mEndpoint.setUrl("https://api.messenger.example/");
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			mApiInterface.refreshConfig(new Callback<ConfigResponse>() {
				@Override
				public void success(ConfigResponse configResponse, Response response) {
                    try {
                        // A missing or empty base URL leaves the stored endpoint as it was. Any
                        // other value replaces it in preferences before the endpoint is switched.
                        String baseUrl = configResponse.getConfigs().get("__CFG_HTTP_BASE_URL");

                        if (baseUrl != null && !baseUrl.isEmpty()) {
                            mComplexPreferences.putString("key_endpoint", baseUrl);
                        }

                        // For example, with key_endpoint never stored and no base URL in the
                        // reply, getString returns defaultEndpoint. That value was itself read
                        // with the fixed default, so the endpoint stays on the fixed base.
                        mEndpoint.setUrl(mComplexPreferences.getString("key_endpoint", defaultEndpoint));

                        // The endpoint has already changed by this point, whatever status the
                        // reply carries.
                        handleRefreshConfigResponse(configResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    // On failure, the endpoint in use before the call is restored.
                    mEndpoint.setUrl(defaultEndpoint);
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.refresh_config");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		} else {
			// Offline, the previous endpoint is restored without any request, and
			// load_from_database is reported under action.refresh_config.
			mEndpoint.setUrl(defaultEndpoint);
            try {
                sendLoadFromDatabaseMessage("action.refresh_config");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
		}
	}

	/**
	 * Sends logout without a session ID. Offline, nothing is sent and no action.logout is
	 * broadcast.
	 */
	public void logout() {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			mApiInterface.logout(new Callback<BasicResponse>() {
				@Override
				public void success(BasicResponse basicResponse, Response response) {
                    try {
                        handleLogoutResponse(basicResponse);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}

				@Override
				public void failure(RetrofitError error) {
                    try {
                        handleError(convertErrorCodes(error.getMessage()), "action.logout");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
				}
			});
		}
	}

    /**
     * Registers the token with the current session. The result is only logged, so failures here
     * never reach handleError or trigger a session refresh.
     */
    public void regGCM(final String gcmRegistrationToken) {
        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            String sessionId = mComplexPreferences.getString("last_session_id", "");
            mApiInterface.regGCM(sessionId, gcmRegistrationToken, new Callback<BasicResponse>() {
                @Override
                public void success(BasicResponse basicResponse, Response response) {
                    Logger.d("GCM registration success");
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.d("GCM registration error");
                }
            });
        }
    }

	/**
	 * A null reply, or a status other than success or error, is ignored. On success the login
	 * state is stored before the broadcast, so receivers that read preferences see the new
	 * session.
	 */
	private void handleLoginResponse(String username, String password, LoginResponse loginResponse) throws Exception {
		if (loginResponse != null) {
			if (loginResponse.getStatus().equals("success")) {
				
				// The whole reply is kept as an object next to the three separate keys that login
				// clears.
				mComplexPreferences.putObject("last_login_response", loginResponse);
				mComplexPreferences.putString("last_logged_in_user", username);
				mComplexPreferences.putInt("last_member_id", loginResponse.getUser().getMemberId());
				mComplexPreferences.putString("last_session_id", loginResponse.getSessionId());

				Intent intent = new Intent();
				intent.setAction("action.login");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_login_response", loginResponse);
				mContext.sendBroadcast(intent);
				
				// create a sync account based on the login credentials
				mAccount = createSyncAccount(username, password);
				// The session ID is also kept in the account's user data under key_session_id.
				mAccountManager.setUserData(mAccount, "key_session_id",	loginResponse.getSessionId());
				
				Logger.d("Login Success");
				
			} else if (loginResponse.getStatus().equals("error")) {
				// The reply's own error codes are used here, unlike transport failures, which use
				// the Retrofit message.
				handleError(convertErrorCodes(loginResponse), "action.login");
			}
		}
	}

	private void handleGetStringsResponse(GetStringsResponse stringsResponse) throws Exception{
		if (stringsResponse != null) {
			if (stringsResponse.getStatus().equals("success")) {
				Intent intent = new Intent();
				intent.setAction("action.get_strings");
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);

				// The strings are saved for later runs and also become the translation table for
				// errors reported after this point.
				mComplexPreferences.putObject("strings", stringsResponse.getStrings());
				mStrings = stringsResponse.getStrings();
				
				Logger.d("GetStrings Success");
			} else if (stringsResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(stringsResponse), "action.get_strings");
			}
		}
	}

	private void handleGetFriendsResponse(GetFriendsResponse friendsResponse, boolean isOnlineCall) throws Exception{
		if (friendsResponse != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", "");
			
			// Success counts only when the reply's session ID equals the stored one. A success
			// reply from another session matches neither branch and is dropped without a
			// broadcast.
			if (friendsResponse.getStatus().equals("success")
					&& friendsResponse.getSessionId().equals(sessionId)) {

				Logger.d("GetFriends Success. Friends count: " + String.valueOf(friendsResponse.getFriends().size()));
				
				Intent intent = new Intent();
				intent.setAction(isOnlineCall ? "action.get_friends_online" : "action.get_friends");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_get_friends_response", friendsResponse);
				mContext.sendBroadcast(intent);
				
				//Backup friends in case it is not a "friends online" call
				if (!isOnlineCall) {
					// The full list is backed up under the last user's name with page 0.
					new ProviderHelper(mContext, ProviderHelper.FRIENDS_BACKUP, friendsResponse.getFriends(), lastLoggedInUser, 0).execute();	
				}
				
			} else if (friendsResponse.getStatus().equals("error")) {
				// Errors for both the full list and the online list are reported under
				// action.get_friends.
				handleError(convertErrorCodes(friendsResponse), "action.get_friends");
			}
		}
	}
	
	private void handleSearchUserByNameResponse(SearchUserResponse searchUserResponse) throws Exception{
		if (searchUserResponse != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			
			// Uses the same session check as the friends list. Search results are only broadcast,
			// never stored.
			if (searchUserResponse.getStatus().equals("success")
					&& searchUserResponse.getSessionId().equals(sessionId)) {

				Logger.d("SearchUser Success. Users count: " + String.valueOf(searchUserResponse.getUsernames().size()));
				
				Intent intent = new Intent();
				intent.setAction("action.search_users");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_search_user_response", searchUserResponse);
				mContext.sendBroadcast(intent);
				
			} else if (searchUserResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(searchUserResponse), "action.search_users");
			}
		}
	}
	
	private void handleGetConversationsResponse(GetConversationsResponse conversationsResponse, int page) throws Exception{
		if (conversationsResponse != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", "");
			
			// Uses the same session check. Conversations are broadcast, then backed up with the
			// page they came from.
			if (conversationsResponse.getStatus().equals("success")
					&& conversationsResponse.getSessionId().equals(sessionId)) {

				Logger.d("GetConversations Success. Friends count: " + String.valueOf(conversationsResponse.getMessages().size()));
				
				Intent intent = new Intent();
				intent.setAction("action.get_conversations");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_get_conversations_response", conversationsResponse);
				mContext.sendBroadcast(intent);
				
				//Backup Conversation
				new ProviderHelper(mContext, ProviderHelper.CONVERSATION_BACKUP, conversationsResponse.getMessages(), lastLoggedInUser, page).execute();
				
			} else if (conversationsResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(conversationsResponse), "action.get_conversations");
			}
		}
	}

	private void handleRestorePasswordResponse(BasicResponse basicResponse) throws Exception{
		if (basicResponse != null) {
			// There is no session check, because the request carried no session ID.
			if (basicResponse.getStatus().equals("success")) {
				Intent intent = new Intent();
				intent.setAction("action.restore_password");
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);

				Logger.d("Password Restore Success");
			} else if (basicResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(basicResponse), "action.restore_password");
			}
		}
	}
	
	private void handleGetCountriesResponse(GetCountryResponse countryResponse) throws Exception{
		if (countryResponse != null) {
			// There is no session check. The reply object is broadcast whole under
			// key_get_countries_response.
			if (countryResponse.getStatus().equals("success")) {
				Intent intent = new Intent();
				intent.setAction("action.get_countries");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_get_countries_response", countryResponse);
				mContext.sendBroadcast(intent);
				
				Logger.d("Get Countries Success");
			} else if (countryResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(countryResponse), "action.get_countries");
			}
		}
	}

	private void handleGetCitiesResponse(GetCityResponse cityResponse) throws Exception{
		if (cityResponse != null) {
			// Same as the country handler, broadcast under key_get_cities_response.
			if (cityResponse.getStatus().equals("success")) {
				Intent intent = new Intent();
				intent.setAction("action.get_cities");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_get_cities_response", cityResponse);
				mContext.sendBroadcast(intent);
				
				Logger.d("Get Cities Success");
			} else if (cityResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(cityResponse), "action.get_cities");
			}
		}
	}

	private void handleRegisterResponse(String username, String password, BasicResponse basicResponse) throws Exception{
		if (basicResponse != null) {
			// On success the username and password travel in the broadcast extras for the receiver
			// to use.
			if (basicResponse.getStatus().equals("success")) {
				Intent intent = new Intent();
				intent.setAction("action.register");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_username", username);
				intent.putExtra("key_password", password);
				mContext.sendBroadcast(intent);
				
				Logger.d("Register Success");
			} else if (basicResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(basicResponse), "action.register");
			}
		}
	}
	
	private void handleGetMessagesResponse(GetMessagesResponse messagesResponse) throws Exception{
		if (messagesResponse != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", "");
			
			// Messages are checked against the session, broadcast, and then backed up with page 0.
			if (messagesResponse.getStatus().equals("success")
					&& messagesResponse.getSessionId().equals(sessionId)) {
				
				Logger.d("GetMessages Success. Messages count: " + String.valueOf(messagesResponse.getMessages().size()));
				
				Intent intent = new Intent();
				intent.setAction("action.get_messages");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_get_messages_response", messagesResponse);
				mContext.sendBroadcast(intent);
				
				// Backup messages
				new ProviderHelper(mContext, ProviderHelper.MESSAGES_BACKUP, messagesResponse.getMessages(), lastLoggedInUser, 0).execute();
				
			} else if (messagesResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(messagesResponse), "action.get_messages");
			}
		}
	}
	
	private void handleRefreshMessagesResponse(GetMessagesResponse messagesResponse) throws Exception{
		if (messagesResponse != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", "");
			
			// Same as handleGetMessagesResponse except for the action name. Both broadcasts use
			// key_get_messages_response, so receivers tell them apart by action.
			if (messagesResponse.getStatus().equals("success")
					&& messagesResponse.getSessionId().equals(sessionId)) {
				
				Logger.d("RefreshMessages Success. Messages count: " + String.valueOf(messagesResponse.getMessages().size()));
				
				Intent intent = new Intent();
				intent.setAction("action.refreh_messages");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_get_messages_response", messagesResponse);
				mContext.sendBroadcast(intent);
				
				// Backup messages
				new ProviderHelper(mContext, ProviderHelper.MESSAGES_BACKUP, messagesResponse.getMessages(), lastLoggedInUser, 0).execute();
				
			} else if (messagesResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(messagesResponse), "action.refreh_messages");
			}
		}
	}
	
	private void handleGetMemberInfoResponse(GetMemberInfoResponse memberInfoResponse) throws Exception {
		if (memberInfoResponse != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			
			// Member info is only broadcast after the session check; nothing is stored.
			if (memberInfoResponse.getStatus().equals("success")
					&& memberInfoResponse.getSessionId().equals(sessionId)) {
				
				Logger.d("GetMemberInfo Success");
				
				Intent intent = new Intent();
				intent.setAction("action.get_member_info");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_get_member_info_response", memberInfoResponse);
				mContext.sendBroadcast(intent);

			} else if (memberInfoResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(memberInfoResponse), "action.get_member_info");
			}
		}
	}
	
	private void handleAddFriendResponse(BasicResponse basicResponse) throws Exception {
		if (basicResponse != null) {
			String sessionId = mComplexPreferences.getString("last_session_id", "");
			
			// Success needs a matching session ID in the BasicResponse. Nothing is stored locally,
			// and the broadcast carries no extras.
			if (basicResponse.getStatus().equals("success") 
					&& basicResponse.getSessionId().equals(sessionId)) {
				
				Logger.d("AddFriend Success");
				
				Intent intent = new Intent();
				intent.setAction("action.add_friend");
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);

			} else if (basicResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(basicResponse), "action.add_friend");
			}
		}
	}
	
	private void handleGetSmilesResponse(GetSmileResponse smileResponse) throws Exception {
		if (smileResponse != null) {
			// On success, the smiles are turned into quoted patterns saved under key_smiles, and
			// the raw map is also backed up through ProviderHelper.
			if (smileResponse.getStatus().equals("success")) {
				Logger.d("GetSmiles Success");
				
				Intent intent = new Intent();
				intent.setAction("action.get_smiles");
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);

				//Backup smiles
				Smiles smiles = makeSmilePatterns(smileResponse);
				mComplexPreferences.putObject("key_smiles", smiles);
				new ProviderHelper(mContext, ProviderHelper.SMILES_BACKUP, smileResponse.getSmiles()).execute();

			} else if (smileResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(smileResponse), "action.get_smiles");
			}
		}
	}
	
	private void handleSendMessageResponse(SendMessageResponse sendMessageResponse) throws Exception {
		if (sendMessageResponse != null) {
			String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", "");
			// There is no session check. The one message in the reply is wrapped in a list so that
			// it goes through the same message backup as lists.
			if (sendMessageResponse.getStatus().equals("success")) {
				Logger.d("SendMessage Success");
				
				Intent intent = new Intent();
				intent.setAction("action.send_message");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_send_message_response", sendMessageResponse);
				mContext.sendBroadcast(intent);
				
				// Backup messages
				List<User> messages = new ArrayList<User>();
				messages.add(sendMessageResponse.getMessage());
				new ProviderHelper(mContext, ProviderHelper.MESSAGES_BACKUP, messages, lastLoggedInUser, 0).execute();

			} else if (sendMessageResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(sendMessageResponse), "action.send_message");
			}
		}
	}
	
	private void handleGetMessageResponse(GetMessageResponse getMessageResponse) throws Exception {
		if (getMessageResponse != null) {
			String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", "");
			// Uses the same single-message backup as sendMessage, with the message taken from the
			// reply.
			if (getMessageResponse.getStatus().equals("success")) {
				Logger.d("GetMessage Success");
				
				Intent intent = new Intent();
				intent.setAction("action.get_message");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_get_message_response", getMessageResponse);
				mContext.sendBroadcast(intent);
				
				// Backup messages
				List<User> messages = new ArrayList<User>();
				messages.add(getMessageResponse.getMessage());
				new ProviderHelper(mContext, ProviderHelper.MESSAGES_BACKUP, messages, lastLoggedInUser, 0).execute();
				
			} else if (getMessageResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(getMessageResponse), "action.get_message");
			}
		}
	}
	
	private void handleDeleteMessagesResponse(BasicResponse deleteMessagesResponse) throws Exception {
		if (deleteMessagesResponse != null) {
			String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", "");
			if (deleteMessagesResponse.getStatus().equals("success")) {
				Logger.d("GetMessage Success");
				
				Intent intent = new Intent();
				intent.setAction("action.delete_messages");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_delete_messages_response", deleteMessagesResponse);
				mContext.sendBroadcast(intent);
				
				// Delete messages locally
				for (Long msgToDelete : mMsgsToDelete)
					new ProviderHelper(mContext, ProviderHelper.MESSAGE_DELETE, msgToDelete, lastLoggedInUser).execute();
			
			} else if (deleteMessagesResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(deleteMessagesResponse), "action.delete_messages");
			}
		}
	}
	
	private void handleMarkReadMessageResponse(MarkReadMessageResponse markReadMessageResponse, User message) throws Exception {
		if (markReadMessageResponse != null) {
			String lastLoggedInUser = mComplexPreferences.getString("last_logged_in_user", "");
			// The User passed to markReadMessage is backed up as given, not an object taken from
			// the reply.
			if (markReadMessageResponse.getStatus().equals("success")) {
				Logger.d("GetMessage Success");
				
				Intent intent = new Intent();
				intent.setAction("action.mark_read_message");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_mark_read_message_response", markReadMessageResponse);
				mContext.sendBroadcast(intent);
				
				// Backup messages
				List<User> messages = new ArrayList<User>();
				messages.add(message);
				new ProviderHelper(mContext, ProviderHelper.MESSAGES_BACKUP, messages, lastLoggedInUser, 0).execute();
				
			} else if (markReadMessageResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(markReadMessageResponse), "action.mark_read_message");
			}
		}
	}
	
	private void handleFileUploadResponse(FileUploadResponse fileUploadResponse) throws Exception {
		if (fileUploadResponse != null) {
			// Upload results are only broadcast; nothing is stored.
			if (fileUploadResponse.getStatus().equals("success")) {
				Logger.d("FileUpload Success");
				
				Intent intent = new Intent();
				intent.setAction("action.file_upload");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("key_file_upload_response", fileUploadResponse);
				mContext.sendBroadcast(intent);
				
			} else if (fileUploadResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(fileUploadResponse), "action.file_upload");
			}
		}
	}
	
	private void handleRefreshConfigResponse(ConfigResponse configResponse) throws Exception {
		if (configResponse != null) {
			// The endpoint was already set by the caller before this runs. Here the resource path
			// prefix is saved only when the reply has a non-empty value.
			if (configResponse.getStatus().equals("success")) {
				Logger.d("RefreshConfig Success");
				
				Intent intent = new Intent();
				intent.setAction("action.refresh_config");
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);
				
				//Save static resource url, stored as the photo file name prefix
				String staticUrl = configResponse.getConfigs().get("__CFG_HTTP_PATH_RES");
				if (staticUrl != null && !staticUrl.isEmpty()) {
					mComplexPreferences.putString("photo_filename_base_prefix_key", staticUrl);
				}
			} else if (configResponse.getStatus().equals("error")) {
				handleError(convertErrorCodes(configResponse), "action.refresh_config");
			}
		}
	}
	
	private void handleLogoutResponse(BasicResponse basicResponse) throws Exception {
		if (basicResponse != null) {
			if (basicResponse.getStatus().equals("success")) {
				Logger.d("Logout Success");
				processLogoutOperations();
			} else if (basicResponse.getStatus().equals("error")) {
				// A session error on logout still counts as logged out, so action.logout is
				// broadcast without refreshing the session.
				if (isSessionError(convertErrorCodes(basicResponse))) {
					processLogoutOperations();
				} else {
					handleError(convertErrorCodes(basicResponse), "action.logout");
				}
			}
		}
	}
	
	/**
	 * Only broadcasts action.logout; no preferences or accounts are changed here.
	 */
	private void processLogoutOperations() {
		Intent intent = new Intent();
		intent.setAction("action.logout");
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Builds one SpanPicture per map entry from the key, the value, and the key quoted as a
	 * literal regex. For example, :) becomes \Q:)\E, so its parenthesis is not read as a group.
	 * The list follows the map's iteration order.
	 */
	private Smiles makeSmilePatterns(GetSmileResponse smileResponse) {
		ArrayList<SpanPicture> spanPictures = new ArrayList<SpanPicture>();
		
		for (Map.Entry<String, String> smile : smileResponse.getSmiles().entrySet()) {
			SpanPicture spanPicture = new SpanPicture(smile.getKey(), smile.getValue(), Pattern.quote(smile.getKey()));
			spanPictures.add(spanPicture);
		}
		
		return new Smiles(spanPictures);
	}
	
	public void handleError(HashMap<String, String> errorCodes, final String action) throws Exception {
		// A session error first sets mSessionExpired and starts refreshSession, so the next
		// successful login replays the recorded call. The error is broadcast in both cases, after
		// the refresh has started.
		boolean isSessionError = isSessionError(errorCodes);

		if (isSessionError) {
			mSessionExpired = isSessionError;

            refreshSession();
		}
		
		Intent intent = new Intent();
		intent.setAction("action.error");
		intent.setPackage(mContext.getPackageName());
		// Membership errors add a flag for showing a dialog; other errors leave that extra absent.
		if (isMembershipError(errorCodes)) {
			intent.putExtra("key_show_membership_dialog", true);
		}

		// The map is translated in place before it is put into the intent.
		intent.putExtra("key_error_message", replaceErrorCodesWithTranslations(errorCodes));
		intent.putExtra("key_action", action);
		// Receivers read the session flag under exactly this key.
		intent.putExtra("isSessionErro", isSessionError);
		mContext.sendBroadcast(intent);
		
		Logger.d("Action: " + action + "; Error");
		
	}
	
	/**
	 * Wraps a single code, such as a Retrofit message or load_from_database, under
	 * key_request_errors; a null message is stored as null.
	 */
	public HashMap<String, String> convertErrorCodes(String errors){
		HashMap<String, String> errorList = new HashMap<String, String>();
		errorList.put("key_request_errors", errors);
		return errorList;
	}
	
	/**
	 * The first entry of getErrorCode becomes key_request_errors, then each entry of getErrorCodes
	 * is added, overwriting equal keys. For example, ["e1","e2"] with {f: e3} gives
	 * {key_request_errors: e1, f: e3}. With neither present the map is empty, so no session or
	 * membership check matches.
	 */
	public HashMap<String, String> convertErrorCodes(BasicResponse basicResponse){
		HashMap<String, String> errorList = new HashMap<String, String>();
		if (basicResponse.getErrorCode() != null && (basicResponse.getErrorCode().size() > 0)){
			errorList.put("key_request_errors", basicResponse.getErrorCode().get(0));
		}
		
		if (basicResponse.getErrorCodes() != null){
			errorList.putAll(basicResponse.getErrorCodes());
		}
		
		return errorList;
	}

	/**
	 * Creates the sync account for the given credentials, or returns the existing one
	 * 
	 * @param name
	 * @param password
	 * @return Account
	 */
	public Account createSyncAccount(String name, String password) {
		// Create the account type and default account
		Account newAccount = new Account(
				name, "messenger.pxm");

		// addAccountExplicitly returns false when the account already exists. In that case the
		// stored account is looked up and its password is replaced with the one just used.
		if (mAccountManager.addAccountExplicitly(newAccount, password,
				Bundle.EMPTY)) {
		} else {
			// Account already exists, use the stored one with the password just logged in with
			newAccount = getCurrentAccountByName(name);
			mAccountManager.setPassword(newAccount, password);
		}
		
		// Sync is enabled on the provider authority for the account, whether it is new or
		// existing, and a periodic sync is added for it.
		ContentResolver.setIsSyncable(newAccount,
				"messenger.pxm.android.datasync.provider", 1);
		ContentResolver.setSyncAutomatically(newAccount,
				"messenger.pxm.android.datasync.provider", true);
		
		// Period is set to 20 hours
		ContentResolver.addPeriodicSync(
			newAccount,
			"messenger.pxm.android.datasync.provider",
			Bundle.EMPTY,
			SyncAdapter.SYNC_INTERVAL);
		
		return newAccount;
	}
	
	public Account getCurrentAccountByName(String username) {
		// A linear search over accounts of the app's type. It returns null when none matches,
		// including for a null name.
		Account[] accounts = mAccountManager.getAccountsByType("messenger.pxm");
		for (Account account : accounts) {
			if (account.name.equals(username)) {
				return account;
			}
		}
		return null;
	}
	
	private void sendLoadFromDatabaseMessage(final String action) throws Exception {
		// Reuses the error path so that offline calls appear as action.error with
		// load_from_database as the request error. That code is checked against the session and
		// membership lists like any other.
		handleError(convertErrorCodes("load_from_database"), action);
	}
	
	private boolean isSessionError(HashMap<String, String> errors){
		// True only when key_request_errors exactly equals an entry of ERRORS_FOR_SESSION_REFRESH;
		// other keys in the map are ignored.
		if (errors.containsKey("key_request_errors")){
			String requestErrorCode = errors.get("key_request_errors");

			for (String errorCode : AlberelConfig.ERRORS_FOR_SESSION_REFRESH){
				if (errorCode.equals(requestErrorCode)){
					return true;
				}
			}
		}

		return false;
	}
	
	private boolean isMembershipError(HashMap<String, String> errors){
		// Same exact match as isSessionError, against MEMBERSHIP_ERRORS.
		if (errors.containsKey("key_request_errors")){
			String requestErrorCode = errors.get("key_request_errors");

			for (String errorCode : AlberelConfig.MEMBERSHIP_ERRORS){
				if (errorCode.equals(requestErrorCode)){
					return true;
				}
			}
		}

		return false;
	}
	
	private HashMap<String, String> replaceErrorCodesWithTranslations(HashMap<String, String> errors){
		if (errors != null && mStrings != null){
			
			// For each declared field of the Strings class, any map value equal to the field name
			// is replaced by that field's value read from mStrings. For example, a value abc
			// becomes the text of a field named abc. Replacing values of existing keys leaves the
			// map's structure unchanged, so the iteration continues. A field that cannot be read
			// is logged and its code is kept.
			for (final Field field : mStrings.getClass().getDeclaredFields()) {
				Iterator<Map.Entry<String, String>> iterator = errors.entrySet().iterator();

				while(iterator.hasNext()){
					Map.Entry<String, String> pair = iterator.next();
					if (field.getName().equals(pair.getValue())){
						try {
							errors.put(pair.getKey(),(String) field.get(mStrings));

						} catch (IllegalAccessException e) {
							Logger.d(e.toString());
						}
					}
				}
			}
		}
		return errors;
	}

	private void restoreAfterSessionError() {
		// Repeats the call named by mMethod with its saved arguments. Each cast must match the
		// type that the success callback stored, or a ClassCastException is thrown.
		switch (mMethod) {
		case GET_STRINGS:
			getStrings();
			break;
		case GET_FRIENDS:
			getFriends();
			break;
		case GET_FRIENDS_ONLINE:
			getFriendsOnline();
			break;
		case SEARCH_USER_BY_NAME:
			searchUserByName((String)mMethodParams.get(0));
			break;
		case GET_INBOX:
			// Page and sentAfter were boxed as Integer and Long, and these casts unbox them in
			// that order.
			getConversations((Integer)mMethodParams.get(0), (Long)mMethodParams.get(1));
			break;
		case GET_MESSAGES:
			getMessages((String)mMethodParams.get(0), (Long)mMethodParams.get(1), (Integer)mMethodParams.get(2));
			break;
		case REFRESH_MESSAGES:
			refreshMessages((String)mMethodParams.get(0), (Long)mMethodParams.get(1), (Long)mMethodParams.get(2));
			break;
		case GET_MESSAGE:
			getMessage((Long)mMethodParams.get(0));
			break;
		case DELETE_MESSAGES:
			// The array cast returns the same array object that the original delete used.
			deleteMessages((Long[])mMethodParams.get(0));
			break;
		case MARK_READ_MSG:
			markReadMessage((User)mMethodParams.get(0));
			break;
		case GET_MEMBER_INFO:
			getMemberInfo((String)mMethodParams.get(0));
			break;
		case ADD_NEW_FRIEND:
			addNewFriend((String)mMethodParams.get(0));
			break;
		case SEND_MESSAGE:
			sendMessage((String)mMethodParams.get(0), (String)mMethodParams.get(1), (String)mMethodParams.get(2), (String)mMethodParams.get(3), (String)mMethodParams.get(4));
			break;
		case FILE_UPLOAD:
			uploadFile((File)mMethodParams.get(0));
			break;
		// DEFAULT replays nothing.
		default:
			break;
		}
	}

}
