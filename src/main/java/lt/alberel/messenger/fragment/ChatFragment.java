/*
 * Shows a one-to-one chat with the member passed to newInstance. It loads pages of messages from
 * the server into an in-memory list and switches to the local messages content provider when a
 * fetch fails with "load_from_database". Requests go out through mApiController and the results
 * come back as broadcasts. onResume registers the response and push receivers, rebuilds the UI
 * when needed and starts a ChatUpdater that polls for messages newer than the adapter's last id;
 * onPause unregisters them all and stops polling. mMessages is handed to ChatAdapter, and
 * callbacks read it by the adapter's indexes. Long-clicking a message opens a
 * copy/delete/forward/mark-read dialog, and the attach button uploads a chosen local file and then
 * sends it as an "Attach" message.
 */
package lt.alberel.messenger.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import lt.alberel.messenger.activity.BaseActivity;
import lt.alberel.messenger.adapter.ChatAdapter;
import lt.alberel.messenger.adapter.ChatCursorAdapter;
import lt.alberel.messenger.model.BasicResponse;
import lt.alberel.messenger.model.FileUploadResponse;
import lt.alberel.messenger.model.GetMessageResponse;
import lt.alberel.messenger.model.GetMessagesResponse;
import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.model.MarkReadMessageResponse;
import lt.alberel.messenger.model.SendMessageResponse;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.provider.DefaultProvider;
import lt.alberel.messenger.receiver.PushReceiver;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.service.AlberelGcmListenerService;
import lt.alberel.messenger.utils.Callbacks;
import lt.alberel.messenger.utils.ChatUpdater;
import lt.alberel.messenger.utils.Constants;
import lt.alberel.messenger.utils.Logger;
import lt.alberel.messenger.widget.SmilePopup;
import lt.alberel.messenger.widget.SmiledEditText;

import messenger.pxm.R;

import org.apache.commons.io.FilenameUtils;

/**
 * The loader callbacks serve the offline cursor view; the long-click and avatar callbacks are
 * passed as this to both list adapters.
 */
public class ChatFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        Callbacks.SmiledTextViewLongClick, Callbacks.AvatarViewClick {

    /**
     * Static, so all instances share it; initializeUI sets it to the open member's id and onPause
     * sets it to -1.
     */
    public static long currMemberId; // Reference used for displaying messages come from currMember.

    /**
     * Request code that onActivityResult matches to recognise the file chooser result.
     */
    private static final int REQUEST_CHOOSER = 1234;

    @InjectView(R.id.lvMessages)
    ListView lvMessages;

    @InjectView(R.id.tvName_ChatFragment)
    TextView tvName;

    @InjectView(R.id.tvActive_ChatFragment)
    TextView tvActive;

