package lt.alberel.messenger.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import lt.alberel.messenger.model.User;
import lt.alberel.messenger.utils.ComplexPreferences;

import messenger.pxm.R;

/**
 * Friends or found users held as User objects, one row each: avatar, online status and name. The
 * static helpers bind the same row parts for the other contact and conversation adapters.
 */
public class ContactsAdapter extends BaseAdapter {

	protected Context mContext;
	private List<User> mItems;
	protected String mPhotoFileNameBasePrefix;

	public ContactsAdapter(Context context, List<User> objects) {
		mContext = context;
		mItems = objects;
		mPhotoFileNameBasePrefix = getPhotoFileNameBasePrefix(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public User getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_contact_listview, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User user = getItem(position);
		holder.tvName.setText(getName(user.getLogin(), user.getFirstName()));
		loadAvatar(mContext, holder.ivAvatar, user.getPicture(), mPhotoFileNameBasePrefix);
		showStatus(holder.ivStatus, user.getIsOnline() == 1, user.getIsWap() == 1);

		return convertView;
	}

	/**
	 * Avatar URLs are this prefix + "ltbn/" + file name when no local copy exists.
	 */
	static String getPhotoFileNameBasePrefix(Context context) {
		return ComplexPreferences.getDefaultComplexPreferences(context).getString(
				"photo_filename_base_prefix_key", "http://static1.media.example/");
	}

	/**
	 * The login is the name the app shows for a member; the first name stands in when it is empty.
	 */
	static String getName(String login, String firstName) {
		return (login != null && !login.isEmpty()) ? login : firstName;
	}

	/**
	 * Shows the copy ProviderHelper saved in the files directory, else the file from the static
	 * URL, else ic_no_avatar. Any load still pending for a recycled row is cancelled first.
	 */
	static void loadAvatar(Context context, ImageView ivAvatar, String avatarFilename,
			String photoFileNameBasePrefix) {
		Picasso picasso = Picasso.with(context);
		picasso.cancelRequest(ivAvatar);
		if (avatarFilename == null || avatarFilename.isEmpty()) {
			ivAvatar.setImageResource(R.drawable.ic_no_avatar);
			return;
		}

		File avatarFile = new File(context.getFilesDir(), avatarFilename);
		if (avatarFile.exists()) {
			picasso.load(avatarFile).placeholder(R.drawable.ic_no_avatar)
					.error(R.drawable.ic_no_avatar).into(ivAvatar);
		} else {
			picasso.load(photoFileNameBasePrefix + "ltbn/" + avatarFilename)
					.placeholder(R.drawable.ic_no_avatar).error(R.drawable.ic_no_avatar)
					.into(ivAvatar);
		}
	}

	/**
	 * Online and wap shows the mobile icon, online otherwise shows web, anything else shows
	 * offline (the rule of ChatAdapter).
	 */
	static void showStatus(ImageView ivStatus, boolean online, boolean wap) {
		if (online) {
			ivStatus.setImageResource(wap ? R.drawable.ic_mobile : R.drawable.ic_web);
		} else {
			ivStatus.setImageResource(R.drawable.ic_offline);
		}
	}

	/**
	 * The views of item_contact_listview, shared with FriendsCursorAdapter.
	 */
	static class ViewHolder {
		ImageView ivAvatar;
		ImageView ivStatus;
		TextView tvName;

		ViewHolder(View view) {
			ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
			ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
			tvName = (TextView) view.findViewById(R.id.tvName);
		}
	}
}
