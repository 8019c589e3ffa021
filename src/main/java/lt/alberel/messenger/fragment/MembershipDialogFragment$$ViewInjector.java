/*
 * Binds the membership dialog's message text and button from its layout and clears both fields in
 * reset. Unlike the other view binders here, it attaches no click listener, so this binding gives
 * the button no action.
 */
package lt.alberel.messenger.fragment;

import android.view.View;

import butterknife.ButterKnife;

import messenger.pxm.R;

public class MembershipDialogFragment$$ViewInjector<T extends MembershipDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvConfirm_MembershipDialogFragment, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tvConfirm_MembershipDialogFragment, "field 'tvConfirm'");
    view = finder.findRequiredView(source, R.id.btnConfirm_MembershipFragmentDialog, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btnConfirm_MembershipFragmentDialog, "field 'btnConfirm'");
  }

  @Override public void reset(T target) {
    target.tvConfirm = null;
    target.btnConfirm = null;
  }
}
