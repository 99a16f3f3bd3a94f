/*
 * Test support shared by the module tests: find looks up a React Native module by name through the
 * packages the running application reports, and Result is a Promise that records how a module
 * settled it. A test calls the module with a fresh Result. It then calls await, which pumps the
 * main looper until a resolve or reject call releases the latch. Finally it reads value, message
 * or error.
 */
package app.start;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.MainApplication;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a native module as the app registers it, and a promise that a test can wait for. */
public final class Modules {
    private Modules() {
    }

    /**
     * Searches every package in order and returns the first module whose getName matches exactly.
     * Packages are asked to create their modules on each call. No match fails the test with an
     * AssertionError rather than returning null. The cast is unchecked, so a wrong T shows up as a
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T find(ReactApplicationContext context, String name) {
        for (ReactPackage reactPackage : ((MainApplication) RuntimeEnvironment.getApplication()).getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (module.getName().equals(name)) return (T) module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    public static class Result implements Promise {
        /**
         * Count of one: the first settle releases await, and a later call still overwrites the
         * fields.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public Object value;
        public Throwable error;
        public String message;

        @Override public void resolve(Object value) { this.value = value; done.countDown(); }
        @Override public void reject(String message) { this.message = message; done.countDown(); }
        @Override public void reject(Throwable throwable) { error = throwable; message = throwable.getMessage(); done.countDown(); }
        @Override public void reject(String code, String message) { this.message = message; done.countDown(); }
        @Override public void reject(String code, Throwable throwable) { reject(throwable); }

        /** Waits for the promise, running the main looper meanwhile; true when it settled. */
        public boolean await() throws InterruptedException {
            // At most 500 rounds of idling the main looper and waiting 20 ms, about ten seconds in
            // all, so work posted to the main thread can run while the test thread waits.
            for (int i = 0; i < 500 && done.getCount() > 0; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                done.await(20, TimeUnit.MILLISECONDS);
            }
            return done.getCount() == 0;
        }

        /**
         * Rejected when any reject variant stored a message or a throwable; reject with a null
         * message and no throwable reads as not rejected.
         */
        public boolean rejected() {
            return message != null || error != null;
        }
    }
}
