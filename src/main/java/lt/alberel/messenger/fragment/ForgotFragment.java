/*
 * Asks the API to send a password-restore email for the address typed into the field. The reply
 * receiver is built in onCreate, so it exists before onResume registers it for
 * action.restore_password and onPause unregisters it. A button tap passes the field's text to
 * mApiController. Success switches the activity back to LoginFragment and shows a confirmation
 * toast, and an error shows the returned message. The visible texts come from strings, with the
 * layout's own texts kept if that lookup throws.
 */
package lt.alberel.messenger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import lt.alberel.messenger.activity.BaseActivity;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.utils.Callbacks;
import lt.alberel.messenger.widget.StyledEditText;

import messenger.pxm.R;

public class ForgotFragment extends BaseFragment {

    @InjectView(R.id.etEmail_ForgotFragment)StyledEditText etEmail;
    @InjectView(R.id.tvTitle_ForgotFragment)TextView tvTitle;
    @InjectView(R.id.tvEmail_ForgotFragment)TextView tvEmail;
    @InjectView(R.id.btnRestore_ForgotFragment)Button btnRestore;

    private ResponseReceiver mForgotResponseReceiver;

    public static ForgotFragment newInstance(){
        ForgotFragment fragment = new ForgotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();

        mForgotResponseReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        mForgotResponseReceiver.register(getActivity(), "action.restore_password");
    }

    private void initializeReceivers() {
        mForgotResponseReceiver = new ResponseReceiver(new Callbacks.RestorePassword() {
            @Override
            public void OnRestorePasswordSuccess() {
                // Fallback text, used when the localized message cannot be read.
                String successMessage = "Check your email";
                try{
                    successMessage = strings.getMessagePasswordSuccessfullySent();
                }catch(Exception ex){

                }
                ((BaseActivity)getActivity()).switchContent(LoginFragment.newInstance());
                // getActivity() is called after switchContent, so the toast relies on the fragment
                // still being attached at that point.
                Toast.makeText(getActivity(), successMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnRestorePasswordError(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot, container, false);
        ButterKnife.inject(this, view);

        initializeStrings();

        return view;
    }

    /**
     * All four texts share one try block, so an exception from any lookup skips the setters after
     * it.
     */
    private void initializeStrings(){
        try{
            tvTitle.setText(strings.getForgotPassword());
            tvEmail.setText(strings.getTblHdrEmail());
            etEmail.setHint(strings.getForgotInstructions());
            btnRestore.setText(strings.getBtnSendPassword());
        }catch(Exception ex){}
    }

    @OnClick(R.id.btnRestore_ForgotFragment)
    public void onRestoreClick(){
        // The text goes to the API as typed; this method does no validation.
        mApiController.restorePassword(etEmail.getText());
    }
}
