/*
 * Binds LoginFragment's views from a layout root. inject looks up each required view by id, casts
 * it to the type of its field and stores it on the target. For the forgot-password, login and
 * register views it also installs a click listener that calls the matching handler on the target.
 * reset undoes only the field half of inject and leaves the click listeners on the views. inject
 * has to run on an inflated layout that contains all eleven ids before the target reads any of
 * these fields.
 */
package lt.alberel.messenger.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import messenger.pxm.R;

public class LoginFragment$$ViewInjector<T extends LoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field, and the handler where there is one, so a missing id
    // or a wrong view type fails with an error that points at it; findRequiredView does not hand
    // back null for an absent view.
    view = finder.findRequiredView(source, R.id.tvTitle_LoginFragment, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle_LoginFragment, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvUsername_LoginFragment, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tvUsername_LoginFragment, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.etLogin_LoginFragment, "field 'etLogin'");
    target.etLogin = finder.castView(view, R.id.etLogin_LoginFragment, "field 'etLogin'");
    view = finder.findRequiredView(source, R.id.tvPassword_LoginFragment, "field 'tvPassword'");
    target.tvPassword = finder.castView(view, R.id.tvPassword_LoginFragment, "field 'tvPassword'");
    view = finder.findRequiredView(source, R.id.etPassword_LoginFragment, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword_LoginFragment, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.tvForgotPassword_LoginFragment, "field 'tvForgotPassword' and method 'onForgotPasswordClick'");
    target.tvForgotPassword = finder.castView(view, R.id.tvForgotPassword_LoginFragment, "field 'tvForgotPassword'");
    // The listener is attached to the local view right after the cast and before view is reused
    // for the next lookup; moving this call lower would attach it to a different widget.
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap leads to one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvRememberMe_LoginFragment, "field 'tvRememberMe'");
    target.tvRememberMe = finder.castView(view, R.id.tvRememberMe_LoginFragment, "field 'tvRememberMe'");
    view = finder.findRequiredView(source, R.id.chkRememberMe_LoginFragment, "field 'chkRememberMe'");
    target.chkRememberMe = finder.castView(view, R.id.chkRememberMe_LoginFragment, "field 'chkRememberMe'");
    view = finder.findRequiredView(source, R.id.btnLogin_LoginFragment, "field 'btnLogin' and method 'onLoginButtonClick'");
    target.btnLogin = finder.castView(view, R.id.btnLogin_LoginFragment, "field 'btnLogin'");
    // Each tap of the login button runs the fragment's login handler, which saves the remember-me
    // choice and sends the login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvDontHaveAccount_LoginFragment, "field 'tvDontHaveAccount'");
    target.tvDontHaveAccount = finder.castView(view, R.id.tvDontHaveAccount_LoginFragment, "field 'tvDontHaveAccount'");
    view = finder.findRequiredView(source, R.id.btnRegister_LoginFragment, "field 'btnRegister' and method 'onRegisterClick'");
    target.btnRegister = finder.castView(view, R.id.btnRegister_LoginFragment, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
  }

  /**
   * Nulls all eleven view fields so the fragment stops holding the views once its layout is torn
   * down; the fields must not be read again until the next inject.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvUsername = null;
    target.etLogin = null;
    target.tvPassword = null;
    target.etPassword = null;
    target.tvForgotPassword = null;
    target.tvRememberMe = null;
    target.chkRememberMe = null;
    target.btnLogin = null;
    target.tvDontHaveAccount = null;
    target.btnRegister = null;
  }
}
