package lt.alberel.messenger.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lt.alberel.messenger.model.Strings;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.utils.ComplexPreferences;

import messenger.pxm.R;

/**
 * Latest conversations held as User objects: each is the partner plus the last message. A row
 * shows the partner's avatar, status and name with the message and its date.
 */
public class ConversationsAdapter extends ContactsAdapter {

	private String mHiddenNotice;

	public ConversationsAdapter(Context context, List<User> objects) {
		super(context, objects);
		mHiddenNotice = getHiddenNotice(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_conversation_listview, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User conversation = getItem(position);
		holder.tvName.setText(ContactsAdapter.getName(conversation.getLogin(), conversation.getFirstName()));
		ContactsAdapter.loadAvatar(mContext, holder.ivAvatar, conversation.getPicture(), mPhotoFileNameBasePrefix);
		ContactsAdapter.showStatus(holder.ivStatus, conversation.getIsOnline() == 1, conversation.getIsWap() == 1);
		holder.tvContent.setText(getContent(conversation.getShortContent(), conversation.getContent(),
				conversation.getHiddenAsUnpaid(), mHiddenNotice));
		holder.tvDate.setText(formatDate(conversation.getSendDateTime()));
		showUnread(holder.tvUnread, conversation.getTotalUnread());

		return convertView;
	}

	/**
	 * The notice shown instead of a message hidden from unpaid members, or null when the strings
	 * are not loaded.
	 */
	static String getHiddenNotice(Context context) {
		Strings strings = ComplexPreferences.getDefaultComplexPreferences(context)
				.getObject("strings", Strings.class);
		return strings != null ? strings.getNoticeHiddenForUnpaidMembers() : null;
	}

	/**
	 * The short content when there is one, else the full content; a message hidden as unpaid
	 * (hidden not null) shows the notice instead, when there is one.
	 */
	static String getContent(String shortContent, String content, String hidden, String hiddenNotice) {
		if (hidden != null && hiddenNotice != null) return hiddenNotice;
		return (shortContent != null && !shortContent.isEmpty()) ? shortContent : content;
	}

	/**
	 * The count of unread messages, shown only when there are some.
	 */
	static void showUnread(TextView tvUnread, int totalUnread) {
		tvUnread.setText(String.valueOf(totalUnread));
		tvUnread.setVisibility(totalUnread > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * SentDateTime "yyyy-MM-dd HH:mm:ss" shown as "dd.MM.yyyy, HH:mm"; empty when it won't parse.
	 */
	static String formatDate(String sentDateTime) {
		if (sentDateTime == null) return "";
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(sentDateTime);
			return new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.ENGLISH).format(date);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * The views of item_conversation_listview, shared with ConversationsCursorAdapter.
	 */
	static class ViewHolder {
		ImageView ivAvatar;
		ImageView ivStatus;
		TextView tvName;
		TextView tvContent;
		TextView tvDate;
		TextView tvUnread;

		ViewHolder(View view) {
			ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
			ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
			tvName = (TextView) view.findViewById(R.id.tvName);
			tvContent = (TextView) view.findViewById(R.id.tvContent);
			tvDate = (TextView) view.findViewById(R.id.tvDate);
			tvUnread = (TextView) view.findViewById(R.id.tvUnread);
		}
	}
}
