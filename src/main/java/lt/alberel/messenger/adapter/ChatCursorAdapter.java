/*
 * Backs a chat ListView directly with a database Cursor, one message per row. newView picks a left
 * or right layout from the row's Target_ID and stores a ViewHolder in the view's tag. bindView
 * reads the row's columns as strings and fills in the avatar, date, text and online status. It
 * copies the values into final locals because the adapter moves the cursor to other rows after
 * binding. Display strings, the payment link and the photo URL prefix are read from
 * ComplexPreferences once in the constructor, and getUserItem turns a row into a User through
 * DbUtils.
 */
package lt.alberel.messenger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.model.Strings;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.utils.Callbacks;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.DbUtils;
import lt.alberel.messenger.utils.Logger;
import lt.alberel.messenger.utils.StringUtils;
import lt.alberel.messenger.widget.SmiledTextView;

import messenger.pxm.R;

public class ChatCursorAdapter extends CursorAdapter {

	/**
	 * View type codes. With two types, ListView reuses a row only for a row of the same type.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;

	private SimpleDateFormat fullDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	private SimpleDateFormat fullMessageDateFormat = new SimpleDateFormat(
			"dd.MM.yyyy, HH:mm:ss", Locale.ENGLISH);

	private Callbacks.SmiledTextViewLongClick mStLongClickCallback;
	private Callbacks.AvatarViewClick mAvatarClickCallback;

	private int mMemberId;

	/**
	 * url stays null when no login response is stored.
	 */
	private String url;
	private String urlText;

	private Strings strings;
	private final String mPhotoFileNameBasePrefix;

	public ChatCursorAdapter(Context context, Cursor c, int memberId,
			Callbacks.SmiledTextViewLongClick callback,
			Callbacks.AvatarViewClick avatarClickCallback) {
		super(context, c);

		mMemberId = memberId;
		mStLongClickCallback = callback;
		mAvatarClickCallback = avatarClickCallback;

		ComplexPreferences preferences = ComplexPreferences
				.getDefaultComplexPreferences(context);
		strings = preferences.getObject("strings", Strings.class);
		urlText = strings.getPurchaseLinkText();

		LoginResponse loginResponse = preferences.getObject(
				"last_login_response", LoginResponse.class);
		if (loginResponse != null)
			url = loginResponse.getPaymentUrl();

		mPhotoFileNameBasePrefix = preferences.getString(
				"photo_filename_base_prefix_key",
				"http://static1.media.example/");
	}

