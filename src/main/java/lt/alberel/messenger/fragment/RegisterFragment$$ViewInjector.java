/*
 * Binds every view field a RegisterFragment declares to the view with the matching id, looking
 * each one up in the given source and casting it to the field's type. It also attaches debounced
 * click handlers that forward taps on the birthday field and the register button to the fragment's
 * own methods. inject must run before the fragment reads any of these fields, and reset clears
 * them all again. Every binding is required, so a layout missing one of these ids fails inside
 * inject.
 */
package lt.alberel.messenger.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lt.alberel.messenger.widget.DropDownView;
import lt.alberel.messenger.widget.StyledEditText;

import messenger.pxm.R;

/**
 * The type bound T lets inject and reset assign the fragment's non-private view fields directly
 * and call its click methods without casts.
 */
public class RegisterFragment$$ViewInjector<T extends RegisterFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for views, such as the root view the fragment passes in. The
   * quoted description is used only to name the field or method in the error raised when a lookup
   * or cast fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. After castView it still holds the found view, which is
    // why the click listeners below are set on view rather than on the typed field.
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle_RegisterFragment, "field 'tvTitle'");
    // castView returns the view as the declared field type, so a TextView field here fails if the
    // layout id points at an incompatible widget.
    target.tvTitle = finder.castView(view, R.id.tvTitle_RegisterFragment, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvUsername_RegisterFragment, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tvUsername_RegisterFragment, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.etUsername_RegisterFragment, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.etUsername_RegisterFragment, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.tvEmail_RegisterFragment, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tvEmail_RegisterFragment, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.etEmail_RegisterFragment, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail_RegisterFragment, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.tvPassword_RegisterFragment, "field 'tvPassword'");
    target.tvPassword = finder.castView(view, R.id.tvPassword_RegisterFragment, "field 'tvPassword'");
    view = finder.findRequiredView(source, R.id.etPassword_RegisterFragment, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword_RegisterFragment, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.tvRepeatPassword_RegisterFragment, "field 'tvRepeatPassword'");
    target.tvRepeatPassword = finder.castView(view, R.id.tvRepeatPassword_RegisterFragment, "field 'tvRepeatPassword'");
    view = finder.findRequiredView(source, R.id.etRepeatPassword_RegisterFragment, "field 'etRepeatPassword'");
    target.etRepeatPassword = finder.castView(view, R.id.etRepeatPassword_RegisterFragment, "field 'etRepeatPassword'");
    view = finder.findRequiredView(source, R.id.tvCountry_RegisterFragment, "field 'tvCountry'");
    target.tvCountry = finder.castView(view, R.id.tvCountry_RegisterFragment, "field 'tvCountry'");
    view = finder.findRequiredView(source, R.id.ddvCountry_RegisterFragment, "field 'ddvCountry'");
    target.ddvCountry = finder.castView(view, R.id.ddvCountry_RegisterFragment, "field 'ddvCountry'");
    view = finder.findRequiredView(source, R.id.tvCity_RegisterFragment, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tvCity_RegisterFragment, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.ddvCity_RegisterFragment, "field 'ddvCity'");
    target.ddvCity = finder.castView(view, R.id.ddvCity_RegisterFragment, "field 'ddvCity'");
    view = finder.findRequiredView(source, R.id.etOtherCity_RegisterFragment, "field 'etOtherCity'");
    target.etOtherCity = finder.castView(view, R.id.etOtherCity_RegisterFragment, "field 'etOtherCity'");
    view = finder.findRequiredView(source, R.id.tvBirthday_RegisterFragment, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tvBirthday_RegisterFragment, "field 'tvBirthday'");
    // The description names both the field and the click method because this one view backs both.
    view = finder.findRequiredView(source, R.id.etBirthday_RegisterFragment, "field 'etBirthday' and method 'onBirthdayClick'");
    target.etBirthday = finder.castView(view, R.id.etBirthday_RegisterFragment, "field 'etBirthday'");
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one tap
    // opens one date picker.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is captured from the final parameter, so the listener keeps calling this same
          // fragment instance.
          target.onBirthdayClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvSex_RegisterFragment, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.tvSex_RegisterFragment, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.ddvSex_RegisterFragment, "field 'ddvSex'");
    target.ddvSex = finder.castView(view, R.id.ddvSex_RegisterFragment, "field 'ddvSex'");
    view = finder.findRequiredView(source, R.id.tvGender_RegisterFragment, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tvGender_RegisterFragment, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.ddvGender_RegisterFragment, "field 'ddvGender'");
    target.ddvGender = finder.castView(view, R.id.ddvGender_RegisterFragment, "field 'ddvGender'");
    // Unlike the other ids, this one has no fragment suffix.
    view = finder.findRequiredView(source, R.id.svMain, "field 'svMain'");
    target.svMain = finder.castView(view, R.id.svMain, "field 'svMain'");
    // The same view is both the button field and the source of register clicks.
    view = finder.findRequiredView(source, R.id.btnRegister_RegisterFragment, "field 'btnRegister' and method 'onRegisterClick'");
    target.btnRegister = finder.castView(view, R.id.btnRegister_RegisterFragment, "field 'btnRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // A tap runs the fragment's validation and, if that passes, the register request.
          target.onRegisterClick();
        }
      });
  }

  /**
   * Sets every field inject assigned back to null so the target stops referencing the views. The
   * click listeners are not detached here and stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvUsername = null;
    target.etUsername = null;
    target.tvEmail = null;
    target.etEmail = null;
    target.tvPassword = null;
    target.etPassword = null;
    target.tvRepeatPassword = null;
    target.etRepeatPassword = null;
    target.tvCountry = null;
    target.ddvCountry = null;
    target.tvCity = null;
    target.ddvCity = null;
    target.etOtherCity = null;
    target.tvBirthday = null;
    target.etBirthday = null;
    target.tvSex = null;
    target.ddvSex = null;
    target.tvGender = null;
    target.ddvGender = null;
    target.svMain = null;
    target.btnRegister = null;
  }
}
