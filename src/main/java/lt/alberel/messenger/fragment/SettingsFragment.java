/*
 * Shows the settings screen: the user's avatar and login taken from the stored last login
 * response, four notification checkboxes backed by boolean preferences, a history span drop-down
 * backed by a long preference, and a logout button that opens a confirmation dialog. onCreateView
 * inflates and injects the views, then initializeUI fills them from preferences and
 * initializeStrings sets labels from the localized strings. Each toggle or selection is written to
 * preferences at once, through onCheckedChanged or the drop-down callback. preferences, strings
 * and audioManager are fields inherited from BaseFragment.
 */
package lt.alberel.messenger.fragment;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.model.StringArray;
import lt.alberel.messenger.model.User;
import lt.alberel.messenger.utils.Callbacks;
import lt.alberel.messenger.utils.Constants;
import lt.alberel.messenger.widget.DropDownView;

import messenger.pxm.R;

public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.ivAvatar_SettingsFragment)
    ImageView ivAvatar;
    @InjectView(R.id.tvName_SettingsFragment)
    TextView tvName;

    @InjectView(R.id.tvNotifications_SettingsFragment)
    TextView tvNotifications;
    @InjectView(R.id.cbNotifications_SettingsFragment)
    CheckBox cbNotifications;

    @InjectView(R.id.tvSound_SettingsFragment)
    TextView tvSound;
    @InjectView(R.id.cbSound_SettingsFragment)
    CheckBox cbSound;

    @InjectView(R.id.tvVibrate_SettingsFragment)
    TextView tvVibrate;
    @InjectView(R.id.cbVibrate_SettingsFragment)
    CheckBox cbVibrate;

    @InjectView(R.id.tvLights_SettingsFragment)
    TextView tvLights;
    @InjectView(R.id.cbLights_SettingsFragment)
    CheckBox cbLights;

    @InjectView(R.id.ddvHistory_SettingsFragment)
    DropDownView ddvHistory;

    @InjectView(R.id.btnLogout_SettingsFragment)
    Button btnLogout;

    /**
     * Set in initializeUI from the stored login response and read by loadAvatar; stays null if
     * that lookup throws.
     */
    private User mCurrentUser;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this empty public constructor when restoring state.
     */
    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must come before initializeUI and initializeStrings, which read the injected fields.
        ButterKnife.inject(this, view);

        initializeUI();
        // Runs outside initializeUI's try block, so the labels are still set when no login
        // response is stored.
        initializeStrings();

        return view;
    }

    private void initializeUI() {

        // If getObject returns null, getUser throws and the catch drops everything after it: the
        // avatar, checkboxes and history stay unset, and the checkboxes get no listener, so
        // toggles are not saved. Because loadAvatar runs first, a failure there also skips the
        // checkboxes and history.
        try {
            LoginResponse response = preferences.getObject("last_login_response", LoginResponse.class);
            mCurrentUser = response.getUser();

            loadAvatar();
            loadCheckboxes();
            initializeHistoryList();

        } catch (Exception e) {
        }
    }

    private void loadAvatar() {
        String avatarFilename = mCurrentUser.getPicture();

        // A null or empty picture name shows the placeholder drawable and skips both the file
        // lookup and the download.
        if (avatarFilename == null || avatarFilename.isEmpty()) {
            ivAvatar.setImageResource(R.drawable.ic_no_avatar);
        } else {

            // The picture name is treated as a path inside the app's private files directory; a
            // local copy is preferred over a download.
            File avatarFile = new File(getActivity().getFilesDir(), avatarFilename);

            if (avatarFile.exists()) {
                Picasso.with(getActivity()).load(avatarFile).into(ivAvatar);
            } else {
                String photoFileNameBasePrefix = preferences.getString("photo_filename_base_prefix_key", "");
                // The prefix is joined with no separator added: prefix P and name a.jpg give
                // "Pltbn/a.jpg"; with no stored prefix the default "" leaves just "ltbn/a.jpg".
                String avatarUrl = photoFileNameBasePrefix + "ltbn/" + avatarFilename;
                Picasso.with(getActivity()).load(avatarUrl).into(ivAvatar);
            }
        }

        // Picasso loads asynchronously, so the name can appear before the picture.
        tvName.setText(mCurrentUser.getLogin());
    }

    private void initializeStrings() {
        try {
            // The first label whose getter throws ends the block: if getSettingSound throws, the
            // sound, vibrate, lights and logout texts keep whatever the layout set.
            tvNotifications.setText(strings.getSettingNotifications());
            tvSound.setText(strings.getSettingSound());
            tvVibrate.setText(strings.getSettingVibrate());
            tvLights.setText(strings.getSettingLights());
            btnLogout.setText(strings.getSettingLogout());
        } catch (Exception e) {

        }
    }

    private void loadCheckboxes() {
        // Defaults for keys never stored: notifications, sound and lights on, vibrate off.
        boolean notifications = preferences.getBoolean("notifications", true);
        boolean sound = preferences.getBoolean("sound", true);
        boolean vibrate = preferences.getBoolean("vibrate", false);
        boolean lights = preferences.getBoolean("lights", true);

        cbNotifications.setChecked(notifications);
        cbSound.setChecked(sound);
        cbVibrate.setChecked(vibrate);
        cbLights.setChecked(lights);

        // Listeners are attached only after setChecked, so loading the saved state does not
        // trigger onCheckedChanged, which would write the values back and, for sound, call
        // setStreamMute again.
        cbNotifications.setOnCheckedChangeListener(this);
        cbSound.setOnCheckedChangeListener(this);
        cbVibrate.setOnCheckedChangeListener(this);
        cbLights.setOnCheckedChangeListener(this);
    }

    private void initializeHistoryList() {

        StringArray history = new StringArray();
        List<String> values = new ArrayList<>();
        List<Long> ids = new ArrayList<>();

        // English fallbacks, kept for any entry the localized list cannot supply.
        String oneDay = "History: 1 Day";
        String oneWeek = "History: 1 Week";
        String oneMonth = "History: 1 Month";
        String all = "All";


        try {
            // The localized list is ordered all, day, week, month, while the display order puts
            // all last. With a two-entry list, get(2) throws after all and oneDay were replaced,
            // leaving week and month in English.
            all = strings.getKeepHistoryXDays().get(0);
            oneDay = strings.getKeepHistoryXDays().get(1);
            oneWeek = strings.getKeepHistoryXDays().get(2);
            oneMonth = strings.getKeepHistoryXDays().get(3);
        } catch (Exception e) {

        }

        // values and ids are parallel lists: the label at index i belongs to the id at index i, so
        // both must be added in the same order.
        values.add(oneDay);
        values.add(oneWeek);
        values.add(oneMonth);
        values.add(all);

        // Values are spans in seconds.
        ids.add(Constants.DAY);
        ids.add(Constants.WEEK);
        ids.add(Constants.MONTH);
        ids.add(Constants.ALL);

        history.setString(values);
        history.setStringID(ids);

        ddvHistory.setContent(history);
        // Falls back to Constants.ALL when no history choice has been stored.
        long id = preferences.getLong("history", Constants.ALL);
        ddvHistory.setSelectedId(id);
        ddvHistory.setOnItemClickListener(new Callbacks.DropDownViewItemSelect() {
            @Override
            public void OnDropDownViewItemSelect(long id) {
                // Each selection is saved immediately; there is no separate save step.
                preferences.putLong("history", id);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves all four checkboxes, so the view id chooses which preference to
        // write; any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.cbNotifications_SettingsFragment:
                preferences.putBoolean("notifications", isChecked);
                break;

            case R.id.cbSound_SettingsFragment:
                preferences.putBoolean("sound", isChecked);
                // Only the sound setting mutes, once per change, as mute requests add up
                refreshAudioAndVibrations();
                break;

            case R.id.cbVibrate_SettingsFragment:
                preferences.putBoolean("vibrate", isChecked);
                break;

            case R.id.cbLights_SettingsFragment:
                preferences.putBoolean("lights", isChecked);
                break;
        }
    }

    private void refreshAudioAndVibrations() {
        // Reads back the value just written rather than using isChecked: sound off mutes the
        // system stream, sound on unmutes it.
        boolean sound = preferences.getBoolean("sound", true);

        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, !sound);
    }

    @OnClick(R.id.btnLogout_SettingsFragment)
    public void onLogoutClick() {
        // The dialog is shown with an empty tag.
        LogoutDialogFragment.newInstance().show(getFragmentManager(), "");
    }
}
