/*
 * Binds each view field of ContactsFragment to the view with the matching id in the source, and
 * wires the list's item clicks and four buttons' clicks to the fragment's handler methods. The
 * fragment calls inject from onCreateView, so the fields are filled before any handler or string
 * setup touches them. reset later nulls the same seven fields so the fragment stops holding those
 * views.
 */
package lt.alberel.messenger.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import messenger.pxm.R;

public class ContactsFragment$$ViewInjector<T extends ContactsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when no view with this id exists, and the description string names
    // the field and method in that error, so a layout missing any of these ids fails at inject
    // time rather than later.
    view = finder.findRequiredView(source, R.id.lvContacts, "field 'lvContacts' and method 'onContactsItemClick'");
    target.lvContacts = finder.castView(view, R.id.lvContacts, "field 'lvContacts'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position reaches the fragment; the clicked view and row id are dropped,
          // and the fragment looks the item up in its own adapter.
          target.onContactsItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSearch_ContactsFragment, "field 'btnSearch' and method 'onSearchClick'");
    target.btnSearch = finder.castView(view, R.id.btnSearch_ContactsFragment, "field 'btnSearch'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onSearchClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSearchClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnCancel_ContactsFragment, "field 'btnCancel' and method 'onCancelClick'");
    target.btnCancel = finder.castView(view, R.id.btnCancel_ContactsFragment, "field 'btnCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
    // The search field gets no listener here; the fragment attaches its own text watcher after
    // inject.
    view = finder.findRequiredView(source, R.id.etSearch_ContactsFragment, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.etSearch_ContactsFragment, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.btnAll, "field 'btnAll' and method 'onAllButtonClick'");
    target.btnAll = finder.castView(view, R.id.btnAll, "field 'btnAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAllButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnOnline, "field 'btnOnline' and method 'onOnlineButtonClick'");
    target.btnOnline = finder.castView(view, R.id.btnOnline, "field 'btnOnline'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onOnlineButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.lvContacts = null;
    target.btnSearch = null;
    target.btnCancel = null;
    target.etSearch = null;
    target.btnAll = null;
    target.btnOnline = null;
    target.progressBar = null;
  }
}
