/*
 * Shows one user's profile and lets the viewer add that user as a friend or open a chat with them.
 * newInstance stores the user and the opening source in the arguments, and onCreate reads them
 * back and builds two response receivers. onResume registers those receivers under action names,
 * draws the user already held, and requests fresh member info; the success callback replaces
 * mCurrentUser and redraws. Friend state is read from the login response saved in preferences,
 * which AddFriendSuccess updates before it redraws.
 */
package lt.alberel.messenger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Map;

import lt.alberel.messenger.AlberelConfig;
import lt.alberel.messenger.activity.ChatActivity;
import lt.alberel.messenger.model.GetMemberInfoResponse;
import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.utils.Callbacks;

import messenger.pxm.R;

public class ProfileFragment extends BaseFragment {
	/**
	 * These are the values for mFragmentOpenedSource. Only FROM_CHAT changes what writeMessage
	 * does.
	 */
	public static final int FROM_CHAT = 0;
	public static final int FROM_CONTACTS = 1;

	@InjectView(R.id.ivAvatar_ProfileFragment)
	ImageView ivAvatar;
	@InjectView(R.id.tvName_ProfileFragment)
	TextView tvName;
	@InjectView(R.id.tvActive_ProfileFragment)
	TextView tvActive;
	@InjectView(R.id.tvCountry_ProfileFragment)
	TextView tvCountry;
	@InjectView(R.id.tvCountryValue_ProfileFragment)
	TextView tvCountryValue;
	@InjectView(R.id.tvCity_ProfileFragment)
	TextView tvCity;
	@InjectView(R.id.tvCityValue_ProfileFragment)
	TextView tvCityValue;
	@InjectView(R.id.tvSex_ProfileFragment)
	TextView tvSex;
	@InjectView(R.id.tvSexValue_ProfileFragment)
	TextView tvSexValue;
	@InjectView(R.id.tvAge_ProfileFragment)
	TextView tvAge;
	@InjectView(R.id.tvAgeValue_ProfileFragment)
	TextView tvAgeValue;
	@InjectView(R.id.btnAddFriend_ProfileFragment)
	Button btnAddFriend;
	@InjectView(R.id.btnWriteMessage_ProfileFragment)
	Button btnWriteMessage;

	/**
	 * onResume, both callbacks and the click handlers all dereference this user, so it must be
	 * non-null by the time onResume runs.
	 */
	private User mCurrentUser;
	private ResponseReceiver mGetMemberInfoResponseReceiver;
	private ResponseReceiver mAddFriendResponseReceiver;
	/**
	 * If the arguments lack this key, getInt returns 0, which equals FROM_CHAT.
	 */
	private int mFragmentOpenedSource;

	public static ProfileFragment newInstance(User user, int fragmentOpenedSource) {
		ProfileFragment fragment = new ProfileFragment();

		Bundle args = new Bundle();
		// These keys must match the ones onCreate reads back.
		args.putSerializable("key_user", user);
		args.putInt("key_fragment_opened_source", fragmentOpenedSource);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		// Without arguments mCurrentUser stays null, and onResume then throws a
		// NullPointerException at getMemberId.
		if(bundle != null) {
			mCurrentUser = (User) bundle.getSerializable("key_user");
			mFragmentOpenedSource = bundle.getInt("key_fragment_opened_source");
		}

		// The receivers are built once per fragment instance, so every onPause/onResume pair
		// unregisters and registers the same objects.
		initializeReceivers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootview = inflater.inflate(R.layout.fragment_profile, container, false);
		// Injection must happen here, because initializeUI in onResume writes to the injected
		// fields.
		ButterKnife.inject(this, rootview);

  		return rootview;
	}

