package lt.alberel.messenger.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import lt.alberel.messenger.widget.SmiledTextView;

import messenger.pxm.R;

/**
 * Same lookup as for ChatAdapter's holder; all four ids must exist in whichever layout the holder
 * is built from, or findRequiredView fails.
 */
public class ChatCursorAdapter$ViewHolder$$ViewInjector<T extends ChatCursorAdapter.ViewHolder> implements ButterKnife.Injector<T> {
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
   * Clears the references so a reset holder keeps none of the row's views.
   */
  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.ivStatus = null;
    target.tvDate = null;
    target.tvContent = null;
  }
}