    @InjectView(R.id.etMessage_ChatFragment)
    SmiledEditText etMessage;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.rlParent_ChatFragment)
    RelativeLayout rlParent;

    @InjectView(R.id.rlSendMessage_ChatFragment)
    RelativeLayout rlSendMessage;

    @InjectView(R.id.ibtnSmile_ChatFragment)
    ImageButton ibtnSmile;

    @InjectView(R.id.rlTopBar_ChatFragment)
    RelativeLayout rlTopBar;

    /**
     * Chat partner read from the "key_user" argument in initializeUI; null until the first resume
     * after onCreateView.
     */
    private User mCurrentMember;

    /**
     * List handed to ChatAdapter; index 0 supplies the reply id and hash id for sends, and
     * getIndexByMsgId results index into it.
     */
    private List<User> mMessages = new ArrayList<User>();
    private ChatAdapter mChatAdapter;
    private ChatCursorAdapter mChatCursorAdapter;
    /**
     * 1-based page of server history; reset to 1 in initializeUI and increased each time the list
     * settles at the top.
     */
    private int page;
    /**
     * Set once a page comes back empty; after that, scrolling to the top requests no further
     * pages.
     */
    private boolean endOfList;
    /**
     * True when row 0 is the first visible row and the list is not empty; recomputed on every
     * scroll callback.
     */
    private boolean isTop;
    /**
     * Set when a new view is inflated and cleared once initializeUI has rebuilt the chat, so a
     * plain resume keeps the loaded messages.
     */
    private boolean mOnCreateView;
    /**
     * True once the local cursor has replaced the server list; it blocks paging requests.
     */
    private boolean offline;
    private ResponseReceiver mGetMessagesResponseReceiver;
    private ResponseReceiver mSendMessageResponseReceiver;
    private ResponseReceiver mRefreshMessagesResponseReceiver;
    private ResponseReceiver mGetMessageResponseReceiver;
    private ResponseReceiver mDeleteMessagesResponseReceiver;
    private ResponseReceiver mMarkReadMessagesResponseReceiver;
    private PushReceiver mPushReceiver;
    private SmilePopup mSmilesPopup;
    private int mScreenHeight;
    private ChatUpdater mChatUpdater;
    private long mSentAfter;
    private ResponseReceiver mFileUploadResponseReceiver;
    /**
     * Base name of the file being uploaded. It is set after uploadFile is called and cleared by
     * both send outcomes, and FileUploadSuccess sends the attachment only while it is non-null.
     */
    private String mRealFilenameForUpload = null;
    @Inject
    InputMethodManager imm;
    private ConnectivityManager mConnectivityManager;
    /**
     * The delete and mark-read responses carry no message id, so the requested ids are kept here;
     * a second request before the first answer overwrites them.
     */
    private Long mMsgIdToDelete;
    private Long mMsgIdToMarkRead;

    /**
     * The friend travels in the arguments as a Serializable under "key_user", the key initializeUI
     * reads back.
     */
    public static ChatFragment newInstance(User friend) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_user", friend);
        chatFragment.setArguments(args);
        return chatFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are created once per fragment instance but are registered only between
        // onResume and onPause.
        initializeReceivers();
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        // Fills the @InjectView fields and click handlers; this must happen before
        // initializeScrollListener touches lvMessages and etMessage.
        ButterKnife.inject(this, view);

        initializeScrollListener();

        // Tells the next initializeUI to rebuild the adapter and request page 1 for this new view.
        mOnCreateView = true;

        return view;
    }

    @Override
    public void onPause() {
        // -1 marks that no chat is on screen for any code reading the static id.
        currMemberId = -1;
        mGetMessagesResponseReceiver.unregister(getActivity());
        mSendMessageResponseReceiver.unregister(getActivity());
        mFileUploadResponseReceiver.unregister(getActivity());
        mGetMessageResponseReceiver.unregister(getActivity());
        mRefreshMessagesResponseReceiver.unregister(getActivity());
        mDeleteMessagesResponseReceiver.unregister(getActivity());
        mMarkReadMessagesResponseReceiver.unregister(getActivity());
        mPushReceiver.unregister(getActivity());
        // Stops the polling started in onResume; each resume creates a new ChatUpdater.
        mChatUpdater.stopUpdates();
        hideSoftKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A 31-day window is used when no "history" preference is stored.
        long timestampLimit = (System.currentTimeMillis()) / 1000L;
        // Lower bound in seconds for every fetch, recomputed on each resume.
        mSentAfter = timestampLimit - preferences.getLong("history", Constants.MONTH);

        // Registration comes before initializeUI, which sends the first getMessages request, so
        // its reply already has a receiver.
        mGetMessagesResponseReceiver.register(getActivity(), "action.get_messages");
        mSendMessageResponseReceiver.register(getActivity(), "action.send_message");
        mFileUploadResponseReceiver.register(getActivity(), "action.file_upload");
        mGetMessageResponseReceiver.register(getActivity(), "action.get_message");
        mRefreshMessagesResponseReceiver.register(getActivity(), "action.refreh_messages");
        mDeleteMessagesResponseReceiver.register(getActivity(), "action.delete_messages");
        mMarkReadMessagesResponseReceiver.register(getActivity(), "action.mark_read_message");
        mPushReceiver.register(getActivity(), "action.push");
        initializeUI();

        // Each poll asks for messages after the adapter's last id; it does nothing while no
        // ChatAdapter exists or the last id is -1.
        mChatUpdater = new ChatUpdater(getActivity(), new Runnable() {

            @Override
            public void run() {
                if (mChatAdapter != null) {
                    long lastMessageId = mChatAdapter.getLastMessageId();
                    if (lastMessageId == -1)
                        return;
                    mApiController.refreshMessages(String.valueOf(mCurrentMember.getMemberId()), mSentAfter, lastMessageId);
                }
            }
        });
        mChatUpdater.startUpdates();
        // When the message service has recorded new messages from this member, every notification
        // is cancelled, not only this member's, and the record is reset.
        if (mCurrentMember != null && AlberelGcmListenerService.isNewMessagesFromContainsId(mCurrentMember.getMemberId())) {
            NotificationManager notificationManager =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            AlberelGcmListenerService.resetNewMessages();
        }

    }

    private void initializeReceivers() {
        mGetMessagesResponseReceiver = new ResponseReceiver(new Callbacks.GetMessages() {

            @Override
            public void GetMessagesSuccess(GetMessagesResponse messagesResponse) {

                // position and top capture the first visible row and its pixel offset before the
                // older page is added. The arithmetic treats the new rows as inserted above: first
                // visible row 3 at top -12 with a page of 20 restores row 23 at -12, so the view
                // does not jump.
                List<User> messages = messagesResponse.getMessages();
                progressBar.setVisibility(View.GONE);
                int position = lvMessages.getFirstVisiblePosition() + messages.size();
                // Skips header rows so the offset belongs to the first message row on screen; 0 is
                // used when there is no such child.
                View view = lvMessages.getChildAt(lvMessages.getHeaderViewsCount());
                int top = (view == null) ? 0 : view.getTop();

                mChatAdapter.addItems(messages);

                // The first page scrolls to the newest message, an older page keeps the rows in place.
                if (page == 1 && mChatAdapter.getCount() > 0)
                    lvMessages.setSelection(mChatAdapter.getCount() - 1);
                else if (page > 1)
                    lvMessages.setSelectionFromTop(position, top);

                // An empty page marks the end of the history, which stops further paging.
                if (messages.size() == 0)
                    endOfList = true;

            }

            @Override
            public void GetMessagesError(final String error, boolean sessionExpired) {
                // This error text switches to the stored messages; the loader starts only when the
                // saved login response holds a user.
                if (error.equals("load_from_database")) {
                    if (preferences.getObject("last_login_response", LoginResponse.class)
                            .getUser() != null) {
                        getLoaderManager().initLoader(0, null, ChatFragment.this);
                        // offline keeps the scroll listener from asking the server for more pages.
                        offline = true;
                    }
                } else {
                    if (!sessionExpired)
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }

                // With an expired session the progress bar is left unchanged.
                if (!sessionExpired)
                    progressBar.setVisibility(View.GONE);
            }
        });

        mSendMessageResponseReceiver = new ResponseReceiver(new Callbacks.SendMessage() {

            @Override
            public void SendMessageSuccess(SendMessageResponse sendMessageResponse) {
                progressBar.setVisibility(View.GONE);

                // Clearing the pending name keeps a later FileUploadSuccess from sending the
                // attachment again.
                mRealFilenameForUpload = null;

                User message = sendMessageResponse.getMessage();
                mChatAdapter.addNewItem(message);
                lvMessages.setSelection(mMessages.size() - 1);
            }

            @Override
            public void SendMessageError(final String error, boolean isMembershipError, boolean sessionExpired) {
                if (!sessionExpired)
                    progressBar.setVisibility(View.GONE);

                mRealFilenameForUpload = null;

                // Membership errors open a dialog with the error text instead of a toast; the
                // database fallback and expired sessions show nothing.
                if (!(error.equals("load_from_database")) && !sessionExpired) {
                    if (!isMembershipError)
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    else {
                        MembershipDialogFragment dialogFragment = MembershipDialogFragment.newInstance(error);
                        dialogFragment.show(getFragmentManager(), "");
                    }
                }

            }
        });

        mFileUploadResponseReceiver = new ResponseReceiver(new Callbacks.FileUpload() {

            @Override
            public void FileUploadSuccess(FileUploadResponse fileUploadResponse) {
                String generatedFilename = fileUploadResponse.getFilename();
                // The attachment message joins the server's generated name and the local base name
                // with "|", e.g. "abc123|photo" for photo.jpg; nothing is sent once a send outcome
                // has cleared the name.
                if (mRealFilenameForUpload != null)
                    mApiController.sendMessage(mCurrentMember.getLogin(), "Attach",
                            generatedFilename + "|" + mRealFilenameForUpload, getReplyMessageId(), getHashId());
            }

            @Override
            public void FileUploadError(String error) {
                if (!error.equals("load_from_database"))
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });

        mPushReceiver = new PushReceiver(new Callbacks.Push() {

            @Override
            public void PushReceived(long messageId) {
                // A push carries only a message id, so the full message is fetched and arrives in
                // mGetMessageResponseReceiver.
                mApiController.getMessage(messageId);
            }
        });

        mGetMessageResponseReceiver = new ResponseReceiver(new Callbacks.GetMessage() {

            @Override
            public void GetMessageSuccess(GetMessageResponse getMessageResponse) {
                // Add message to the list if it is not shown yet
                if (mChatAdapter != null &&
                        !mChatAdapter.hasMessageWithId(getMessageResponse.getMessage().getMessageId())) {
                    // The id check above keeps a message that already arrived by refresh or send
                    // from appearing twice.
                    mChatAdapter.addNewItem(getMessageResponse.getMessage());
                    lvMessages.setSelection(mMessages.size() - 1);
                    // Sound defaults to on when no "sound" preference is stored.
                    if (preferences.getBoolean("sound", true))
                        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                }
            }

            @Override
            public void GetMessageError(String error, boolean sessionExpired) {
                if (!(error.equals("load_from_database")) && !sessionExpired) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRefreshMessagesResponseReceiver = new ResponseReceiver(new Callbacks.RefreshMessages() {

            @Override
            public void RefreshMessageSuccess(GetMessagesResponse getMessagesResponse) {
                Logger.d("Refreshing chat");

                // insertNewMessages returns whether anything was added; the list scrolls and the
                // sound plays only in that case.
                if (mChatAdapter.insertNewMessages(getMessagesResponse.getMessages())) {
                    lvMessages.setSelection(mMessages.size() - 1);
                    if (preferences.getBoolean("sound", true))
                        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                }
            }

            @Override
            public void RefreshMessagesError(String error, boolean sessionExpired) {
                if (!error.equals("load_from_database") && !sessionExpired)
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
        mDeleteMessagesResponseReceiver = new ResponseReceiver(new Callbacks.DeleteMessages() {
            @Override
            public void deleteMessagesSuccess(BasicResponse deleteMessagesResponse) {
                progressBar.setVisibility(View.GONE);
                if (mChatAdapter != null) {
                    // Removes the row whose id was stored when the delete was requested.
                    mChatAdapter.removeItem(mMsgIdToDelete);
                }
            }

            @Override
            public void deleteMessageError(String error, boolean sessionExpired) {
                if (!sessionExpired) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mMarkReadMessagesResponseReceiver = new ResponseReceiver(new Callbacks.MarkReadMessage() {
            @Override
            public void markReadMessageMessageSuccess(MarkReadMessageResponse markReadMessageResponse) {
                progressBar.setVisibility(View.GONE);
                // An index of -1 means the message is no longer listed, and nothing is marked.
                // Otherwise the User at that index in mMessages is flagged read and the adapter
                // redraws.
                if (mChatAdapter != null && mChatAdapter.getIndexByMsgId(mMsgIdToMarkRead) != -1) {
                    mMessages.get(mChatAdapter.getIndexByMsgId(mMsgIdToMarkRead)).setIsRead(1);
                    mChatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void markReadMessageMessageError(String error, boolean sessionExpired) {
                if (!sessionExpired) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are filed under the stored account login; activeUser supplies the local member id
        // for the two directions.
        String login = preferences.getString("last_logged_in_user", null);
        User activeUser = preferences.getObject("last_login_response", LoginResponse.class)
                .getUser();

        // Polling stops because the list now comes from local storage rather than the server.
        if (mChatUpdater != null)
            mChatUpdater.stopUpdates();

        // Messages in both directions between the active user and the current member
        String WHERE_STATEMENT = "AccountName = ? AND Member_ID = ? AND Target_ID = ? AND TimeStamp > ? OR "
                + "AccountName = ? AND Member_ID = ? AND Target_ID = ? AND TimeStamp > ?";
        // AND binds tighter than OR, so the two groups match the two directions. The arguments
        // must follow the placeholders: first the member as sender and the active user as target,
        // then the reverse. TimeStamp is compared in milliseconds, hence mSentAfter * 1000.
        String[] SELECTION_ARGS = {login, String.valueOf(mCurrentMember.getMemberId()),
                String.valueOf(activeUser.getMemberId()),
                String.valueOf(mSentAfter * 1000l), login,
                String.valueOf(activeUser.getMemberId()),
                String.valueOf(mCurrentMember.getMemberId()),
                String.valueOf(mSentAfter * 1000l)};
        // Oldest first, so the last row is the newest, which onLoadFinished selects.
        String SORT_ORDER = "TimeStamp ASC";

        return new CursorLoader(getActivity(), DefaultProvider.MESSAGES_URI, null,
                WHERE_STATEMENT, SELECTION_ARGS, SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cursor adapter replaces ChatAdapter on the list, but mChatAdapter and mMessages are
        // kept, so the seen check in the options dialog still consults them.
        mChatCursorAdapter = new ChatCursorAdapter(getActivity(), cursor,
                mCurrentMember.getMemberId(), this, this);
        lvMessages.setAdapter(mChatCursorAdapter);

        if (cursor.getCount() > 0)
            lvMessages.setSelection(cursor.getCount() - 1);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the loader's cursor from the adapter when the loader is reset.
        mChatCursorAdapter.changeCursor(null);
    }

    /**
     * Called from onCreateView after injection, because it needs lvMessages and etMessage.
     */
    private void initializeScrollListener() {
        lvMessages.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Work happens only when scrolling stops. At the top of an online list that has
                // not ended, the next older page is requested; elsewhere the keyboard and smile
                // popup are hidden. Example: page 1 is shown and the user stops at row 0, so page
                // 2 is requested and the progress bar appears.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isTop && !offline && !endOfList) {
                        page++;
                        mApiController.getMessages(String.valueOf(mCurrentMember.getMemberId()), mSentAfter, page);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        hideSoftKeyboard();
                        hideSmilePopup();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refreshed on every scroll event so the idle handler sees the final position.
                isTop = firstVisibleItem == 0 && totalItemCount != 0;

            }
        });
        // Leaving the message field also closes the smile popup.
        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    hideSmilePopup();
            }
        });
    }

    /**
     * Runs on every resume. Only the first resume after a new view reads the member and rebuilds
     * the list; a later resume just restores currMemberId after onPause set it to -1. Each run
     * also rebuilds the smile popup and recomputes the usable screen height.
     */
    private void initializeUI() {
        Bundle args = getArguments();
        if (args != null && mOnCreateView) {
            mCurrentMember = (User) args.getSerializable("key_user");
            ChatFragment.currMemberId = mCurrentMember.getMemberId();

            mMessages.clear();
            page = 1;
            // A fresh ChatAdapter over the cleared list, then a page 1 request whose answer
            // scrolls to the newest row in GetMessagesSuccess.
            mChatAdapter = new ChatAdapter(getActivity(), mMessages, mCurrentMember.getMemberId(), this, this);
            lvMessages.setAdapter(mChatAdapter);
            mApiController.getMessages(String.valueOf(mCurrentMember.getMemberId()), mSentAfter, page);
            tvName.setText(mCurrentMember.getLogin());
            // Errors from the strings lookup are ignored, which leaves the status text as it was.
            try {
                tvActive.setText(mCurrentMember.getIsOnline() == 1 ? strings.getUserIsOnline() : strings.getUserIsOffline());
            } catch (Exception e) {
            }
            progressBar.setVisibility(View.VISIBLE);

            lvMessages.setSelection(mMessages.size() - 1);
            mOnCreateView = false;
        } else if (mCurrentMember != null && ChatFragment.currMemberId <= 0) {
            ChatFragment.currMemberId = mCurrentMember.getMemberId();
        }

        // The old popup is dismissed before it is replaced, so it cannot stay on screen without a
        // reference.
        hideSmilePopup();
        mSmilesPopup = new SmilePopup(getActivity(), etMessage);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Display height minus the status bar, e.g. 1920 - 75 = 1845 px; it is used to place the
        // smile popup.
        mScreenHeight = metrics.heightPixels;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            mScreenHeight -= getResources().getDimensionPixelSize(resourceId);
        }
    }

    @OnClick(R.id.llToBar_ChatFragment)
    public void onNameClick() {
        ((BaseActivity) getActivity()).switchContent(ProfileFragment.newInstance(mCurrentMember, ProfileFragment.FROM_CHAT));
    }

    /**
     * Toggles the popup; a new popup is built each time it opens.
     */
    @OnClick(R.id.ibtnSmile_ChatFragment)
    public void onSmilesViewShowClick() {
        hideSoftKeyboard();

        if (mSmilesPopup != null) {

            if (mSmilesPopup.isShowing()) {
                mSmilesPopup.dismiss();
            } else {
                mSmilesPopup = new SmilePopup(getActivity(), etMessage);
                // The vertical offset is half the space left after the bars and popup.
                int popupOffsetY = (mScreenHeight - rlTopBar.getHeight() - mSmilesPopup.getHeight() - rlSendMessage.getHeight()) / 2;
                // Example: 1845 screen, 150 top bar, 600 popup and 120 send bar give (1845 - 150 -
                // 600 - 120) / 2 = 487 px, placed at the end edge and shifted by the button width.
                mSmilesPopup.showAtLocation(rlParent.getRootView(), Gravity.END, ibtnSmile.getWidth(), popupOffsetY);
            }
        }

    }

    @OnClick(R.id.etMessage_ChatFragment)
    public void onMessageEditTextClick() {
        hideSmilePopup();
    }

    @OnClick(R.id.ibtnSend_ChatFragment)
    public void sendMessage() {
        // The raw text goes out with the reply and hash ids from the first list item. The field is
        // cleared at once, before the server answers, and the reply arrives in
        // mSendMessageResponseReceiver.
        mApiController.sendMessage(mCurrentMember.getLogin(), etMessage.getRawMessage(), null, getReplyMessageId(), getHashId());
        etMessage.setText("");
    }

    @Nullable
    private String getReplyMessageId() {
        // Returns the first message's id as text, e.g. "42", only when the chat partner sent that
        // message; otherwise it returns null, including for an empty list.
        return mMessages != null && mMessages.size() != 0 && (mMessages.get(0).getMemberId() == mCurrentMember.getMemberId()) ?
                "" + mMessages.get(0).getMessageId() : null;
    }

    @Nullable
    private String getHashId() {
        // Hash id of the first message, or null when the list is empty.
        return mMessages != null && mMessages.size() != 0 ? mMessages.get(0).getHashId() : null;
    }

    /**
     * Does nothing while etMessage is null, as after the view fields are reset.
     */
    private void hideSoftKeyboard() {
        if (etMessage != null)
            imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
    }

    private void showSoftKeyboard() {
        // toggleSoftInput hides the keyboard when it is already shown, so this does not always
        // show it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideSmilePopup() {
        if (mSmilesPopup != null)
            mSmilesPopup.dismiss();
    }

    /**
     * Shows the copy, remove, forward and seen actions for one message. Labels come from strings
     * by index; if the lookup fails, the layout's own text stays.
     */
    private void openMsgOptionsDialog(final String stContent, final String stAttachment, final Long msgId, int isRead, int msgUserId) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_options_dialog);
        try {
            ((TextView) dialog.findViewById(R.id.mopd_tv_copy)).setText(strings.getMsgAction().get(0));
            ((TextView) dialog.findViewById(R.id.mopd_tv_remove)).setText(strings.getMsgAction().get(1));
            ((TextView) dialog.findViewById(R.id.mopd_tv_forward)).setText(strings.getMsgAction().get(2));
            ((TextView) dialog.findViewById(R.id.mopd_tv_seen)).setText(strings.getMsgAction().get(3));
        } catch (Exception e) {
        }
        dialog.findViewById(R.id.mopd_tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only the text content, not the attachment.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied text", stContent);
                clipboard.setPrimaryClip(clip);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.mopd_tv_remove).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the id for the delete response, which does not carry one.
                mMsgIdToDelete = msgId;
                mApiController.deleteMessages(new Long[]{msgId});
                progressBar.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.mopd_tv_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding opens the contact list only when there is an active network; the
                // dialog closes either way.
                NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    ((BaseActivity) getActivity()).switchContent(ContactsFragment.newInstance(stContent, stAttachment));
                }
                dialog.dismiss();
            }
        });
        // "Seen" is offered only for unread messages of the loaded list (not the offline rows) not
        // sent by the stored "last_member_id". The default -1 applies when none is stored.
        if (isRead == 0 && preferences.getInt("last_member_id", -1) != msgUserId && mChatAdapter.getIndexByMsgId(msgId) >= 0) {
            dialog.findViewById(R.id.mopd_tv_seen).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.mopd_tv_seen).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.mopd_tv_seen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMsgIdToMarkRead = msgId;
                // The mark-read request takes the User object from mMessages at the adapter's
                // index, the same lookup that made this option visible.
                mApiController.markReadMessage(mMessages.get(mChatAdapter.getIndexByMsgId(msgId)));
                progressBar.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onSmiledTextViewLongClick(String content, String attachments, Long msgId,
                                          int isRead, int msgUserId) {
        // Long clicks from either adapter arrive here.
        openMsgOptionsDialog(content, attachments, msgId, isRead, msgUserId);
    }

    @OnClick(R.id.ibtnAttach_ChatFragment)
    public void onAttachClick() {
        hideSoftKeyboard();
        hideSmilePopup();
        // Create the ACTION_GET_CONTENT Intent
        Intent getContentIntent = FileUtils.createGetContentIntent();
        Intent intent = Intent.createChooser(getContentIntent, "Select a file");
        // The result returns to onActivityResult under REQUEST_CHOOSER.
        startActivityForResult(intent, REQUEST_CHOOSER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CHOOSER:
                if (resultCode == Activity.RESULT_OK) {

                    final Uri uri = data.getData();

                    // The content Uri is resolved to a file path, which may be null. Only a local
                    // path is uploaded, and its base name without extension is kept for the later
                    // Attach message, e.g. report for /sdcard/Download/report.pdf.
                    final String path = FileUtils.getPath(getActivity(), uri);
                    if (path != null && FileUtils.isLocal(path)) {
                        File file = new File(path);
                        mApiController.uploadFile(file);
                        mRealFilenameForUpload = FilenameUtils.getBaseName(path);
                    } else {
                        // File is not locally saved
                    }
                }
                break;
        }
    }

    @Override
    public void onAvatarViewClick(long memberId) {
        // Only the partner's avatar opens the profile; other avatars are ignored.
        if (mCurrentMember.getMemberId() == memberId) {
            ((BaseActivity) getActivity()).switchContent(ProfileFragment.newInstance(mCurrentMember, ProfileFragment.FROM_CHAT));
        }
    }
}