  	@Override
  	public void onPause() {
		super.onPause();
		mGetMemberInfoResponseReceiver.unregister(getActivity());
		mAddFriendResponseReceiver.unregister(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		mGetMemberInfoResponseReceiver.register(getActivity(), "action.get_member_info");
		mAddFriendResponseReceiver.register(getActivity(), "action.add_friend");
  		// The screen is drawn from the held user first, so it shows data before the member info
  		// request answers.
  		initializeUI(mCurrentUser);
		mApiController.getMemberInfo(String.valueOf(mCurrentUser.getMemberId()));
	}

	private void initializeReceivers(){
		mGetMemberInfoResponseReceiver = new ResponseReceiver(new Callbacks.GetMemberInfo() {
			@Override
			public void GetMemberInfoSuccess(
					GetMemberInfoResponse memberInfoResponse) {
				// The fresh member replaces the one passed in, and later clicks use its member id.
				mCurrentUser = memberInfoResponse.getMember();
				initializeUI(mCurrentUser);
			}

			@Override
			public void GetMemberInfoError(String errorText, boolean expiredSessionRetryAction) {
				// No toast is shown for the marker text "load_from_database" or when
				// expiredSessionRetryAction is set.
				if(!errorText.equals("load_from_database") && !expiredSessionRetryAction) {
					Toast.makeText(getActivity(), errorText, Toast.LENGTH_SHORT).show();
				}
			}
		});

		mAddFriendResponseReceiver = new ResponseReceiver(new Callbacks.AddFriend() {
			@Override
			public void AddFriendSuccess() {
				// The friend ids of the stored login response decide the button's state.
				String memberId = String.valueOf(mCurrentUser.getMemberId());
				LoginResponse loginResponse = preferences.getObject("last_login_response", LoginResponse.class);
				// The member id is stored as both key and value; isFriend compares values. Adding
				// the same id again just overwrites the entry. The changed response is then saved
				// back, so initializeUI sees the new friend.
				loginResponse.getUser().getMyFriendIds().put(memberId, memberId);
				preferences.putObject("last_login_response", loginResponse);
				initializeUI(mCurrentUser);
			}

			@Override
			public void AddFriendError(String errorText, boolean expiredSessionRetryAction) {
				if(!errorText.equals("load_from_database") && !expiredSessionRetryAction) {
					Toast.makeText(getActivity(), errorText, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initializeUI(User user){
		mCurrentUser = user;

		String avatarFilename = mCurrentUser.getPicture();
		// A null or empty picture name falls back to the built-in avatar image.
		if(avatarFilename == null || avatarFilename.isEmpty()) {
			ivAvatar.setImageResource(R.drawable.ic_no_avatar);
		} else {
			File dir = getActivity().getFilesDir();
			File avatarPath = new File(dir, avatarFilename);

			String sessionId = preferences.getString("last_session_id", null);
			// Without a stored session id no URL is built, and ivAvatar keeps whatever image it
			// already had.
			if(sessionId != null) {
				// For example, session "s1" and file "a.jpg" give the prefix followed by
				// "?session_id=s1&id=a.jpg".
				String fullAvatarUrl = AlberelConfig.FULL_PHOTO_FILENAME_BASE_PREFIX + "?session_id=" + sessionId + "&id=" + avatarFilename;
				Picasso.with(getActivity()).load(fullAvatarUrl).into(ivAvatar);
			}
		}

		tvName.setText(mCurrentUser.getLogin());
		// Any exception here, for example from a missing strings object, is swallowed, and
		// tvActive keeps its previous text.
		try{
			// Only the value 1 counts as online; every other value shows offline.
			tvActive.setText(mCurrentUser.getIsOnline() == 1? strings.getUserIsOnline() : strings.getUserIsOffline());
		}catch (Exception e){}
		tvCountryValue.setText(mCurrentUser.getCountry());
		tvCityValue.setText(mCurrentUser.getCity());
		tvSexValue.setText(getSexText());
		tvAgeValue.setText(String.valueOf(mCurrentUser.getAge()));

		// isFriend rereads preferences on each of its three calls here. Once the users are friends
		// the button is disabled, so the request cannot be sent twice.
		btnAddFriend.setEnabled(!isFriend());
		int friendDrawableResource = isFriend() ? R.drawable.ic_friend : R.drawable.ic_add_friend;
		btnAddFriend.setCompoundDrawablesWithIntrinsicBounds(0, 0, friendDrawableResource, 0);
		// These English labels are kept if the localized lookup throws.
		String friendText = "Friend";
		String addFriend = "Add friend";
		try {
			friendText = strings.getBtnFriend();
			addFriend = strings.getBtnAdd();
		} catch (Exception e) { }
		btnAddFriend.setText(!isFriend() ? addFriend : friendText);

		initializeStrings();
	}

	private void initializeStrings(){
		try{
			tvCountry.setText(strings.getTblHdrCountry());
			tvCity.setText(strings.getTblHdrCity());
			tvSex.setText(strings.getTblHdrSex());
			tvAge.setText(strings.getAge());
			btnWriteMessage.setText(strings.getBtnNewMessage());
		}catch (Exception e){}
	}

	/**
	 * Compares the user's sex code with the ids at positions 1 to 3 of the objective lists;
	 * position 0 is never checked. On a match it returns the string at the same index, and the
	 * last match wins. For example, ids [0,1,2,3] and sex "2" return sexStrings.get(2). If any
	 * exception occurs, it returns "" or whatever was matched before the exception.
	 */
	private String getSexText(){
		String result = "";
    	try{
    		String sexType = mCurrentUser.getSex();
    		List<Long> sexIds = strings.getObjective().getStringID();
    		List<String> sexStrings = strings.getObjective().getString();
			for(int i = 1; i <=3; i++){
				if(String.valueOf(sexIds.get(i)).equals(sexType)){
					result = sexStrings.get(i);
				}
			}
		} catch (Exception e){ }
    	return result;
	}

	private boolean isFriend() {
		String memberId = String.valueOf(mCurrentUser.getMemberId());
		LoginResponse currentLoginResponse = preferences.getObject("last_login_response", LoginResponse.class);
		User currentLoggedInUser = currentLoginResponse.getUser();

		// Friendship is checked against the map's values, not its keys, by a linear scan.
		for (Map.Entry<String, String> entry : currentLoggedInUser.getMyFriendIds().entrySet()) {
			if(memberId.equals(entry.getValue())) {
				return true;
			}
		}

		return false;
	}

	@OnClick(R.id.btnWriteMessage_ProfileFragment)
	public void writeMessage() {
		// The user is marked for chat before either path, so the chat screen that opens sees that
		// type.
		mCurrentUser.setFragmentType(ChatActivity.CHAT);
		// When the profile was opened from chat, this screen is popped off the back stack so the
		// earlier screen shows again, instead of starting a new ChatActivity.
		if(mFragmentOpenedSource == FROM_CHAT) {
			getFragmentManager().popBackStackImmediate();
		} else {
			startActivity(ChatActivity.newIntent(getActivity(), mCurrentUser));
		}
	}

	@OnClick(R.id.btnAddFriend_ProfileFragment)
	public void AddFriend(){
		// This only sends the request; the button's state changes later, in AddFriendSuccess.
		mApiController.addNewFriend(String.valueOf(mCurrentUser.getMemberId()));
	}
}
