/*
 * Binds LogoutDialogFragment's title, question text and two buttons from its layout. Debounced
 * click listeners forward the confirm button to onLogoutClick and the cancel button to
 * onCancelClick. reset nulls the four fields but leaves the listeners on the views.
 */
package lt.alberel.messenger.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import messenger.pxm.R;

public class LogoutDialogFragment$$ViewInjector<T extends LogoutDialogFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle_LogoutDialogFragment, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle_LogoutDialogFragment, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvConfirm_LogoutDialogFragment, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tvConfirm_LogoutDialogFragment, "field 'tvConfirm'");
    // The button ids end in LogoutFragmentDialog while the text view ids end in
    // LogoutDialogFragment; each id must exist in the inflated layout or the lookup fails with the
    // quoted field name.
    view = finder.findRequiredView(source, R.id.btnConfirm_LogoutFragmentDialog, "field 'btnConfirm' and method 'onLogoutClick'");
    target.btnConfirm = finder.castView(view, R.id.btnConfirm_LogoutFragmentDialog, "field 'btnConfirm'");
    // Set before view is reassigned to the cancel button, so the listener lands on the confirm
    // button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel_LogoutFragmentDialog, "field 'btnCancel' and method 'onCancelClick'");
    target.btnCancel = finder.castView(view, R.id.btnCancel_LogoutFragmentDialog, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvConfirm = null;
    target.btnConfirm = null;
    target.btnCancel = null;
  }
}
