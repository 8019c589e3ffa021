package lt.alberel.messenger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import lt.alberel.messenger.model.User;
import lt.alberel.messenger.provider.DbContract;
import lt.alberel.messenger.utils.DbUtils;

import messenger.pxm.R;

/**
 * The stored friends (rows of the Friends table), shown with the row of ContactsAdapter.
 */
public class FriendsCursorAdapter extends CursorAdapter {

	protected final String mPhotoFileNameBasePrefix;

	/**
	 * No auto-requery: the CursorLoader that supplies the cursor watches the table.
	 */
	public FriendsCursorAdapter(Context context, Cursor c) {
		super(context, c, 0);
		mPhotoFileNameBasePrefix = ContactsAdapter.getPhotoFileNameBasePrefix(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		View view = View.inflate(context, R.layout.item_contact_listview, null);
		view.setTag(new ContactsAdapter.ViewHolder(view));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ContactsAdapter.ViewHolder holder = (ContactsAdapter.ViewHolder) view.getTag();

		holder.tvName.setText(ContactsAdapter.getName(
				getString(cursor, DbContract.Friends.COLUMN_LOGIN),
				getString(cursor, DbContract.Friends.COLUMN_FIRST_NAME)));
		ContactsAdapter.loadAvatar(context, holder.ivAvatar,
				getString(cursor, DbContract.Friends.COLUMN_PICTURE), mPhotoFileNameBasePrefix);
		ContactsAdapter.showStatus(holder.ivStatus,
				"1".equals(getString(cursor, DbContract.Friends.COLUMN_IS_ONLINE)),
				"1".equals(getString(cursor, DbContract.Friends.COLUMN_IS_WAP)));
	}

	/**
	 * The friend at this position, or null without a cursor or row. DbUtils leaves the online
	 * flags at 0, so they are read here.
	 */
	@Override
	public User getItem(int position) {
		Cursor cursor = getCursor();
		if (cursor == null) return null;

		User user = DbUtils.getUserFromCursor(cursor, position);
		if (user != null) {
			user.setIsOnline("1".equals(getString(cursor, DbContract.Friends.COLUMN_IS_ONLINE)) ? 1 : 0);
			user.setIsWap("1".equals(getString(cursor, DbContract.Friends.COLUMN_IS_WAP)) ? 1 : 0);
		}
		return user;
	}

	/**
	 * The column's text, or null when the table lacks it.
	 */
	static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? null : cursor.getString(index);
	}
}
