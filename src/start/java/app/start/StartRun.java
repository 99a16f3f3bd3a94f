package app.start;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.MainActivity;
import app.MainApplication;
import app.bravator.BravaTorFragment2;
import com.soldebex.pdf.PDFViewCtrl;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's body, inside Robolectric with native graphics: launches MainActivity with the
 * intent the command line gives, then does React Native's part: a ReactApplicationContext, the
 * packages MainApplication registers, one @ReactMethod called by name with JSON arguments and a
 * Promise that prints its result; every event sent to JS is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartRun {
    private static final long TIMEOUT_MS = 60_000;

    private volatile String outcome;

    @Test
    public void run() throws Exception {
        LinkedList<String> args = new LinkedList<>(Arrays.asList(System.getProperty(Start.ARGS).split("\u0000", -1)));
        Application application = RuntimeEnvironment.getApplication();

        Intent intent = new Intent(application, MainActivity.class);
        ArrayList<Uri> streams = new ArrayList<>();
        while (!args.isEmpty() && args.peek().startsWith("--")) {
            String option = args.poll();
            String value = args.poll();
            if (option.equals("--send-text")) {
                intent.putExtra(Intent.EXTRA_TEXT, value);
            } else if (option.equals("--send-stream")) {
                streams.add(Uri.parse(value));
            } else if (option.equals("--type")) {
                intent.setType(value);
            } else {
                throw new IllegalArgumentException("Unknown option " + option);
            }
        }
        if (streams.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
        } else if (streams.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        }
        if (intent.hasExtra(Intent.EXTRA_TEXT) || !streams.isEmpty()) {
            intent.setAction(streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            if (intent.getType() == null) intent.setType(streams.isEmpty() ? "text/plain" : "*/*");
        }
        String[] open = null;
        List<String> taps = new ArrayList<>();
        if ("open".equals(args.peek())) {
            args.poll();
            open = new String[]{args.poll(), args.isEmpty() || args.peek().startsWith("--") ? "screen.png" : args.poll()};
            intent.setData(Uri.fromFile(new File(open[0]).getAbsoluteFile()));
            while (!args.isEmpty() && (args.peek().equals("--tap") || args.peek().equals("--upload-state"))) {
                taps.add(args.poll());
                taps.add(args.poll());
            }
        }
        // as Android does when the app's process starts: its manifest's content providers
        for (android.content.pm.ProviderInfo provider : application.getPackageManager()
                .getPackageInfo(application.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        reactContext.onHostResume(activity);
        reactContext.registerJSModule(RCTEventEmitter.class, (targetTag, eventName, event) ->
                System.out.println("event " + targetTag + " " + eventName + " " + toJson(event)));

        if (open != null) {
            show(activity, reactContext, open[1], taps);
            return;
        }
        String command = args.poll();
        if (!"call".equals(command)) {
            throw new IllegalArgumentException("Usage: [options] call MODULE METHOD [JSON_ARGUMENTS] | open PDF [PNG]");
        }
        call(reactContext, args.poll(), args.poll(), args.isEmpty() ? "[]" : args.poll());
    }

    /**
     * The viewer on the opened document: its listener is the host's; in turn, as the host and a
     * user would, each --upload-state is given to it (where the file lives: device, s3, ...; with
     * s3 it may be edited, and the host allows bookmarks and page selection) and each --tap taps the text on the top window
     * (a dialog's, when one shows); then that window's visible texts are printed and its screenshot
     * written.
     */
    private static void show(MainActivity activity, ReactApplicationContext reactContext, String png, List<String> steps) throws Exception {
        BravaTorFragment2 viewer = (BravaTorFragment2) activity.getSupportFragmentManager().findFragmentByTag("viewer");
        viewer.setListener(new ViewerListener(reactContext, 1));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < steps.size(); i += 2) {
            String text = steps.get(i + 1);
            if (steps.get(i).equals("--upload-state")) {
                viewer.setUploadState(text, false);
                viewer.setBookmarksEnabled(true);
                continue;
            }
            View target = find(topWindow(activity), text);
            if (target == null) throw new IllegalArgumentException("Nothing on screen reads " + text);
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            System.out.println("tap " + text + (target.getId() != View.NO_ID ? " (" + target.getResources().getResourceEntryName(target.getId()) + ")" : ""));
            target.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
        if (activity.isFinishing()) System.out.println("finished");
        View root = topWindow(activity);
        for (String text : visibleTexts(root)) System.out.println("text " + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + new File(png).getAbsolutePath());
    }

    private static View topWindow(MainActivity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The shown view whose text or content description is the given text. */
    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts on screen: shown text views (toolbar items included) and the document view's page label. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof PDFViewCtrl) texts.add(((PDFViewCtrl) view).getPageLabel());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private void call(ReactApplicationContext reactContext, String moduleName, String methodName, String json) throws Exception {
        NativeModule module = null;
        for (ReactPackage reactPackage : ((MainApplication) RuntimeEnvironment.getApplication()).getPackages()) {
            for (NativeModule candidate : reactPackage.createNativeModules(reactContext)) {
                if (candidate.getName().equals(moduleName)) module = candidate;
            }
        }
        if (module == null) throw new IllegalArgumentException("No native module named " + moduleName);
        Method method = null;
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) method = candidate;
        }
        if (method == null) throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);

        JSONArray values = new JSONArray(json);
        Class<?>[] types = method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                arguments[i] = new PrintingPromise();
            } else {
                arguments[i] = convert(values.isNull(next) ? null : values.get(next), types[i]);
                next++;
            }
        }
        method.invoke(module, arguments);
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        boolean takesPromise = Arrays.asList(types).contains(Promise.class);
        while (takesPromise && outcome == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (takesPromise && outcome == null) System.out.println("no result in " + TIMEOUT_MS + " ms");
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == null) return null;
        if (type == ReadableMap.class) return Arguments.makeNativeMap(toMap((JSONObject) value));
        if (type == ReadableArray.class) return Arguments.fromList(toList((JSONArray) value));
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == boolean.class || type == Boolean.class) return value;
        return value.toString();
    }

    private static java.util.Map<String, Object> toMap(JSONObject object) throws Exception {
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plain(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws Exception {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(plain(array.get(i)));
        return list;
    }

    private static Object plain(Object value) throws Exception {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) return toList((JSONArray) value);
        return value;
    }

    static String toJson(Object value) {
        if (value instanceof ReadableMap) return JSONObject.wrap(((ReadableMap) value).toHashMap()).toString();
        if (value instanceof ReadableArray) return JSONObject.wrap(((ReadableArray) value).toArrayList()).toString();
        return String.valueOf(JSONObject.wrap(value));
    }

    private class PrintingPromise implements Promise {
        private void settle(String text) {
            if (outcome == null) {
                outcome = text;
                System.out.println(text);
            }
        }

        @Override public void resolve(Object value) { settle("resolve " + toJson(value)); }
        @Override public void reject(String message) { settle("reject " + message); }
        @Override public void reject(Throwable throwable) { settle("reject " + throwable); }
        @Override public void reject(String code, String message) { settle("reject " + code + " " + message); }
        @Override public void reject(String code, Throwable throwable) { settle("reject " + code + " " + throwable); }
    }
}
