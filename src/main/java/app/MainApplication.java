package app;

import android.app.Application;

import com.drasanex.DrasanexPackage;
import com.facebook.react.ReactPackage;
import com.obrevan.ReceiveSharingIntentPackage;

import java.util.Arrays;
import java.util.List;

/** The app's Application: where React Native takes the list of the packages the app registers. */
public class MainApplication extends Application {

    public List<ReactPackage> getPackages() {
        return Arrays.asList(
                new DrasanexPackage(),
                new ReceiveSharingIntentPackage());
    }
}
