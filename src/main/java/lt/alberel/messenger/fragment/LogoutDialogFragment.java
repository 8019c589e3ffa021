/*
 * Shows a yes/no logout confirmation. Yes asks the API controller to log out, and the result comes
 * back through a ResponseReceiver on "action.logout" that calls this fragment's Callbacks.Logout
 * methods; the receiver is registered only while the dialog is resumed. On success the saved
 * session keys are removed and LoginActivity replaces the host activity. On error a toast shows,
 * except for one error value, and No just dismisses.
 */
package lt.alberel.messenger.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import lt.alberel.messenger.activity.LoginActivity;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.utils.Callbacks;

import messenger.pxm.R;

/**
 * Dialog showing to confirm user if he really wants to log out.
 */
public class LogoutDialogFragment extends BaseDialogFragment implements Callbacks.Logout {

    @InjectView(R.id.tvTitle_LogoutDialogFragment)
    TextView tvTitle;

    @InjectView(R.id.tvConfirm_LogoutDialogFragment)
    TextView tvConfirm;

    @InjectView(R.id.btnConfirm_LogoutFragmentDialog)
    Button btnConfirm;

    @InjectView(R.id.btnCancel_LogoutFragmentDialog)
    Button btnCancel;

    private ResponseReceiver mLogoutReceiver;

    public static LogoutDialogFragment newInstance() {
        return new LogoutDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment itself is the callback, so LogoutSuccess and LogoutError run on this
        // instance.
        mLogoutReceiver = new ResponseReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogoutReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogoutReceiver.register(getActivity(), "action.logout");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_dialog_logout, container, false);
        // The title bar is removed before the dialog's content is set, which Window.requestFeature
        // requires; the layout's own title view takes its place.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ButterKnife.inject(this, view);

        initializeStrings();

        return view;
    }

    private void initializeStrings() {
        // Any exception leaves the remaining labels with their layout text.
        try {
            tvTitle.setText(strings.getSettingLogout());
            tvConfirm.setText(strings.getSettingQuestion());
            btnConfirm.setText(strings.getBtnYes());
            btnCancel.setText(strings.getBtnNo());
        } catch (Exception ignored) {
        }
    }

    @OnClick(R.id.btnConfirm_LogoutFragmentDialog)
    public void onLogoutClick() {
        // The dialog stays open until the broadcast result arrives.
        mApiController.logout();
    }

    @OnClick(R.id.btnCancel_LogoutFragmentDialog)
    public void onCancelClick() {
        dismiss();
    }

    @Override
    public void LogoutSuccess() {
        logout();
    }

    @Override
    public void LogoutError(String error) {
        // The exact value "load_from_database" is not shown to the user; any other message is
        // toasted and the dialog stays open. The error must be non-null for equals to be called.
        if (!error.equals("load_from_database")) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

    private void logout() {

        // Clears the four keys of the last session before leaving, so LoginActivity starts without
        // them; the remember-me username that the login screen saves under another key is kept.
        mPreferences.remove("last_login_response");
        mPreferences.remove("last_logged_in_user");
        mPreferences.remove("last_member_id");
        mPreferences.remove("last_session_id");

        startActivity(LoginActivity.newIntent(getActivity()));
        getActivity().finish();
    }
}
