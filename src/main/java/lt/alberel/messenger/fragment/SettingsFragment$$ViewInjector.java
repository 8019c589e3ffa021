/*
 * Binds the settings screen's views to a SettingsFragment's fields and wires its logout button,
 * using ButterKnife's Finder against a source object. inject looks up each view by id, casts it
 * into the matching target field, and attaches a click listener that forwards to onLogoutClick.
 * reset nulls the same fields again, so it belongs after the views it filled are discarded, and
 * inject must run again before they are used.
 */
package lt.alberel.messenger.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lt.alberel.messenger.widget.DropDownView;

import messenger.pxm.R;

public class SettingsFragment$$ViewInjector<T extends lt.alberel.messenger.fragment.SettingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source; the quoted description names the
    // field in that error, so a layout missing any of these ids stops injection there.
    view = finder.findRequiredView(source, R.id.ivAvatar_SettingsFragment, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.ivAvatar_SettingsFragment, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvName_SettingsFragment, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName_SettingsFragment, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvNotifications_SettingsFragment, "field 'tvNotifications'");
    target.tvNotifications = finder.castView(view, R.id.tvNotifications_SettingsFragment, "field 'tvNotifications'");
    view = finder.findRequiredView(source, R.id.cbNotifications_SettingsFragment, "field 'cbNotifications'");
    target.cbNotifications = finder.castView(view, R.id.cbNotifications_SettingsFragment, "field 'cbNotifications'");
    view = finder.findRequiredView(source, R.id.tvSound_SettingsFragment, "field 'tvSound'");
    target.tvSound = finder.castView(view, R.id.tvSound_SettingsFragment, "field 'tvSound'");
    view = finder.findRequiredView(source, R.id.cbSound_SettingsFragment, "field 'cbSound'");
    target.cbSound = finder.castView(view, R.id.cbSound_SettingsFragment, "field 'cbSound'");
    view = finder.findRequiredView(source, R.id.tvVibrate_SettingsFragment, "field 'tvVibrate'");
    target.tvVibrate = finder.castView(view, R.id.tvVibrate_SettingsFragment, "field 'tvVibrate'");
    view = finder.findRequiredView(source, R.id.cbVibrate_SettingsFragment, "field 'cbVibrate'");
    target.cbVibrate = finder.castView(view, R.id.cbVibrate_SettingsFragment, "field 'cbVibrate'");
    view = finder.findRequiredView(source, R.id.tvLights_SettingsFragment, "field 'tvLights'");
    target.tvLights = finder.castView(view, R.id.tvLights_SettingsFragment, "field 'tvLights'");
    view = finder.findRequiredView(source, R.id.cbLights_SettingsFragment, "field 'cbLights'");
    target.cbLights = finder.castView(view, R.id.cbLights_SettingsFragment, "field 'cbLights'");
    view = finder.findRequiredView(source, R.id.ddvHistory_SettingsFragment, "field 'ddvHistory'");
    target.ddvHistory = finder.castView(view, R.id.ddvHistory_SettingsFragment, "field 'ddvHistory'");
    // The description names both the field and the method because this one view feeds the field
    // and the click handler.
    view = finder.findRequiredView(source, R.id.btnLogout_SettingsFragment, "field 'btnLogout' and method 'onLogoutClick'");
    target.btnLogout = finder.castView(view, R.id.btnLogout_SettingsFragment, "field 'btnLogout'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
    // rapid repeat taps reach onLogoutClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onLogoutClick();
        }
      });
  }

  /**
   * Clears every field set in inject, so the fragment holds no references to views from a
   * discarded layout; the click listener stays on the view itself.
   */
  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.tvName = null;
    target.tvNotifications = null;
    target.cbNotifications = null;
    target.tvSound = null;
    target.cbSound = null;
    target.tvVibrate = null;
    target.cbVibrate = null;
    target.tvLights = null;
    target.cbLights = null;
    target.ddvHistory = null;
    target.btnLogout = null;
  }
}
