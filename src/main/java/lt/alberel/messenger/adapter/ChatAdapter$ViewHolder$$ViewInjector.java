/*
 * Fills the four view fields of a ChatAdapter.ViewHolder from a source through a ButterKnife
 * Finder, and clears them again. inject looks up each id as a required view and casts it to the
 * field's type. reset sets all four fields back to null.
 */
package lt.alberel.messenger.adapter;

import android.view.View;

import butterknife.ButterKnife;

import messenger.pxm.R;

public class ChatAdapter$ViewHolder$$ViewInjector<T extends ChatAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name appears in the error that is raised when this id is missing from the
    // source.
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.ivStatus, "field 'ivStatus'");
    target.ivStatus = finder.castView(view, R.id.ivStatus, "field 'ivStatus'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
  }

  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.ivStatus = null;
    target.tvDate = null;
    target.tvContent = null;
  }
}
