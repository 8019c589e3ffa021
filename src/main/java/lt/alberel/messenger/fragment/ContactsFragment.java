/*
 * Shows the signed-in user's friends with All and Online filters plus a name search, and on a tap
 * either opens that contact's profile or forwards a pending message to them. Requests go out
 * through mApiController and results come back to four ResponseReceivers, registered in onResume
 * and unregistered in onPause, whose callbacks replace the list's adapter. When a friends request
 * answers "load_from_database", the offline flag is set and a CursorLoader reads cached friends
 * from DefaultProvider instead. The offline flag also picks which adapter onContactsItemClick
 * reads from, and every onResume reloads all friends and resets the search layout.
 */
package lt.alberel.messenger.fragment;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.List;

import lt.alberel.messenger.activity.ChatActivity;
import lt.alberel.messenger.adapter.ContactsAdapter;
import lt.alberel.messenger.adapter.FriendsCursorAdapter;
import lt.alberel.messenger.model.GetFriendsResponse;
import lt.alberel.messenger.model.SearchUserResponse;
import lt.alberel.messenger.model.SendMessageResponse;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.provider.DefaultProvider;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.utils.Callbacks;

import messenger.pxm.R;

public class ContactsFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * These are loader ids; onCreateLoader adds the online filter only when asked for ONLINE, and
     * any other id gets the plain account query.
     */
    private static final int ALL = 10;
    private static final int ONLINE = 11;

    @InjectView(R.id.lvContacts) ListView lvContacts;
    @InjectView(R.id.btnSearch_ContactsFragment) Button btnSearch;
    @InjectView(R.id.btnCancel_ContactsFragment) Button btnCancel;
    @InjectView(R.id.etSearch_ContactsFragment) EditText etSearch;
    @InjectView(R.id.btnAll) Button btnAll;
    @InjectView(R.id.btnOnline) Button btnOnline;
    @InjectView(R.id.progressBar) ProgressBar progressBar;

    /**
     * Holds the last list from the network, either friends or search results; item clicks read
     * from it whenever offline is false.
     */
    private ContactsAdapter mFriendsAdapter;
    private FriendsCursorAdapter mFriendsCursorAdapter;
    private ResponseReceiver
            mSearchUserResponseReceiver,
            mGetFriendsResponseReceiver,
            mGetFriendsOnlineResponseReceiver,
            mSendMessageResponseReceiver;
    /**
     * Set when a friends request falls back to the database and cleared by any network success; it
     * gates onLoadFinished and chooses the adapter for item clicks.
     */
    private boolean offline;


    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When either value stored here is non-null, tapping a contact forwards the message instead of
     * opening a profile.
     */
    public static ContactsFragment newInstance(String forwardMsgContent, String forwardMsgAttachment) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putString("key_forward_msg_content", forwardMsgContent);
        args.putString("key_forward_msg_attachment", forwardMsgAttachment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are built once here, before the first onResume registers them, and are
        // reused across every pause and resume.
        initializeReceivers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Injection must come first, since the string and text watcher setup both use the injected
        // views.
        ButterKnife.inject(this, layout);
        initializeStrings();
        initializeSearchTextWatcher();
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each unregister pairs with a register in onResume, so no response callback reaches this
        // fragment while it is paused.
        mSearchUserResponseReceiver.unregister(getActivity());
        mGetFriendsResponseReceiver.unregister(getActivity());
        mGetFriendsOnlineResponseReceiver.unregister(getActivity());
        mSendMessageResponseReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mSearchUserResponseReceiver.register(getActivity(), "action.search_users");
        mGetFriendsResponseReceiver.register(getActivity(), "action.get_friends");
        mGetFriendsOnlineResponseReceiver.register(getActivity(), "action.get_friends_online");
        mSendMessageResponseReceiver.register(getActivity(), "action.send_message");
        // Every resume sends a fresh all-friends request and leaves search mode, so search text
        // does not survive a pause.
        showAllFriends();
    }

    private void initializeStrings() {
        // Any exception, for example from missing localized strings, skips the rest; texts set
        // before the failure stay and the others keep their layout values.
        try {
            String buttonAllOnline = strings.getMenuMessengerActive();
            if (buttonAllOnline != null && buttonAllOnline.contains("/")) {
                String[] split = buttonAllOnline.split("/");
                // "All/Online" splits into two labels; "a/b/c" gives three parts and "a/" gives
                // one, since split drops trailing empties, so both leave the labels unchanged.
                if (split.length == 2) {
                    btnAll.setText(split[0]);
                    btnOnline.setText(split[1]);
                }
            }
            etSearch.setHint(strings.getSearch());
            btnCancel.setText(strings.getBtnCancel());
        } catch (Exception ignored) {}
    }

    private void initializeReceivers() {
        mSearchUserResponseReceiver = new ResponseReceiver(new Callbacks.SearchUsers() {
            @Override
            public void OnSearchUsersSuccess(SearchUserResponse searchUserResponse) {
                progressBar.setVisibility(View.GONE);
                // Clearing offline makes item clicks use the search results just set.
                offline = false;
                List<User> searchUserList = searchUserResponse.getUsernames();
                mFriendsAdapter = new ContactsAdapter(getActivity(), searchUserList);
                lvContacts.setAdapter(mFriendsAdapter);
            }

            @Override
            public void OnSearchUsersError(String error, boolean sessionExpired) {
                // When the session has expired the bar stays visible and no toast is shown.
                if (!sessionExpired)
                    progressBar.setVisibility(View.GONE);
                // "load_from_database" is a fallback signal, not a message for the user. Search
                // has no local source, so the list keeps its current contents and source.
                if (!error.equals("load_from_database") && !sessionExpired) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mGetFriendsResponseReceiver = new ResponseReceiver(new Callbacks.GetFriends() {
            @Override
            public void OnGetFriendsSuccess(GetFriendsResponse friendsResponse) {
                progressBar.setVisibility(View.GONE);
                offline = false;
                List<User> friends = friendsResponse.getFriends();
                mFriendsAdapter = new ContactsAdapter(getActivity(), friends);
                lvContacts.setAdapter(new ContactsAdapter(getActivity(), friends));
            }

            @Override
            public void OnGetFriendsError(String error, boolean sessionExpired) {
                if (!sessionExpired)
                    progressBar.setVisibility(View.GONE);
                // offline is set before initLoader so onLoadFinished accepts the cursor;
                // initLoader reuses an existing loader with the same id, so a repeated fallback
                // starts no new query.
                if (error.equals("load_from_database")) {
                    offline = true;
                    getLoaderManager().initLoader(ALL, null, ContactsFragment.this);
                } else if (!sessionExpired) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mGetFriendsOnlineResponseReceiver = new ResponseReceiver(new Callbacks.GetFriendsOnline() {
            @Override
            public void OnGetFriendsOnlineSuccess(GetFriendsResponse friendsResponse) {
                progressBar.setVisibility(View.GONE);
                offline = false;
                List<User> friends = friendsResponse.getFriends();
                mFriendsAdapter = new ContactsAdapter(getActivity(), friends);
                lvContacts.setAdapter(new ContactsAdapter(getActivity(), friends));
            }

            @Override
            public void OnGetFriendsOnlineError(String error, boolean sessionExpired) {
                if (!sessionExpired)
                    progressBar.setVisibility(View.GONE);
                if (error.equals("load_from_database")) {
                    offline = true;
                    // This uses the ONLINE id, so the cursor is filtered to online or WAP friends.
                    getLoaderManager().initLoader(ONLINE, null, ContactsFragment.this);
                } else if (!sessionExpired) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mSendMessageResponseReceiver = new ResponseReceiver(new Callbacks.SendMessage() {
            @Override
            public void SendMessageSuccess(SendMessageResponse sendMessageResponse) {
                progressBar.setVisibility(View.GONE);
                String messageSent;
                try {
                    // The text is index 4 of the localized action list; any exception, such as a
                    // null or too short list, falls back to the bundled resource string.
                    messageSent = strings.getMsgAction().get(4);
                } catch (Exception e) {
                    messageSent = getString(R.string.forward_msg_success);
                }
                Toast.makeText(getActivity(), messageSent, Toast.LENGTH_SHORT).show();
                // A successful forward leaves the contacts screen by popping the back stack.
                getActivity().getFragmentManager().popBackStack();
            }

            @Override
            public void SendMessageError(String error, boolean isMembershipError, boolean sessionExpired) {
                if (!sessionExpired)
                    progressBar.setVisibility(View.GONE);
                if (!error.equals("load_from_database") && !sessionExpired) {
                    if (!isMembershipError) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    } else { // membership error message
                        // Membership errors open a dialog with the message instead of a toast.
                        MembershipDialogFragment.newInstance(error).show(getFragmentManager(), "");
                    }
                }
                // The back stack is popped after every error, including an expired session or the
                // database fallback signal.
                getActivity().getFragmentManager().popBackStack();
            }
        });
    }

    private void initializeSearchTextWatcher() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text of two or more characters searches: typing "a" sends nothing, "ab"
                // sends one request, and each further keystroke sends another.
                if (s.length() >= 2) {
                    mApiController.searchUserByName(s.toString());
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // For ALL the query is "AccountName = ?" with the stored user; for ONLINE it becomes
        // "AccountName = ? AND (IsOnline = ? OR IsWap = ?)" with that user, "1", "1". With no
        // stored user the single argument is null.
        String lastLoggedInUser = preferences.getString("last_logged_in_user", null);
        String selection = "AccountName = ?";
        String[] selectionArgs = { lastLoggedInUser };

        if (id == ONLINE) {
            selection += " AND (IsOnline = ?";
            selection += " OR IsWap = ?)";
            selectionArgs = new String[]{ lastLoggedInUser, "1", "1" };
        }

        return new CursorLoader(
                getActivity(),
                DefaultProvider.FRIENDS_URI,
                null,
                selection,
                selectionArgs,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // While offline this replaces whatever adapter the network path set, and a new adapter is
        // made on every load; the loader reloads on every change, also once back online.
        if (!offline) return;
        mFriendsCursorAdapter = new FriendsCursorAdapter(getActivity(), cursor);
        lvContacts.setAdapter(mFriendsCursorAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor the loader is about to close, so the list stops reading from it.
        mFriendsCursorAdapter.changeCursor(null);
    }


    @OnClick(R.id.btnSearch_ContactsFragment)
    public void onSearchClick() {
        // Search mode hides both filters and the search button and shows the field and cancel;
        // showAllFriends reverses each of these.
        etSearch.setVisibility(View.VISIBLE);
        btnAll.setVisibility(View.GONE);
        btnOnline.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnCancel_ContactsFragment)
    public void onCancelClick() {
        showAllFriends();
    }

    @OnClick(R.id.btnAll)
    public void onAllButtonClick() {
        showAllFriends();
    }

    @OnClick(R.id.btnOnline)
    public void onOnlineButtonClick() {
        showOnlineFriends();
    }

    private void showAllFriends() {
        mApiController.getFriends();
        btnAll.setActivated(true);
        btnOnline.setActivated(false);
        etSearch.setVisibility(View.GONE);
        btnAll.setVisibility(View.VISIBLE);
        btnOnline.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.GONE);
        // Clearing the text fires afterTextChanged with length 0, below the two character
        // threshold, so no search request is sent.
        etSearch.setText("");
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showOnlineFriends() {
        // Only the activation state changes here; visibility of the search widgets is left as it
        // is.
        mApiController.getFriendsOnline();
        btnAll.setActivated(false);
        btnOnline.setActivated(true);
        progressBar.setVisibility(View.VISIBLE);
    }



    @OnItemClick(R.id.lvContacts)
    public void onContactsItemClick(int position) {
        User user = null;
        // Offline taps read the cursor adapter and always open a profile, so a pending forward is
        // only sent from a network list.
        if (offline && mFriendsCursorAdapter != null) {
            user = mFriendsCursorAdapter.getItem(position);
        } else if (mFriendsAdapter != null) {
            user = mFriendsAdapter.getItem(position);
            String content = getArguments().getString("key_forward_msg_content");
            // With forward arguments present the message goes to this contact and no chat opens;
            // the send response then closes the screen.
            String attachment = getArguments().getString("key_forward_msg_attachment", null);
            if (content != null || attachment != null) {
                progressBar.setVisibility(View.VISIBLE);
                mApiController.sendMessage(user.getLogin(), content, attachment, null, null);
                return;
            }
        }
        if (user != null) {
            // The user is marked for the profile view before ChatActivity is started with it.
            user.setFragmentType(ChatActivity.PROFILE);
            startActivity(ChatActivity.newIntent(getActivity(), user));
        }
    }
}
