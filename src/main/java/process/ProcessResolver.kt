/*
 * Builds Crashlytics ProcessDetails records for this app's processes. getRunningProcesses asks
 * ActivityManager for the running processes, keeps those sharing the app's uid and marks the one
 * whose name matches the application's main process name as default. findCurrentProcess picks this
 * pid from that list, and otherwise builds a record from the platform process name.
 */
package process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails

object ProcessResolver {

    /**
     * Always marks the record as not the default process.
     */
    fun createProcessInfo(
        processName: String,
        pid: Int,
        importance: Int
    ): ProcessDetails = buildProcessInfo(processName, pid, importance, isDefaultProcess = false)

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): ProcessDetails {
        return ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()
    }

    /**
     * API 33+ asks Process directly, API 28+ uses Application.getProcessName, and older versions
     * get an empty name.
     */
    private fun currentProcessName(): String {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                Process.myProcessName()
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                Application.getProcessName() ?: ""
            }

            else -> {
                ""
            }
        }
    }

    fun getRunningProcesses(context: Context): List<ProcessDetails> {
        val currentUid = context.applicationInfo.uid
        val currentProcessName = context.applicationInfo.processName

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
            as? ActivityManager

        // A missing ActivityManager or a null list yields no processes.
        val processes = activityManager?.runningAppProcesses ?: emptyList()

        // E.g. with main process name com.x, an entry com.x:remote is kept but not marked default.
        return processes
            .filterNotNull()
            .filter { it.uid == currentUid }
            .map { processInfo ->
                ProcessDetails.builder()
                    .setProcessName(processInfo.processName)
                    .setPid(processInfo.pid)
                    .setImportance(processInfo.importance)
                    .setDefaultProcess(processInfo.processName == currentProcessName)
                    .build()
            }
    }

    fun findCurrentProcess(context: Context): ProcessDetails {
        val pid = Process.myPid()

        val runningProcess = getRunningProcesses(context)
            .firstOrNull { it.pid == pid }

        // The fallback keeps importance 0 and isDefaultProcess false even when this is the main
        // process.
        return runningProcess ?: buildProcessInfo(
            processName = currentProcessName(),
            pid = pid
        )
    }
}
