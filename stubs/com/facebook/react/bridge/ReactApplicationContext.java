/* Stand-in for React Native (react-android), which can't run here: its bridge needs Android-only native libraries. Only the members this project calls. */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
