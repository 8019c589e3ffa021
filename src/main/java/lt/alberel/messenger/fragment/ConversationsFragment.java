/*
 * Lists the user's conversations, paging them in from the API as the list is scrolled and
 * switching to rows from the local database when the API reports it must load from there.
 * onCreateView injects the views and builds the in-memory adapter, the three broadcast receivers
 * and the scroll listener. onResume resets paging, registers the receivers and asks for page 1,
 * and onPause unregisters them, so onCreateView must run before either. The receivers append
 * pages, turn on offline mode, open a chat after a member lookup, or restart from page 1 when a
 * push arrives. page, endOfList, offline and isBottom are shared by these callbacks and the scroll
 * listener to decide whether another page is requested.
 */
package lt.alberel.messenger.fragment;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import lt.alberel.messenger.activity.ChatActivity;
import lt.alberel.messenger.adapter.ConversationsAdapter;
import lt.alberel.messenger.adapter.ConversationsCursorAdapter;
import lt.alberel.messenger.model.GetConversationsResponse;
import lt.alberel.messenger.model.GetMemberInfoResponse;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.provider.DefaultProvider;
import lt.alberel.messenger.receiver.PushReceiver;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.utils.Callbacks;
import lt.alberel.messenger.utils.Constants;

import messenger.pxm.R;

