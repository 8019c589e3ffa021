package lt.alberel.messenger.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import lt.alberel.messenger.widget.SmiledTextView;

import messenger.pxm.R;

/**
 * Looks up the four holder fields by id; findRequiredView fails when a layout lacks one of them,
 * so both message layouts need all four ids.
 */
public class ChatAdapter$ViewHolder$$ViewInjector<T extends ChatAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = (View) finder.findRequiredView(source, R.id.ivStatus, "field 'ivStatus'");
    target.ivStatus = (ImageView) finder.castView(view, R.id.ivStatus, "field 'ivStatus'");
    view = (View) finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = (View) finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = (SmiledTextView) finder.castView(view, R.id.tvContent, "field 'tvContent'");
  }

  /**
   * Drops every view reference so the holder no longer keeps the row's views.
   */
  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.ivStatus = null;
    target.tvDate = null;
    target.tvContent = null;
  }
}
