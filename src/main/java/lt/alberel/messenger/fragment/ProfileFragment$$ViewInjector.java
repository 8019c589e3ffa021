/*
 * Binds every view field of a ProfileFragment to the view with the matching id inside a source,
 * and routes taps on the two buttons to the fragment's AddFriend and writeMessage methods. inject
 * has to run before the fragment reads any of these fields. reset puts the same thirteen fields
 * back to null so the fragment stops holding those views.
 */
package lt.alberel.messenger.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import messenger.pxm.R;

public class ProfileFragment$$ViewInjector<T extends ProfileFragment> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two calls. findRequiredView looks the id up in source and throws if it is
   * missing, so a layout lacking any of these ids stops injection at that field. castView then
   * casts the view to the field's declared type; the quoted text only names the field in error
   * messages.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // This variable is reused for every lookup. For the two buttons it must still hold the button
    // when setOnClickListener runs below.
    View view;
    view = finder.findRequiredView(source, R.id.ivAvatar_ProfileFragment, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.ivAvatar_ProfileFragment, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvName_ProfileFragment, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName_ProfileFragment, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvActive_ProfileFragment, "field 'tvActive'");
    target.tvActive = finder.castView(view, R.id.tvActive_ProfileFragment, "field 'tvActive'");
    view = finder.findRequiredView(source, R.id.tvCountry_ProfileFragment, "field 'tvCountry'");
    target.tvCountry = finder.castView(view, R.id.tvCountry_ProfileFragment, "field 'tvCountry'");
    view = finder.findRequiredView(source, R.id.tvCountryValue_ProfileFragment, "field 'tvCountryValue'");
    target.tvCountryValue = finder.castView(view, R.id.tvCountryValue_ProfileFragment, "field 'tvCountryValue'");
    view = finder.findRequiredView(source, R.id.tvCity_ProfileFragment, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tvCity_ProfileFragment, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tvCityValue_ProfileFragment, "field 'tvCityValue'");
    target.tvCityValue = finder.castView(view, R.id.tvCityValue_ProfileFragment, "field 'tvCityValue'");
    view = finder.findRequiredView(source, R.id.tvSex_ProfileFragment, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.tvSex_ProfileFragment, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.tvSexValue_ProfileFragment, "field 'tvSexValue'");
    target.tvSexValue = finder.castView(view, R.id.tvSexValue_ProfileFragment, "field 'tvSexValue'");
    view = finder.findRequiredView(source, R.id.tvAge_ProfileFragment, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tvAge_ProfileFragment, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tvAgeValue_ProfileFragment, "field 'tvAgeValue'");
    target.tvAgeValue = finder.castView(view, R.id.tvAgeValue_ProfileFragment, "field 'tvAgeValue'");
    // The description names both the field and the click method, because this one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.btnAddFriend_ProfileFragment, "field 'btnAddFriend' and method 'AddFriend'");
    target.btnAddFriend = finder.castView(view, R.id.btnAddFriend_ProfileFragment, "field 'btnAddFriend'");
    // DebouncingOnClickListener ignores clicks that follow a handled click too closely, so a quick
    // double tap calls AddFriend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // target is a final parameter so this anonymous listener can capture it and call the
        // fragment directly.
        target.AddFriend();
      }
    });
    view = finder.findRequiredView(source, R.id.btnWriteMessage_ProfileFragment, "field 'btnWriteMessage' and method 'writeMessage'");
    target.btnWriteMessage = finder.castView(view, R.id.btnWriteMessage_ProfileFragment, "field 'btnWriteMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.writeMessage();
      }
    });
  }

  /**
   * Clears only the fields that inject set. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.tvName = null;
    target.tvActive = null;
    target.tvCountry = null;
    target.tvCountryValue = null;
    target.tvCity = null;
    target.tvCityValue = null;
    target.tvSex = null;
    target.tvSexValue = null;
    target.tvAge = null;
    target.tvAgeValue = null;
    target.btnAddFriend = null;
    target.btnWriteMessage = null;
  }
}
