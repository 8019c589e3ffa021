/*
 * Base for the app's fragments that need the API client, audio manager and preferences. onCreate
 * runs injection through the application first, because reading the cached Strings from
 * preferences needs the injected field. onDestroyView then resets ButterKnife bindings, so the
 * fragment holds no views after they are destroyed.
 */
package lt.alberel.messenger.fragment;

import android.app.Fragment;
import android.media.AudioManager;
import android.os.Bundle;

import butterknife.ButterKnife;

import javax.inject.Inject;

import lt.alberel.messenger.AlberelApplication;
import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.model.Strings;
import lt.alberel.messenger.utils.ComplexPreferences;

public class BaseFragment extends Fragment {
    @Inject
    ApiController mApiController;
    @Inject
    AudioManager audioManager;
    @Inject
    ComplexPreferences preferences;

    protected Strings strings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AlberelApplication) getActivity().getApplication()).inject(this);
        strings = preferences.getObject("strings", Strings.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
