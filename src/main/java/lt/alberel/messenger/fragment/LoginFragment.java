/*
 * Runs the login screen: it fills the username and password boxes from saved preferences, the
 * account manager or the creation arguments, and on the login button saves the remember-me choice
 * and asks the API controller to log in. Results come back as broadcasts: a login success starts a
 * download of localized strings, and either outcome of that download starts MainActivity in a new
 * task and finishes this one. An inner receiver watches connectivity and, on the first connected
 * state after a disconnection, refreshes config and fetches smiles when none are stored. All three
 * receivers are registered in onResume and unregistered in onPause, so results only reach the
 * fragment while it is resumed.
 */
package lt.alberel.messenger.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import lt.alberel.messenger.activity.BaseActivity;
import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.utils.Callbacks;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.widget.StyledEditText;

import messenger.pxm.R;

/**
 * Login screen of the application.
 */
public class LoginFragment extends BaseFragment {

    @InjectView(R.id.tvTitle_LoginFragment)
    TextView tvTitle;

    @InjectView(R.id.tvUsername_LoginFragment)
    TextView tvUsername;

    @InjectView(R.id.etLogin_LoginFragment)
    StyledEditText etLogin;

    @InjectView(R.id.tvPassword_LoginFragment)
    TextView tvPassword;

    @InjectView(R.id.etPassword_LoginFragment)
    StyledEditText etPassword;

    @InjectView(R.id.tvForgotPassword_LoginFragment)
    TextView tvForgotPassword;

    @InjectView(R.id.tvRememberMe_LoginFragment)
    TextView tvRememberMe;

    @InjectView(R.id.chkRememberMe_LoginFragment)
    CheckBox chkRememberMe;

    @InjectView(R.id.btnLogin_LoginFragment)
    Button btnLogin;

    @InjectView(R.id.tvDontHaveAccount_LoginFragment)
    TextView tvDontHaveAccount;

    @InjectView(R.id.btnRegister_LoginFragment)
    TextView btnRegister;

    /**
     * Both ResponseReceivers are created once in onCreate and reused across every resume/pause
     * cycle; this one carries login results, the next one the strings download that follows a
     * successful login.
     */
    private ResponseReceiver mLoginResponseReceiver;
    private ResponseReceiver mGetStringsReceiver;

    /**
     * Created together with the fragment, so its connected flag survives pauses and is reset only
     * by a disconnect broadcast.
     */
    private InternetStateReceiver mInternetStateReceiver = new InternetStateReceiver();

    /**
     * The empty bundle carries no username or password keys, so fillLoginFields keeps the saved
     * values.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both keys are always put, so fillLoginFields lets these values take precedence over the
     * saved username and password.
     */
    public static LoginFragment newInstance(String username, String password) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_username", username);
        bundle.putString("key_password", password);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are built here rather than in onResume so that onPause unregisters the
        // same instances that onResume registered.
        initializeReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoginResponseReceiver.unregister(getActivity());
        mInternetStateReceiver.unregister(getActivity());
        mGetStringsReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each ResponseReceiver listens only for its given action name; a result broadcast while
        // the fragment is paused is not delivered here.
        mLoginResponseReceiver.register(getActivity(), "action.login");
        mInternetStateReceiver.register(getActivity());
        mGetStringsReceiver.register(getActivity(), "action.get_strings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Injection must come before the three init calls, because all of them read the injected
        // views.
        ButterKnife.inject(this, view);

        initializeRememberCheckbox();
        initializeStrings();
        fillLoginFields();

        return view;
    }

    private void initializeReceivers() {
        // A successful login does not open the main screen directly; it chains a strings request,
        // and the result of that request on mGetStringsReceiver does the navigation.
        mLoginResponseReceiver = new ResponseReceiver(new Callbacks.Login() {
            @Override
            public void OnLoginSuccess(LoginResponse loginResponse) {
                mApiController.getStrings();

            }

            @Override
            public void OnLoginError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });

        mGetStringsReceiver = new ResponseReceiver(new Callbacks.GetStrings() {
            @Override
            public void OnGetStringsSuccess() {
                Intent i = MainActivity.newIntent(getActivity());
                // NEW_TASK with CLEAR_TASK removes the login task, so pressing back in
                // MainActivity does not come back here; finish() also ends the host activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                getActivity().finish();
            }

            @Override
            public void OnGetStringsError(String error) {
                // The warning shows only when no cached copy exists under "strings"; with an older
                // copy the error is silent, and in both cases the app proceeds to MainActivity.
                if (!preferences.contains("strings")) {
                    Toast.makeText(getActivity(), "Localization download error", Toast.LENGTH_SHORT).show();
                }

                Intent i = MainActivity.newIntent(getActivity());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                getActivity().finish();
            }
        });
    }

