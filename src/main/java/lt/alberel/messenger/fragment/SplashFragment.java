/*
 * Startup screen that refreshes the configuration, downloads smiles and any strings not yet
 * stored, and then either resumes a remembered session or moves to the login screen. Four
 * broadcast receivers are created once in onCreate, registered for their actions in onResume and
 * unregistered in onPause. onResume starts the chain with refreshConfig, whose success or error
 * calls requestSync, and each download result sets its completion flag and calls tryAutoLogin.
 * Once both flags are set, tryAutoLogin calls refreshSession or shows LoginFragment; a login
 * result either opens MainActivity in a cleared task or shows the error and LoginFragment.
 */
package lt.alberel.messenger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import lt.alberel.messenger.activity.BaseActivity;
import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.utils.Callbacks;

import messenger.pxm.R;

public class SplashFragment extends BaseFragment{

    private ResponseReceiver mLoginResponseReceiver;
    private ResponseReceiver mGetStringsReceiver;
    private ResponseReceiver mGetSmilesReceiver;
    private ResponseReceiver mRefreshConfigReceiver;

    /**
     * Set by success and error alike, and for strings also by requestSync when they are cached;
     * nothing resets them, so once both are true every later download result runs tryAutoLogin
     * again.
     */
    private boolean getStringsCompleted;
    private boolean getSmilesCompleted;

    public static SplashFragment newInstance() {
        SplashFragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SplashFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receivers are created here only once, so each resume and pause registers and
        // unregisters the same objects.
        initializeReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Results broadcast while the fragment is paused are not received by it.
        mLoginResponseReceiver.unregister(getActivity());
        mGetStringsReceiver.unregister(getActivity());
        mGetSmilesReceiver.unregister(getActivity());
        mRefreshConfigReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        mLoginResponseReceiver.register(getActivity(), "action.login");
        mGetStringsReceiver.register(getActivity(), "action.get_strings");
        mGetSmilesReceiver.register(getActivity(), "action.get_smiles");
        mRefreshConfigReceiver.register(getActivity(), "action.refresh_config");

        // Called after the receivers are registered so its result is not missed; every resume
        // restarts the whole startup chain.
        mApiController.refreshConfig();
    }

    private void initializeReceivers() {
        mLoginResponseReceiver = new ResponseReceiver(new Callbacks.Login() {
            @Override
            public void OnLoginSuccess(LoginResponse loginResponse) {
                Intent mainActivityIntent = MainActivity.newIntent(getActivity());
                // NEW_TASK with CLEAR_TASK removes the splash activity from the back stack, so
                // pressing back from the main screen does not return here.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainActivityIntent);
                getActivity().finish();
            }

            @Override
            public void OnLoginError(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // The stored login no longer works, so the user logs in by hand
                ((BaseActivity) getActivity()).switchContent(LoginFragment.newInstance());
            }
        });

        mGetStringsReceiver = new ResponseReceiver(new Callbacks.GetStrings() {
            @Override
            public void OnGetStringsSuccess() {
                getStringsCompleted = true;
                tryAutoLogin();
            }

            @Override
            public void OnGetStringsError(String message) {
                // The toast appears only when no strings were stored before; with stored strings
                // the failure stays silent.
                if (!preferences.contains("strings")) {
                    Toast.makeText(getActivity(), "Localization download error", Toast.LENGTH_SHORT).show();
                }

                // An error still counts as completion so startup does not wait forever on a failed
                // download.
                getStringsCompleted = true;
                tryAutoLogin();
            }
        });

        mGetSmilesReceiver = new ResponseReceiver(new Callbacks.GetSmiles() {
            @Override
            public void GetSmilesSuccess() {
                getSmilesCompleted = true;
                tryAutoLogin();
            }

            @Override
            public void GetSmilesError(String message) {
                if (!preferences.contains("key_smiles")) {
                    Toast.makeText(getActivity(), "Smiles download error", Toast.LENGTH_SHORT).show();
                }

                getSmilesCompleted = true;
                tryAutoLogin();
            }
        });

        mRefreshConfigReceiver = new ResponseReceiver(new Callbacks.RefreshConfig() {
            @Override
            public void RefreshConfigSuccess() {
                // Success and failure both continue, so a failed config refresh does not block
                // startup.
                requestSync();
            }

            @Override
            public void RefreshConfigError(String message) {
                requestSync();
            }
        });
    }

    private void requestSync() {
        mApiController.getSmiles();

        // Strings are requested only when none are stored; otherwise they are marked done at once
        // and only the smiles result is awaited.
        if (!preferences.contains("strings")) {
            mApiController.getStrings();
        } else {
            getStringsCompleted = true;
        }
    }

    private void tryAutoLogin() {
        // Runs after each download result and does nothing until both flags are true.
        if (getStringsCompleted && getSmilesCompleted) {
            boolean rememberMe = preferences.getBoolean("key_remember_me", false);
            String lastUsername = preferences.getString("last_logged_in_user", null);

            // Both the remember-me flag and a saved username are required: remember-me on with no
            // saved username still goes to the login screen.
            if (lastUsername != null && rememberMe) {
                mApiController.refreshSession();
            } else {
                ((BaseActivity) getActivity()).switchContent(LoginFragment.newInstance());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ButterKnife.inject(this, view);

        return view;
    }
}
