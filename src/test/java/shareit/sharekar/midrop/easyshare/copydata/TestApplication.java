package shareit.sharekar.midrop.easyshare.copydata;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import org.robolectric.util.ReflectionHelpers;

/**
 * The Application of every test (robolectric.properties). androidx lifecycle keeps the first
 * Application in a static view-model factory; each test's Application clears it, so view models
 * never read an earlier test's database or media.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }
}