	@Override
	public int getItemViewType(int position) {
		// CursorAdapter.getItem returns the cursor moved to this position.
		Cursor cursor = (Cursor) getItem(position);
		int memberId = cursor.getInt(cursor.getColumnIndex("Member_ID"));
		// Rows whose Member_ID equals the current member are LEFT.
		if (memberId == mMemberId) {
			return LEFT;
		} else
			return RIGHT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		int targetId = cursor.getInt(cursor.getColumnIndex("Target_ID"));
		View view;
		ViewHolder viewHolder;
		// A row not targeted at the current member gets the left layout; the holder is built the
		// same way for both.
		if (targetId != mMemberId) {
			view = View.inflate(context, R.layout.item_left_message_listview,
					null);
			viewHolder = new ViewHolder(view);
		} else {
			view = View.inflate(context, R.layout.item_right_message_listview,
					null);
			viewHolder = new ViewHolder(view);
		}

		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		// An absent or empty cursor leaves the view as it was.
		if (cursor == null || cursor.getCount() == 0)
			return;

		final ViewHolder viewHolder = (ViewHolder) view.getTag();

		final String date = cursor.getString(cursor
				.getColumnIndex("SentDateTime"));
		final String content = cursor
				.getString(cursor.getColumnIndex("Content"));
		final String attachments = cursor.getString(cursor
				.getColumnIndex("Attachment"));
		final String avatarFilename = cursor.getString(cursor.getColumnIndex("Picture"));
		final String hidden = cursor.getString(cursor
				.getColumnIndex("HiddenAsUnpaid"));
		final String memberId = cursor.getString(cursor.getColumnIndex("Member_ID"));
		final String msgId = cursor.getString(cursor.getColumnIndex("Message_ID"));
		final String isRead = cursor.getString(cursor.getColumnIndex("IsRead"));
		// Stays -1 when Sender_ID is missing or not numeric, and is passed on to the long-click
		// callback.
		int msgUserIdTmp = -1;
		try {
			msgUserIdTmp = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("Sender_ID")));
		} catch (NumberFormatException ex) {
			Logger.e(ex.getMessage(), ex);
		}
		final int msgUserId = msgUserIdTmp;
		
		// Shows a placeholder when there is no file name, a local file when one exists, and
		// otherwise the prefix plus ltbn/ plus the name.
		if (avatarFilename == null || avatarFilename.isEmpty()) {
			Picasso.with(context).cancelRequest(viewHolder.ivAvatar);
			viewHolder.ivAvatar.setImageResource(R.drawable.ic_no_avatar);
		} else {
			File avatarFile = new File(context.getFilesDir(),
					avatarFilename);
			if (avatarFile.exists()) {
				Picasso.with(context).load(avatarFile)
						.into(viewHolder.ivAvatar);
			} else {
				String avatarUrl = mPhotoFileNameBasePrefix + "ltbn/"
						+ avatarFilename;
				Picasso.with(context).load(avatarUrl)
						.into(viewHolder.ivAvatar);
			}
		}
			
		viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// memberId is parsed only on click, from the value captured at bind time.
				if (mAvatarClickCallback != null)
					mAvatarClickCallback.onAvatarViewClick(Long.parseLong(memberId));
			}
		});

		Date conversationDate = null;
		try {
			conversationDate = fullDateFormat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String dateToShow = "";
		if (conversationDate != null) {
			dateToShow = fullMessageDateFormat.format(conversationDate);
		}

		viewHolder.tvDate.setText(dateToShow);

		// Visible messages get their attachment string converted to a map by DbUtils. Hidden ones
		// show the notice with no links.
		if (hidden == null) {
			viewHolder.tvContent.setSmiledText(
					content,
					DbUtils.getHashMapFromString(attachments));
			viewHolder.tvContent.openInExternalBrowser(false);
		} else {
			viewHolder.tvContent.setSmiledText(
					strings.getNoticeHiddenForUnpaidMembers(), null);
			viewHolder.tvContent.openInExternalBrowser(true);
		}

		viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The attachment string loses its first and last character and is split on
						// commas before parsing. For example, "[a,b]" gives the parts a and b.
						if (mStLongClickCallback != null)
							mStLongClickCallback.onSmiledTextViewLongClick(
									content,
									attachments != null ? StringUtils
											.parseAttachments(attachments
													.substring(
															1,
															attachments
																	.length() - 1)
													.split(",")) : null, Long.parseLong(msgId),
									Integer.parseInt(isRead), msgUserId);
						return true;
					}
				});

		String isWap = cursor.getString(cursor.getColumnIndex("IsWap"));
		String isOnline = cursor.getString(cursor.getColumnIndex("IsOnline"));
		// IsOnline and IsWap are compared as the text "1".
		if (isOnline.equals("1")) {
			if (isWap.equals("1"))
				viewHolder.ivStatus.setImageResource(R.drawable.ic_mobile);
			else
				viewHolder.ivStatus.setImageResource(R.drawable.ic_web);
		} else {
			viewHolder.ivStatus.setImageResource(R.drawable.ic_offline);
		}
	}

	public User getUserItem(int position) {
		// Builds a User from the adapter's current cursor at the given position.
		return DbUtils.getUserFromCursor(getCursor(), position);
	}

	/**
	 * Holds the four row views, which ButterKnife fills from the inflated layout.
	 */
	class ViewHolder {
		@InjectView(R.id.ivAvatar)
		ImageView ivAvatar;
		@InjectView(R.id.ivStatus)
		ImageView ivStatus;
		@InjectView(R.id.tvDate)
		TextView tvDate;
		@InjectView(R.id.tvContent)
		SmiledTextView tvContent;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
