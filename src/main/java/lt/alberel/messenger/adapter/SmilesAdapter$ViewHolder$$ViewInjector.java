/*
 * Binds the smile grid cell's ImageView: inject looks up R.id.ivSmile in the source view, failing
 * if it is absent, and casts it into the holder's field, while reset sets that field back to null.
 */
package lt.alberel.messenger.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import messenger.pxm.R;

public class SmilesAdapter$ViewHolder$$ViewInjector<T extends SmilesAdapter.ViewHolder>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivSmile, "field 'ivSmile'");
    target.ivSmile = finder.castView(view, R.id.ivSmile, "field 'ivSmile'");
  }

  @Override public void reset(T target) {
    target.ivSmile = null;
  }
}
