/*
 * Backs a chat ListView with an in-memory list of User message records and gives each row a left
 * or right layout. The list is stored newest first, and getItem reverses the index, so where each
 * add method puts an item in storage decides where its row appears. The constructor reads display
 * strings, the payment link and the photo URL prefix from ComplexPreferences once. getView then
 * binds the avatar, date, text and online status into a recycled ViewHolder and wires clicks back
 * to the two callbacks. The add, insert and remove methods call notifyDataSetChanged after
 * changing the list.
 */
package lt.alberel.messenger.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.model.Strings;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.utils.Callbacks;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.Logger;
import lt.alberel.messenger.utils.StringUtils;
import lt.alberel.messenger.widget.SmiledTextView;

import messenger.pxm.R;

public class ChatAdapter extends BaseAdapter {

	/**
	 * View type codes returned by getItemViewType. getViewTypeCount reports two, so ListView only
	 * recycles a row into a row of the same layout.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;

	/**
	 * Parses the stored send time and reformats it day first for display. Each adapter owns its
	 * own SimpleDateFormat instances.
	 */
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	private SimpleDateFormat fullMessageDateFormat = new SimpleDateFormat(
			"dd.MM.yyyy, HH:mm:ss", Locale.ENGLISH);

	private Context mContext;
	private List<User> mItems;
	private Callbacks.SmiledTextViewLongClick mStLongClickCallback;
	private Callbacks.AvatarViewClick mAvatarClickCallback;

	/**
	 * Compared with each message's target id to choose the right-hand layout.
	 */
	private int mMemberId;

	/**
	 * Payment link and its anchor text. url stays null when no login response is stored, and the
	 * two are paired only for hidden messages in right-hand rows.
	 */
	private String url;
	private String urlText;

	private Strings strings;
	/**
	 * Base URL for avatars that are not found in local storage. The default is used when the
	 * preference is unset.
	 */
	private String mPhotoFileNameBasePrefix;

	public ChatAdapter(Context context, List<User> objects, int memberId,
			Callbacks.SmiledTextViewLongClick callback,
			Callbacks.AvatarViewClick avatarClickCallback) {
		this.mContext = context;
		this.mItems = objects;
		this.mMemberId = memberId;
		this.mStLongClickCallback = callback;
		this.mAvatarClickCallback = avatarClickCallback;

		ComplexPreferences preferences = ComplexPreferences
				.getDefaultComplexPreferences(context);
		// strings supplies the purchase link text here and, later, the notice shown in place of
		// hidden content.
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
	public int getCount() {
		return mItems.size();
	}

	// Items are kept newest first; the list shows them oldest first.
	@Override
	public User getItem(int position) {
		// For example, with three items, position 0 reads index 2 (the oldest) and position 2
		// reads index 0.
		return mItems.get(getCount() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the display position, so they shift whenever an item is added at the oldest end.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		User currentItem = getItem(position);
		// Messages whose target is the current member use the right layout; all others use the
		// left.
		if (currentItem.getTargetId() == mMemberId) {
			return RIGHT;
		} else
			return LEFT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Appended at the oldest end of storage, so the batch shows above the existing rows and its
	 * last element ends at the very top.
	 */
	public void addItems(List<User> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Add message to top of list
	 */
	public void addItem(User item) {
		// Appended at the oldest end of storage, which getItem maps to position 0.
		mItems.add(item);
		notifyDataSetChanged();
	}

	public void addNewItem(User item) {
		// Index 0 is the newest end, so the item shows as the last row of the list.
		mItems.add(0, item);
		notifyDataSetChanged();
	}

	public void removeItem(Long id) {
		// The index is a storage index, not a display position.
		final int index = getIndexByMsgId(id);
		if (index != -1) {
			mItems.remove(index);
			notifyDataSetChanged();
		}
	}

	public int getIndexByMsgId(Long id) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).getMessageId() == id) {
				return i;
			}
		}
		// -1 means no message has this id, and removeItem then leaves the list and the view
		// untouched.
		return -1;
	}

	public boolean hasMessageWithId(long id) {
		for (User message : mItems) {
			if (message.getMessageId() == id) {
				Logger.d("Message with id = " + id + " exists");
				return true;
			}
		}
		return false;
	}

	public long getLastMessageId() {
		// Index 0 holds the newest message; an empty list gives -1.
		return (mItems.size() > 0) ? mItems.get(0).getMessageId() : -1;
	}

