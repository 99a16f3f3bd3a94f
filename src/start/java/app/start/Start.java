package app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start. Its hosts are Android and React Native: Android runs under Robolectric
 * (through StartRun, which JUnit's runner starts in Robolectric's sandbox), and StartRun does
 * React Native's part. The arguments pass into the sandbox as a system property.
 *
 * <pre>
 *   ./start [--send-text TEXT] [--send-stream URI]... call MODULE METHOD [JSON_ARGUMENTS]
 *   ./start open PDF [PNG]
 * </pre>
 */
public class Start {
    public static final String ARGS = "start.args";

    public static void main(String[] args) {
        System.setProperty(ARGS, String.join("\u0000", args));
        Result result = new JUnitCore().run(Request.method(StartRun.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
