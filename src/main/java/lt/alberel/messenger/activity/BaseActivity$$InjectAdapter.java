/*
 * Dagger 1 binding for BaseActivity. attach asks the linker for the ComplexPreferences,
 * AudioManager and Vibrator bindings by their key strings, and getDependencies reports them as
 * field-injection dependencies. injectMembers then copies one provided instance into each of
 * BaseActivity's package-private fields. attach must run before get or injectMembers, because the
 * binding fields are null until it does.
 */
package lt.alberel.messenger.activity;

import android.media.AudioManager;
import android.os.Vibrator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import lt.alberel.messenger.utils.ComplexPreferences;

/**
 * A {@code Binding<BaseActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * Injecting the fields of BaseActivity
 * Providing instances of BaseActivity
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements Provider<BaseActivity>, MembersInjector<BaseActivity> {
	private Binding<ComplexPreferences> preferences;
	private Binding<AudioManager> audioManager;
	private Binding<Vibrator> vibrator;

	/**
	 * The provide key is the class name, and the members key is that name with members/ in front.
	 * false marks the binding as not a singleton.
	 */
	public BaseActivity$$InjectAdapter() {
        super("lt.alberel.messenger.activity.BaseActivity", "members/lt.alberel.messenger.activity.BaseActivity",
				false, BaseActivity.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Each key string must match the fully qualified type name a module provides, or the link
		// for BaseActivity fails.
		preferences = (Binding<ComplexPreferences>) linker.requestBinding(
                "lt.alberel.messenger.utils.ComplexPreferences", BaseActivity.class,
				getClass().getClassLoader());
		audioManager= (Binding<AudioManager>) linker.requestBinding(
				"android.media.AudioManager", BaseActivity.class,
				getClass().getClassLoader());
		vibrator= (Binding<Vibrator>) linker.requestBinding(
				"android.os.Vibrator", BaseActivity.class,
				getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All three go only into injectMembersBindings, because get() needs nothing beyond the
		// no-arg constructor.
		injectMembersBindings.add(preferences);
		injectMembersBindings.add(audioManager);
		injectMembersBindings.add(vibrator);
	}

	@Override
	public BaseActivity get() {
		// Activities that Android starts do not come through here; they reach injectMembers
		// through ObjectGraph.inject, which BaseActivity.onCreate calls.
		final BaseActivity result = new BaseActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(BaseActivity object) {
		object.preferences = this.preferences.get();
		object.audioManager=this.audioManager.get();
		object.vibrator=this.vibrator.get();
	}
}
