/*
 * Sets up the process at launch: it turns on Crashlytics crash reporting through Fabric, builds
 * the Dagger object graph from the modules in getModules, and adds one to a stored launch counter.
 * Activities call inject to get their dependencies from this one shared graph.
 */
package lt.alberel.messenger;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import dagger.ObjectGraph;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;

import lt.alberel.messenger.module.AndroidModule;
import lt.alberel.messenger.module.ApiModule;
import lt.alberel.messenger.utils.ComplexPreferences;

public class AlberelApplication extends Application {

    private ObjectGraph mGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // mGraph stays null until this line, so inject must not be called before onCreate has run.
        mGraph = ObjectGraph.create(getModules().toArray());
        increaseLaunchNumber();
    }

    List<Object> getModules() {
        return Arrays.asList(new AndroidModule(this),
                new ApiModule());
    }

    public void inject(Object object) {
        mGraph.inject(object);
    }

    private void increaseLaunchNumber() {
        ComplexPreferences preferences = ComplexPreferences.getDefaultComplexPreferences(this);
        // A missing counter reads as 0, so the first launch stores 1 and each later launch adds
        // one.
        preferences.putInt("key_launch_number", preferences.getInt("key_launch_number", 0) + 1);
    }
}
