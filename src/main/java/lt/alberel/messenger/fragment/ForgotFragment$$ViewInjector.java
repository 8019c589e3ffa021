/*
 * ForgotFragment$$ViewInjector.inject sets the target's four view fields from the inflated layout
 * and connects the restore button to the fragment. Each view must exist and have the field's type,
 * or injection fails with the quoted description. Taps reach onRestoreClick through a debouncing
 * listener. reset nulls the same four fields so the fragment keeps no reference to views of a
 * destroyed layout.
 */
package lt.alberel.messenger.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lt.alberel.messenger.widget.StyledEditText;

import messenger.pxm.R;

public class ForgotFragment$$ViewInjector<T extends lt.alberel.messenger.fragment.ForgotFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etEmail_ForgotFragment, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail_ForgotFragment, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.tvTitle_ForgotFragment, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle_ForgotFragment, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvEmail_ForgotFragment, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tvEmail_ForgotFragment, "field 'tvEmail'");
    // The description names both the field and the click method, because this view serves both.
    view = finder.findRequiredView(source, R.id.btnRestore_ForgotFragment, "field 'btnRestore' and method 'onRestoreClick'");
    target.btnRestore = finder.castView(view, R.id.btnRestore_ForgotFragment, "field 'btnRestore'");
    // ButterKnife's debouncing listener drops a tap that follows too closely on the previous one,
    // so a quick double tap calls onRestoreClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRestoreClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.etEmail = null;
    target.tvTitle = null;
    target.tvEmail = null;
    target.btnRestore = null;
  }
}