public class ConversationsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Static, so it is shared by every instance; it is true from onResume until onPause.
     */
    public static boolean fragmentActive;

    ConversationsAdapter mConversationsAdapter;
    ConversationsCursorAdapter mConversationsCursorAdapter;
    /**
     * Pages are appended here in arrival order; the list is emptied on resume and on each push.
     */
    List<User> mConversations = new ArrayList<User>();
    @InjectView(R.id.lvConversations)
    ListView lvConversations;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.tvTopBar_ConversationsFragment)
    TextView tvTopBar;

    /**
     * Lower time bound in seconds, used for API requests and, multiplied by 1000, for the database
     * query.
     */
    private long mSentAfter;
    /**
     * While true, clicks are resolved through the cursor adapter, loaded rows are shown, and
     * scrolling requests no further pages.
     */
    private boolean offline;
    /**
     * 1-based number of the most recently requested page.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty, and cleared when the list restarts from page 1. While set,
     * scrolling requests no more pages.
     */
    private boolean endOfList;
    /**
     * Written by onScroll and read when scrolling stops.
     */
    private boolean isBottom;
    private ResponseReceiver mGetConversationReceiver;
    private ResponseReceiver mGetMemberInfoResponseReceiver;
    private PushReceiver mPushReceiver;

    public static ConversationsFragment newInstance() {
        ConversationsFragment fragment = new ConversationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentActive = false;
        // The receivers are created in onCreateView, so this relies on the view having been
        // created.
        mGetConversationReceiver.unregister(getActivity());
        mGetMemberInfoResponseReceiver.unregister(getActivity());
        mPushReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;

        page = 1;
        endOfList = false;
        mConversations.clear();
        // Back online after an offline load, the list shows the fetched conversations again
        offline = false;
        // Puts back the in-memory adapter in case the cursor adapter was shown during an offline
        // load.
        lvConversations.setAdapter(mConversationsAdapter);

        // Only conversations newer than the configured history window (in seconds) are requested
        long history = preferences.getLong("history", Constants.ALL);
        // Example: a current time of 10000 s and a history of 3600 s give mSentAfter = 6400.
        mSentAfter = System.currentTimeMillis() / 1000L - history;

        // Registering before the request below ensures its reply has a receiver.
        mGetConversationReceiver.register(getActivity(), "action.get_conversations");
        mGetMemberInfoResponseReceiver.register(getActivity(), "action.get_member_info");
        mPushReceiver.register(getActivity(), "action.push");

        mApiController.getConversations(page, mSentAfter);
        progressBar.setVisibility(View.VISIBLE);
        // Runs on every resume, so a member id saved by a push is picked up the next time the list
        // is shown.
        checkMemberIdFromPush();
    }

    private void checkMemberIdFromPush() {
        long id;
        id = preferences.getLong("key_member_id", 0L);
        // An id of 0 means none was stored; it is removed before the request, so the chat opens
        // only once.
        if(id != 0L) {
            preferences.remove("key_member_id");
            mApiController.getMemberInfo(String.valueOf(id));
        }
    }

    private void initializeReceivers() {
        mConversationsAdapter = new ConversationsAdapter(getActivity(), mConversations);
        lvConversations.setAdapter(mConversationsAdapter);

        mGetConversationReceiver = new ResponseReceiver(new Callbacks.GetConversations() {
            @Override
            public void OnGetConversationsSuccess(GetConversationsResponse getConversationsResponse) {
                progressBar.setVisibility(View.GONE);

                // An empty page leaves the list unchanged, so no notify is needed; it only stops
                // further paging.
                if(getConversationsResponse.getMessages().size() == 0){
                    endOfList = true;
                }else{
                    mConversations.addAll(getConversationsResponse.getMessages());
                    mConversationsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnGetConversationsError(String message, boolean sessionExpired) {
                // When the session has expired, the spinner stays visible and no toast is shown.
                if(!sessionExpired) progressBar.setVisibility(View.GONE);
                // Without a connection the conversations are shown from the local database
                if (message.equals("load_from_database")) {
                    offline = true;
                    // initLoader with id 0 reuses an existing loader if there is one, and
                    // onCreateLoader and onLoadFinished then supply the rows.
                    getLoaderManager().initLoader(0, null, ConversationsFragment.this);
                }else if(!sessionExpired) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mGetMemberInfoResponseReceiver = new ResponseReceiver(new Callbacks.GetMemberInfo(){
            @Override
            public void GetMemberInfoSuccess(GetMemberInfoResponse getMemberInfoResponse) {
                User user = getMemberInfoResponse.getMember();
                // Same chat type as a tap on a list row, so both paths open ChatActivity the same
                // way.
                user.setFragmentType(ChatActivity.CHAT);
                startActivity(ChatActivity.newIntent(getActivity(), user));
            }

            @Override
            public void GetMemberInfoError(String message, boolean sessionExpired) {
                if(!message.equals("load_from_database") && !sessionExpired) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });

        mPushReceiver = new PushReceiver(new Callbacks.Push() {
            @Override
            public void PushReceived(long messageId) {
                // A push restarts from page 1, clearing the rows first so stale ones disappear
                // before the fresh page arrives; offline is left unchanged.
                page = 1;
                endOfList = false;
                mConversations.clear();
                mConversationsAdapter.notifyDataSetChanged();
                mApiController.getConversations(page, mSentAfter);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversations, container, false);
        // Injection has to come first because the three initializers below use the injected views.
        ButterKnife.inject(this, view);

        initializeStrings();
        initializeReceivers();
        initializeScrollListener();

        return view;
    }

    private void initializeStrings() {
        try {
            // Any exception is swallowed, leaving the title text from the layout.
            tvTopBar.setText(strings.getMenuLatestMessages());
        } catch (Exception e) {

        }
    }

    private void initializeScrollListener() {
        lvConversations.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolling stops at the end of the list
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // Example: with pages 1 and 2 loaded and the last row visible, stopping the
                    // scroll requests page 3.
                    if(isBottom && !offline && !endOfList){
                        page++;
                        mApiController.getConversations(page, mSentAfter);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last item is visible. The totalItemCount check keeps an empty list
                // (0 + 0 == 0) from counting as the bottom.
                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String user = preferences.getString("last_logged_in_user", null);
        // Only rows of the last logged-in account newer than mSentAfter are loaded.
        String selection = "AccountName = ? AND TimeStamp > ?";
        // TimeStamp is compared in milliseconds.
        String[] selectionArgs = {user, String.valueOf(mSentAfter * 1000L)};
        // Newest conversations first.
        String sortOrder = "TimeStamp DESC";

        return new CursorLoader(getActivity(), DefaultProvider.CONVERSATIONS_URI, null, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The stored rows show only while offline, though the loader reloads on every change
        if (!offline) return;
        // A new adapter wraps each delivered cursor and replaces whatever the list was showing.
        mConversationsCursorAdapter = new ConversationsCursorAdapter(getActivity(), cursor);
        lvConversations.setAdapter(mConversationsCursorAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mConversationsCursorAdapter.changeCursor(null);
    }

    @OnItemClick(R.id.lvConversations)
    public void onConversationsItemClick(int position){
        User user = null;
        // The lookup uses the adapter currently shown, so the position maps to the row that was
        // tapped.
        if(offline && mConversationsCursorAdapter != null){
            user = mConversationsCursorAdapter.getItem(position);
        }else if(mConversationsAdapter != null){
            user = mConversationsAdapter.getItem(position);
        }

        if(user != null){
            user.setFragmentType(ChatActivity.CHAT);
            startActivity(ChatActivity.newIntent(getActivity(), user));
        }
    }
}
