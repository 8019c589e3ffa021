/*
 * Shows a membership error dialog without a title bar; the message comes from the creation
 * arguments and the button text from the loaded strings.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import messenger.pxm.R;

public class MembershipDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.tvConfirm_MembershipDialogFragment)
    TextView tvConfirm;

    @InjectView(R.id.btnConfirm_MembershipFragmentDialog)
    Button btnConfirm;

    /**
     * The message is kept in the arguments bundle under "key_error_message", so initializeStrings
     * can still read it after the fragment is recreated.
     */
    public static MembershipDialogFragment newInstance(String errorText) {
        MembershipDialogFragment dialogFragment = new MembershipDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_error_message", errorText);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_dialog_membership, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ButterKnife.inject(this, view);

        initializeStrings();

        return view;
    }

    private void initializeStrings() {
        try {
            if (getArguments() != null) {
                // Falls back to "Membership Error" when the key is absent or holds null; a null
                // arguments bundle leaves the text from the layout.
                tvConfirm.setText(getArguments().getString("key_error_message", "Membership Error"));
            }

            // An exception here is swallowed, so the button keeps its layout text if the strings
            // lookup fails.
            btnConfirm.setText(strings.getPurchaseLinkText());
        } catch (Exception ignored) {
        }
    }
}