    private void initializeRememberCheckbox() {
        boolean checked = preferences.getBoolean("key_remember_me", false);
        // The stored choice is applied before the listener is set, so restoring it does not write
        // back to preferences; after that each toggle is saved at once.
        chkRememberMe.setChecked(checked);
        chkRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                preferences.putBoolean("key_remember_me", checked);
            }
        });
    }

    private void initializeStrings() {
        // Any exception is swallowed: labels set before the failure keep their new text and the
        // rest keep the text from the layout.
        try {
            tvTitle.setText(strings.getTblHdrLogin());
            tvUsername.setText(strings.getTblHdrUsername());
            etLogin.setHint(strings.getEnterUsername());

            tvPassword.setText(strings.getTblHdrPassword());
            etPassword.setHint(strings.getEnterPassword());

            tvForgotPassword.setText(strings.getForgotPassword());
            tvRememberMe.setText(strings.getRememberLoginInfo());

            btnLogin.setText(strings.getBtnLogin());
            btnRegister.setText(strings.getBtnCreateAccount());
            tvDontHaveAccount.setText(strings.getDontHaveAccountRegister());

        } catch (Exception ignored) {
        }
    }

    private void fillLoginFields() {

        String savedLogin = preferences.getString("key_saved_username", "");
        // The password of a remembered login is the one that the account manager keeps for it
        Account account = mApiController.getCurrentAccountByName(savedLogin);
        // When no account matches the saved name, the password box is set to the empty string.
        String savedPassword = account == null ? "" : AccountManager.get(getActivity()).getPassword(account);
        etLogin.setText(savedLogin);
        etPassword.setText(savedPassword);

        // Arguments from newInstance(username, password) override the saved values; both keys must
        // be present, so a bundle with only one of them leaves the saved pair in place.
        Bundle args = getArguments();
        if (args != null && args.containsKey("key_username") && args.containsKey("key_password")) {
            etLogin.setText(args.getString("key_username"));
            etPassword.setText(args.getString("key_password"));
        }

    }

    @OnClick(R.id.btnLogin_LoginFragment)
    public void onLoginButtonClick() {
        String login = etLogin.getText();
        String password = etPassword.getText();

        // With remember-me on, only the username goes to preferences; in both branches any old
        // "key_saved_password" entry is removed.
        if (chkRememberMe.isChecked()) {
            preferences.putString("key_saved_username", login);
            preferences.remove("key_saved_password"); // kept by the account manager, not in plain text
        } else {
            preferences.remove("key_saved_username");
            preferences.remove("key_saved_password");
        }

        // The request is sent whatever the checkbox state; its result arrives later through
        // mLoginResponseReceiver.
        mApiController.login(login, password);
    }

    /**
     * The host must be a BaseActivity or the cast fails; the forgot-password screen replaces this
     * one in the host.
     */
    @OnClick(R.id.tvForgotPassword_LoginFragment)
    public void onForgotPasswordClick() {
        ((BaseActivity) getActivity()).switchContent(ForgotFragment.newInstance());
    }

    /**
     * The same cast rule holds here; the registration screen replaces this one in the host.
     */
    @OnClick(R.id.btnRegister_LoginFragment)
    public void onRegisterClick() {
        ((BaseActivity) getActivity()).switchContent(RegisterFragment.newInstance());
    }

    /**
     * Handles connectivity broadcasts for this fragment; firstConnect makes the refresh happen
     * once per connected period rather than on every broadcast.
     */
    class InternetStateReceiver extends BroadcastReceiver {

        private final String TAG = InternetStateReceiver.class.getCanonicalName();

        private boolean firstConnect = true;

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the
            // current network state to onReceive at once.
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            // Must follow a matching register, because unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered.
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // This local reads preferences through the broadcast's context and hides the
            // fragment's own preferences field inside onReceive.
            ComplexPreferences preferences = ComplexPreferences.getDefaultComplexPreferences(context);

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // Example: a connected broadcast with firstConnect true refreshes config, fetches
            // smiles if "key_smiles" is absent, and clears the flag. A second connected broadcast
            // then does nothing. A disconnected or null network sets the flag back, so the next
            // connection refreshes again.
            if (activeNetInfo != null && activeNetInfo.isConnected() && firstConnect) {
                mApiController.refreshConfig();


                if (!preferences.contains("key_smiles")) {
                    mApiController.getSmiles();

                }

                firstConnect = false;
            } else if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                firstConnect = true;
            }
        }
    }
}