	public boolean insertNewMessages(List<User> messages) {
		for (User message : messages) {
			// The check also sees messages inserted earlier in this loop, so an id repeated within
			// the batch is added only once.
			if (hasMessageWithId(message.getMessageId())) {
				Logger.d("Message with id = " + message.getMessageId()
						+ " exists");
				continue;
			}

			// Each insert goes to the newest end, so the batch's last element becomes the newest.
			// For example, storage [5, 4] with messages [6, 7] becomes [7, 6, 5, 4].
			mItems.add(0, message);
		}
		notifyDataSetChanged();

		// True whenever the batch was non-empty, even if every message was skipped as a duplicate.
		return messages.size() > 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User currentItem = getItem(position);
		// A non-null value replaces the message text with the hidden-for-unpaid notice.
		final String hidden = currentItem.getHiddenAsUnpaid();

		// Each branch inflates its own layout. convertView is only reused for the same view type,
		// so its tag holds a holder for the matching layout.
		if (getItemViewType(position) == LEFT) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_left_message_listview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			
			String avatarFilename = currentItem.getPicture();

			// Cancelling drops any Picasso load still pending for this recycled ImageView, so that
			// load cannot overwrite the placeholder.
			if (avatarFilename == null || avatarFilename.isEmpty()) {
				Picasso.with(mContext).cancelRequest(holder.ivAvatar);
				holder.ivAvatar.setImageResource(R.drawable.ic_no_avatar);
			} else {
				File avatarFile = new File(mContext.getFilesDir(),
						avatarFilename);
				// A copy in the app's files directory is preferred. Otherwise the name is appended
				// to the prefix under ltbn/.
				if (avatarFile.exists()) {
					Picasso.with(mContext).load(avatarFile)
							.into(holder.ivAvatar);
				} else {
					String avatarUrl = mPhotoFileNameBasePrefix + "ltbn/"
							+ avatarFilename;
					Picasso.with(mContext).load(avatarUrl)
							.into(holder.ivAvatar);
				}
			}
			
			// The listener looks up the item by position when clicked, so it reports whatever item
			// holds that position at that moment.
			holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mAvatarClickCallback != null)
						mAvatarClickCallback.onAvatarViewClick(getItem(position).getMemberId());
				}
			});

			Date conversationDate = null;
			try {
				// A parse failure is only logged, and it leaves the date text empty.
				conversationDate = fullDateFormat
						.parse(currentItem.getSendDateTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String dateToShow = "";
			if (conversationDate != null) {
				dateToShow = fullMessageDateFormat.format(conversationDate);
			}

			holder.tvDate.setText(dateToShow);

			if (hidden == null) {
				holder.tvContent.setSmiledText(currentItem.getContent(),
						currentItem.getAttachment());
				holder.tvContent.openInExternalBrowser(false);
				// Bold marks unread messages. Both cases set the typeface so a recycled row does
				// not keep the previous style.
				if (currentItem.getIsRead() == 0)
					holder.tvContent.setTypeface(null, Typeface.BOLD);
				else
					holder.tvContent.setTypeface(null, Typeface.NORMAL);
			} else {
				// Hidden left-hand rows show the notice with no link map.
				holder.tvContent.setSmiledText(
						strings.getNoticeHiddenForUnpaidMembers(), null);
				holder.tvContent.openInExternalBrowser(true);
				holder.tvContent.setTypeface(null, Typeface.NORMAL);
			}

			// Passes the message text, its attachment as a string or null, the message id, the
			// read flag and the member id.
			holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (mStLongClickCallback != null)
								mStLongClickCallback.onSmiledTextViewLongClick(
										getItem(position).getContent(),
										(getItem(position).getAttachment() != null) ? StringUtils
												.attachmentToString(getItem(
														position)
														.getAttachment())
												: null,
										getItem(position).getMessageId(),
										getItem(position).getIsRead(),
										getItem(position).getMemberId());
							return true;
						}
					});

			// Online members show a mobile or web icon depending on IsWap; anyone not online shows
			// the offline icon.
			if (currentItem.getIsOnline() == 1) {
				if (currentItem.getIsWap() == 1)
					holder.ivStatus.setImageResource(R.drawable.ic_mobile);
				else
					holder.ivStatus.setImageResource(R.drawable.ic_web);
			} else {
				holder.ivStatus.setImageResource(R.drawable.ic_offline);
			}
		} else {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_right_message_listview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			
			String avatarFilename = currentItem.getPicture();

			if (avatarFilename == null || avatarFilename.isEmpty()) {
				Picasso.with(mContext).cancelRequest(holder.ivAvatar);
				holder.ivAvatar.setImageResource(R.drawable.ic_no_avatar);
			} else {
				File avatarFile = new File(mContext.getFilesDir(),
						avatarFilename);
				if (avatarFile.exists()) {
					Picasso.with(mContext).load(avatarFile)
							.into(holder.ivAvatar);
				} else {
					String avatarUrl = mPhotoFileNameBasePrefix + "ltbn/"
							+ avatarFilename;
					Picasso.with(mContext).load(avatarUrl)
							.into(holder.ivAvatar);
				}
			}
			
			holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mAvatarClickCallback != null)
						mAvatarClickCallback.onAvatarViewClick(getItem(position).getMemberId());
				}
			});

			Date conversationDate = null;
			try {
				conversationDate = fullDateFormat
						.parse(currentItem.getSendDateTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String dateToShow = "";
			if (conversationDate != null) {
				dateToShow = fullMessageDateFormat.format(conversationDate);
			}

			holder.tvDate.setText(dateToShow);

			if (hidden == null) {
				holder.tvContent.setSmiledText(
						currentItem.getContent(),
						currentItem.getAttachment());
				holder.tvContent.openInExternalBrowser(false);
			} else {
				// Maps the purchase link text to the payment URL so the notice can render it as a
				// link.
				HashMap<String, String> hiddenUrl = new HashMap<String, String>();
				hiddenUrl.put(urlText, url);
				holder.tvContent.setSmiledText(
						strings.getNoticeHiddenForUnpaidMembers(), hiddenUrl);
				holder.tvContent.openInExternalBrowser(true);
			}

			holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mStLongClickCallback != null)
						mStLongClickCallback.onSmiledTextViewLongClick(
								getItem(position).getContent(),
								(getItem(position).getAttachment() != null) ? StringUtils
										.attachmentToString(getItem(position)
												.getAttachment()) : null,
								getItem(position).getMessageId(),
								getItem(position).getIsRead(),
								getItem(position).getMemberId());
					return true;
				}
			});

			if (currentItem.getIsOnline() == 1) {
				if (currentItem.getIsWap() == 1)
					holder.ivStatus.setImageResource(R.drawable.ic_mobile);
				else
					holder.ivStatus.setImageResource(R.drawable.ic_web);
			} else {
				holder.ivStatus.setImageResource(R.drawable.ic_offline);
			}
		}

		return convertView;
	}

	/**
	 * Holds the four row views. ButterKnife fills them when the row is inflated, and the holder is
	 * kept in the view's tag for reuse.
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
