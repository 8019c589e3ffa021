/*
 * Runs the account registration form: it inflates the layout, binds its views, fills the labels
 * and hints from localized strings, and fills the sex and objective drop-downs from one shared
 * objective list. Countries are requested as soon as the view is built. Picking a country requests
 * its cities, and the reply decides whether a city drop-down or a free-text city field is shown.
 * Replies come back through three broadcast receivers that are registered in onResume and
 * unregistered in onPause, so only a resumed fragment handles them. A successful registration
 * switches to the login screen with the new credentials, and an error map marks the affected
 * labels in red.
 */
package lt.alberel.messenger.fragment;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lt.alberel.messenger.activity.BaseActivity;
import lt.alberel.messenger.model.GetCityResponse;
import lt.alberel.messenger.model.GetCountryResponse;
import lt.alberel.messenger.model.StringArray;
import lt.alberel.messenger.receiver.ResponseReceiver;
import lt.alberel.messenger.utils.Callbacks;
import lt.alberel.messenger.utils.Logger;
import lt.alberel.messenger.widget.DropDownView;
import lt.alberel.messenger.widget.StyledEditText;

import messenger.pxm.R;

/**
 * Implements the date-set listener so the birthday picker reports the chosen date straight back to
 * this fragment.
 */
public class RegisterFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The injected views are null until onCreateView runs the view injector.
     */
    @InjectView(R.id.tvUsername_RegisterFragment) TextView tvUsername;

    @InjectView(R.id.etUsername_RegisterFragment) StyledEditText etUsername;

    @InjectView(R.id.tvEmail_RegisterFragment) TextView tvEmail;

    @InjectView(R.id.etEmail_RegisterFragment) StyledEditText etEmail;

    @InjectView(R.id.tvPassword_RegisterFragment) TextView tvPassword;

    @InjectView(R.id.etPassword_RegisterFragment) StyledEditText etPassword;

    @InjectView(R.id.tvRepeatPassword_RegisterFragment) TextView tvRepeatPassword;

    @InjectView(R.id.etRepeatPassword_RegisterFragment) StyledEditText etRepeatPassword;

    @InjectView(R.id.tvCountry_RegisterFragment) TextView tvCountry;

    @InjectView(R.id.ddvCountry_RegisterFragment) DropDownView ddvCountry;

    @InjectView(R.id.tvCity_RegisterFragment) TextView tvCity;

    @InjectView(R.id.ddvCity_RegisterFragment) DropDownView ddvCity;

    @InjectView(R.id.etOtherCity_RegisterFragment) StyledEditText etOtherCity;

    @InjectView(R.id.tvBirthday_RegisterFragment) TextView tvBirthday;

    @InjectView(R.id.etBirthday_RegisterFragment) StyledEditText etBirthday;

    @InjectView(R.id.tvSex_RegisterFragment) TextView tvSex;

    @InjectView(R.id.ddvSex_RegisterFragment) DropDownView ddvSex;

    @InjectView(R.id.tvGender_RegisterFragment) TextView tvGender;

    @InjectView(R.id.ddvGender_RegisterFragment) DropDownView ddvGender;

    @InjectView(R.id.btnRegister_RegisterFragment) Button btnRegister;

    @InjectView(R.id.tvTitle_RegisterFragment) TextView tvTitle;

    @InjectView(R.id.svMain) ScrollView svMain;

    /**
     * Created once in onCreate and live only between onResume and onPause, so replies that arrive
     * while the fragment is paused are not handled here.
     */
    private ResponseReceiver mGetCountriesReceiver;

    private ResponseReceiver mGetCitiesReceiver;

    private ResponseReceiver mRegisterReceiver;

    /**
     * Kept zero-based as DatePicker supplies it, like the year and day below. All three stay 0
     * until a date is picked and are sent to the register call as they are.
     */
    private int mMonth;

    private int mYear;

    private int mDay;

    /**
     * Attaches an empty arguments bundle; no parameters are passed in.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle args = new Bundle();
        registerFragment.setArguments(args);
        return registerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers must exist before onResume registers them.
        initializeReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the three registrations in onResume one for one.
        mGetCountriesReceiver.unregister(getActivity());
        mGetCitiesReceiver.unregister(getActivity());
        mRegisterReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each action string must match the one the API controller uses for that reply.
        // "action.register" is also the action used for the local password error below.
        mGetCountriesReceiver.register(getActivity(), "action.get_countries");
        mGetCitiesReceiver.register(getActivity(), "action.get_cities");
        mRegisterReceiver.register(getActivity(), "action.register");
    }

    private void initializeReceivers() {
        mGetCountriesReceiver = new ResponseReceiver(new Callbacks.GetCountries() {
            @Override
            public void OnGetCountriesSuccess(GetCountryResponse getCountryResponse) {
                // The whole country list replaces the drop-down's content.
                ddvCountry.setContent(getCountryResponse.getCountries());
            }

            @Override
            public void OnGetCountriesError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });

        mGetCitiesReceiver = new ResponseReceiver(new Callbacks.GetCities() {
            @Override
            public void OnGetCitiesSuccess(GetCityResponse getCityResponse) {
                // A non-empty list shows the city drop-down. An empty list shows the free-text
                // field instead. This visibility later decides whether a city id or a city name is
                // sent.
                if (getCityResponse.getCities().getCity().size() > 0) {
                    ddvCity.setContent(getCityResponse.getCities());
                    ddvCity.setVisibility(View.VISIBLE);
                    etOtherCity.setVisibility(View.GONE);
                } else {
                    ddvCity.setVisibility(View.GONE);
                    etOtherCity.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnGetCitiesError(String error) {
                // City lookup failures only show a toast and leave the current city widgets as
                // they are.
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

            }
        });

        mRegisterReceiver = new ResponseReceiver(new Callbacks.Register() {
            // Opens the login screen with the username and password reported on success.
            @Override
            public void OnRegisterSuccess(String username, String password) {
                ((BaseActivity)getActivity()).switchContent(LoginFragment.newInstance(username, password));
            }

            @Override
            public void OnRegisterError(HashMap<String, String> errors) {
                // Server and local validation errors both end up here.
                handleRegisterError(errors);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        // Injection must come first because populateContent and initializeStrings both use the
        // bound views.
        ButterKnife.inject(this, rootView);
        populateContent();
        initializeStrings();
        return rootView;
    }

    private void initializeStrings() {
        // If any getter throws, for example because the strings are not loaded, every label after
        // that point keeps its layout text.
        try {
            tvTitle.setText(strings.getTblHdrCreateNewAccount());

            tvUsername.setText(strings.getTblHdrUsername());
            etUsername.setHint(strings.getEnterUsername());

            tvEmail.setText(strings.getTblHdrEmail());
            etEmail.setHint(strings.getEnterEmail());

            tvPassword.setText(strings.getTblHdrPassword());
            etPassword.setHint(strings.getEnterPassword());

            tvRepeatPassword.setText(strings.getTblHdrPasswordConf());
            // The repeat field reuses the enter-password hint.
            etRepeatPassword.setHint(strings.getEnterPassword());

            tvCountry.setText(strings.getTblHdrCountry());
            ddvCountry.setHint(strings.getTblHdrCountry());

            tvCity.setText(strings.getTblHdrCity());
            ddvCity.setHint(strings.getEnterCity());

            etOtherCity.setHint(strings.getEnterCity());

            tvSex.setText(strings.getTblHdrSex());
            ddvSex.setHint(strings.getEnterSex());

            tvGender.setText(strings.getTblHdrSeeksFor());
            ddvGender.setHint(strings.getIAmLookingFor());

            tvBirthday.setText(strings.getTblHdrBirthDate());
            etBirthday.setHint(strings.getEnterBirthDate());

            btnRegister.setText(strings.getBtnCreateAccount());
        } catch (Exception e) {

        }
    }

    private void populateContent() {
        // The reply reaches ddvCountry only through mGetCountriesReceiver, so it is handled only
        // once the fragment has resumed.
        mApiController.getCountries();
        ddvCountry.setOnItemClickListener(new Callbacks.DropDownViewItemSelect() {
            @Override
            public void OnDropDownViewItemSelect(long itemId) {
                // Each selection fetches that country's cities. The reply then toggles between
                // ddvCity and etOtherCity.
                mApiController.getCities(itemId);
            }
        });
        try {
            // If the objective list has fewer than four entries, the slice throws before ddvGender
            // is set, and both drop-downs stay empty.
            ddvSex.setContent(getSexValuesFromStrings(strings.getObjective()));
            ddvGender.setContent(strings.getObjective());
        } catch (Exception e) {

        }
    }

    // The sex options are the entries at positions 1..3 of the objective list
    private StringArray getSexValuesFromStrings(StringArray objective) {
        // Copies ids and texts from the same indexes into two parallel lists, so id i still pairs
        // with text i. For example, an objective list of five entries yields entries 1, 2 and 3,
        // and entry 0 is skipped.
        StringArray stringArray = new StringArray();
        List<Long> itemIdList = new ArrayList<>();
        List<String> itemValueList = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            itemIdList.add(objective.getStringID().get(i));
            itemValueList.add(objective.getString().get(i));
        }
        stringArray.setStringID(itemIdList);
        stringArray.setString(itemValueList);
        return stringArray;
    }

    @OnClick(R.id.etBirthday_RegisterFragment)
    public void onBirthdayClick() {
        // Passing this as the listener routes the picked date to onDateSet. The dialog is shown
        // with an empty tag.
        DatePickerDialogFragment datePickerDialogFragment = DatePickerDialogFragment.newInstance(this);
        datePickerDialogFragment.show(getFragmentManager(), "");
    }

    @OnClick(R.id.btnRegister_RegisterFragment)
    public void onRegisterClick() {
        processValidationAndRegistration();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Starts from the current time and overwrites only the date fields. For example, year
        // 1990, month 4 and day 7 format as "07.05.90", because Calendar months are zero-based.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // A fixed locale keeps the pattern's output independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy", Locale.ENGLISH);
        etBirthday.setText(sdf.format(calendar.getTime()));
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    private void processValidationAndRegistration() {
        String username = etUsername.getText();
        String email = etEmail.getText();
        String password = etPassword.getText();
        String repeatPassword = etRepeatPassword.getText();
        long objectiveId = ddvGender.getSelectedId();
        long countryId = ddvCountry.getSelectedId();
        long sexId = ddvSex.getSelectedId();
        Long cityId = null;
        String cityName = null;
        // A visible free-text field sends a city name with a null id, and a visible drop-down
        // sends its id with a null name. If neither is visible, both stay null.
        if (etOtherCity.getVisibility() == View.VISIBLE) {
            cityName = etOtherCity.getText();
        } else if (ddvCity.getVisibility() == View.VISIBLE) {
            cityId = ddvCity.getSelectedId();
        }
        // The local check rejects a mismatch only when the password is non-empty. "abc" against
        // "abd" is rejected here, but "" against "x" is still sent to the server.
        if (!password.equals(repeatPassword) && !password.isEmpty()) {
            HashMap<String, String> errors = new HashMap<>();
            // The "password" key makes handleRegisterError mark the password label.
            errors.put("password", getString(R.string.general_error_code));
            try {
                // The error goes to the API controller under the register action, the same action
                // mRegisterReceiver listens on. A failure here is only logged.
                mApiController.handleError(errors, "action.register");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        } else {
            // A birthday that was never picked is sent as day, month and year 0.
            mApiController.register(username, email, password, mDay, mMonth, mYear, countryId, cityId, cityName, objectiveId, sexId);
        }
    }

    private void handleRegisterError(HashMap<String, String> errors) {
        // A request-level error only adds a toast; the field checks below still run.
        if (errors.containsKey("key_request_errors")) {
            String error = errors.get("key_request_errors");
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
        // Labels without an error get their default text and colour back, so markings from an
        // earlier attempt are cleared.
        Resources resources = getResources();
        if (errors.containsKey("objective_ids")) {
            // Every matching field scrolls the view again, so the last match in this sequence
            // decides where the view stops. With errors on both sex and email, it stops at
            // tvEmail.
            svMain.scrollTo(0, tvGender.getTop());
            String error = errors.get("objective_ids");
            tvGender.setText(error);
            tvGender.setTextColor(Color.RED);
        } else {
            // Restores text from app resources, not from the localized strings set in
            // initializeStrings.
            tvGender.setText(R.string.gender_text);
            tvGender.setTextColor(resources.getColor(R.color.contact_name_color));
        }
        if (errors.containsKey("sex")) {
            svMain.scrollTo(0, tvSex.getTop());
            String error = errors.get("sex");
            tvSex.setText(error);
            tvSex.setTextColor(Color.RED);
        } else {
            tvSex.setText(R.string.sex_text);
            tvSex.setTextColor(resources.getColor(R.color.contact_name_color));
        }
        if (errors.containsKey("city_id")) {
            svMain.scrollTo(0, tvCity.getTop());
            String error = errors.get("city_id");
            tvCity.setText(error);
            tvCity.setTextColor(Color.RED);
        } else {
            tvCity.setText(R.string.city_text);
            tvCity.setTextColor(resources.getColor(R.color.contact_name_color));
        }
        if (errors.containsKey("country_id")) {
            svMain.scrollTo(0, tvCountry.getTop());
            String error = errors.get("country_id");
            tvCountry.setText(error);
            tvCountry.setTextColor(Color.RED);
        } else {
            tvCountry.setText(R.string.country_text);
            tvCountry.setTextColor(resources.getColor(R.color.contact_name_color));
        }
        if (errors.containsKey("password")) {
            svMain.scrollTo(0, tvPassword.getTop());
            String error = errors.get("password");
            tvPassword.setText(error);
            tvPassword.setTextColor(Color.RED);
        } else {
            tvPassword.setText(R.string.password_text);
            tvPassword.setTextColor(resources.getColor(R.color.contact_name_color));
        }
        if (errors.containsKey("email")) {
            svMain.scrollTo(0, tvEmail.getTop());
            String error = errors.get("email");
            tvEmail.setText(error);
            tvEmail.setTextColor(Color.RED);
        } else {
            tvEmail.setText(R.string.email_text);
            tvEmail.setTextColor(resources.getColor(R.color.contact_name_color));
        }
        if (errors.containsKey("username")) {
            svMain.scrollTo(0, tvUsername.getTop());
            String error = errors.get("username");
            tvUsername.setText(error);
            tvUsername.setTextColor(Color.RED);
        } else {
            tvUsername.setText(R.string.username_text);
            tvUsername.setTextColor(resources.getColor(R.color.contact_name_color));
        }
    }
}
