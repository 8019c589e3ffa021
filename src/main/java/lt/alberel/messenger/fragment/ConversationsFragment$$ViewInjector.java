/*
 * ConversationsFragment$$ViewInjector.inject fills the target's fields straight from the inflated
 * layout, so the fragment's fields point at live views only between inject and reset. Each view is
 * looked up, cast into its field, and for the list also given a click listener. reset clears the
 * same fields inject sets.
 */
package lt.alberel.messenger.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import messenger.pxm.R;

/**
 * Binds the three views of ConversationsFragment and routes list item clicks to
 * onConversationsItemClick.
 */
public class ConversationsFragment$$ViewInjector<T extends lt.alberel.messenger.fragment.ConversationsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife names in its error if the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.lvConversations, "field 'lvConversations' and method 'onConversationsItemClick'");
    target.lvConversations = finder.castView(view, R.id.lvConversations, "field 'lvConversations'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position reaches the fragment; the parent, row view and row id are
          // dropped.
          target.onConversationsItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tvTopBar_ConversationsFragment, "field 'tvTopBar'");
    target.tvTopBar = finder.castView(view, R.id.tvTopBar_ConversationsFragment, "field 'tvTopBar'");
  }

  /**
   * Nulls the fields so the fragment keeps no reference to views of a destroyed layout.
   */
  @Override public void reset(T target) {
    target.lvConversations = null;
    target.progressBar = null;
    target.tvTopBar = null;
  }
}
