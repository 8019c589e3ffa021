/*
 * Base dialog for screens that need the API client and stored preferences. onCreate has the
 * application inject both fields before it reads the saved Strings object through mPreferences,
 * and onDestroyView clears views bound with ButterKnife.
 */
package lt.alberel.messenger.fragment;

import android.app.DialogFragment;
import android.os.Bundle;

import butterknife.ButterKnife;

import javax.inject.Inject;

import lt.alberel.messenger.AlberelApplication;
import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.model.Strings;
import lt.alberel.messenger.utils.ComplexPreferences;

public class BaseDialogFragment extends DialogFragment {
    @Inject
    ApiController mApiController;
    @Inject
    ComplexPreferences mPreferences;

    protected Strings strings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AlberelApplication) getActivity().getApplication()).inject(this);
        strings = mPreferences.getObject("strings", Strings.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
