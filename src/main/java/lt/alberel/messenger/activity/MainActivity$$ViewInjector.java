/*
 * ButterKnife view binder for MainActivity. inject finds each tab layout and its label TextView by
 * id, casts them into the activity's fields, and attaches debouncing click listeners that call the
 * tab handlers. reset sets the same six fields to null. findRequiredView fails with the quoted
 * description when a view is missing, so the layout must contain all six ids.
 */
package lt.alberel.messenger.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import messenger.pxm.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The listener below is set on this same view, so it is the tab layout, not its label,
		// that receives clicks.
		view = finder.findRequiredView(source, R.id.llChatTab_MainActivity, "field 'llChatTab' and method 'onChatTabClick'");
		target.llChatTab = finder.castView(view, R.id.llChatTab_MainActivity, "field 'llChatTab'");

		// DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
		// main-thread pass, so a quick double tap calls onChatTabClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onChatTabClick();
			}
		});

		// Label views are bound to a field only; no listener is set on them.
		view = finder.findRequiredView(source, R.id.tvChat_MainActivity, "field 'tvChat'");
		target.tvChat = finder.castView(view, R.id.tvChat_MainActivity, "field 'tvChat'");

		view = finder.findRequiredView(source, R.id.llContactsTab_MainActivity, "field 'llContactsTab' and method 'onContactsTabClick'");
		target.llContactsTab = finder.castView(view, R.id.llContactsTab_MainActivity, "field 'llContactsTab'");

		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onContactsTabClick();
			}
		});

		view = finder.findRequiredView(source, R.id.tvContacts_MainActivity, "field 'tvContacts'");
		target.tvContacts = finder.castView(view, R.id.tvContacts_MainActivity, "field 'tvContacts'");

		view = finder.findRequiredView(source, R.id.llSettingsTab_MainActivity, "field 'llSettingsTab' and method 'onSettingsTabClick'");
		target.llSettingsTab = finder.castView(view, R.id.llSettingsTab_MainActivity, "field 'llSettingsTab'");

		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onSettingsTabClick();
			}
		});

		view = finder.findRequiredView(source, R.id.tvSettings_MainActivity, "field 'tvSettings'");
		target.tvSettings = finder.castView(view, R.id.tvSettings_MainActivity, "field 'tvSettings'");
	}

	@Override
	public void reset(T target) {
		// Clears exactly the six fields that inject assigned.
		target.llChatTab = null;
		target.tvChat = null;
		target.llContactsTab = null;
		target.tvContacts = null;
		target.llSettingsTab = null;
		target.tvSettings = null;
	}
}
