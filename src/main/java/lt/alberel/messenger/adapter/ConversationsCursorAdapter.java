/*
 * Fills item_conversation_listview from one Conversations row per list item, using
 * ConversationsAdapter's static helpers so cursor rows and User rows look the same. Every column
 * is read by name through FriendsCursorAdapter.getString, so a column the cursor lacks turns into
 * null and each helper takes its empty case. The online and wap flags are read as text and count
 * only when they equal "1".
 */
package lt.alberel.messenger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import lt.alberel.messenger.provider.DbContract;

import messenger.pxm.R;

/**
 * The stored conversations (rows of the Conversations table), shown with the row of
 * ConversationsAdapter. The last message's columns are read straight from the cursor.
 */
public class ConversationsCursorAdapter extends FriendsCursorAdapter {

	/**
	 * Read once here; when it is null, messages hidden as unpaid show their own content instead of
	 * a notice.
	 */
	private final String mHiddenNotice;

	public ConversationsCursorAdapter(Context context, Cursor c) {
		super(context, c);
		mHiddenNotice = ConversationsAdapter.getHiddenNotice(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// The conversation row replaces the superclass's contact row, so the tag set here is the
		// holder that bindView casts to.
		View view = View.inflate(context, R.layout.item_conversation_listview, null);
		view.setTag(new ConversationsAdapter.ViewHolder(view));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ConversationsAdapter.ViewHolder holder = (ConversationsAdapter.ViewHolder) view.getTag();

		holder.tvName.setText(ContactsAdapter.getName(
				getString(cursor, DbContract.Conversations.COLUMN_LOGIN),
				getString(cursor, DbContract.Conversations.COLUMN_FIRST_NAME)));
		ContactsAdapter.loadAvatar(context, holder.ivAvatar,
				getString(cursor, DbContract.Conversations.COLUMN_PICTURE),
				mPhotoFileNameBasePrefix);
		ContactsAdapter.showStatus(holder.ivStatus,
				"1".equals(getString(cursor, DbContract.Conversations.COLUMN_IS_ONLINE)),
				"1".equals(getString(cursor, DbContract.Conversations.COLUMN_IS_WAP)));
		holder.tvContent.setText(ConversationsAdapter.getContent(
				getString(cursor, DbContract.Conversations.COLUMN_SHORT_CONTENT),
				getString(cursor, DbContract.Conversations.COLUMN_CONTENT),
				getString(cursor, DbContract.Conversations.COLUMN_HIDDEN_AS_UNPAID),
				mHiddenNotice));
		holder.tvDate.setText(ConversationsAdapter.formatDate(
				getString(cursor, DbContract.Conversations.COLUMN_SENT_DATE_TIME)));
		String totalUnread = getString(cursor, DbContract.Conversations.COLUMN_TOTAL_UNREAD);
		// A missing column or a null value counts as 0, which hides the badge.
		ConversationsAdapter.showUnread(holder.tvUnread, totalUnread == null ? 0 : Integer.parseInt(totalUnread));
	}
}
