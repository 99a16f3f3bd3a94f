/* Stand-in for React Native (react-android), which can't run here: its bridge needs Android-only native libraries. Only the members this project calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The React context. JS modules (such as RCTEventEmitter) are what the host registers with
 * registerJSModule (in React Native the bridge provides them); the current activity is the one
 * the host last resumed.
 */
public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        JavaScriptModule module = jsModules.get(jsInterface);
        if (module == null) {
            throw new IllegalStateException("No JS module registered for " + jsInterface.getName());
        }
        return jsInterface.cast(module);
    }

    public <T extends JavaScriptModule> void registerJSModule(Class<T> jsInterface, T module) {
        jsModules.put(jsInterface, module);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
