/*
 * Checks ProcessResolver against a process list faked through Robolectric's ActivityManager
 * shadow. The first list holds the app's main process at this test's pid, a ":sync" process under
 * the same uid, and a process of another uid. A second list drops the current pid entirely, and
 * the resolver must still report that pid.
 */
package process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcessResolverTest {

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid) {
        // The constructor takes no uid, so it is set afterwards; the package list stays null.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
        info.uid = uid;
        return info;
    }

    @Test
    public void keepsTheAppsProcessesAndFindsTheCurrentOne() {
        Context context = RuntimeEnvironment.getApplication();
        int uid = context.getApplicationInfo().uid;
        String main = context.getApplicationInfo().processName;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(
                process(main, Process.myPid(), uid),
                process(main + ":sync", 4242, uid),
                process("other.app", 99, uid + 1)));

        // Of the three entries, only the two sharing the app's uid may be returned.
        assertEquals(2, ProcessResolver.INSTANCE.getRunningProcesses(context).size());
        assertTrue(ProcessResolver.INSTANCE.findCurrentProcess(context).isDefaultProcess());
        // Index 1 is the ":sync" entry, so the resolver must keep the order of the list it was
        // given.
        assertFalse(ProcessResolver.INSTANCE.getRunningProcesses(context).get(1).isDefaultProcess());

        // Only the ":sync" process at pid 4242 remains, so the current pid is no longer listed.
        shadowOf(manager).setProcesses(Arrays.asList(process(main + ":sync", 4242, uid)));
        // With no entry for the current pid, the result must still carry Process.myPid() and must
        // not be marked as the default process.
        assertEquals(Process.myPid(), ProcessResolver.INSTANCE.findCurrentProcess(context).getPid());
        assertFalse(ProcessResolver.INSTANCE.findCurrentProcess(context).isDefaultProcess());
    }
}
