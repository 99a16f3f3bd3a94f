// Until SignatureFileUtils.kt (issue 5) is in the build: the member of it that the viewer calls,
// as that file has it. Issue 5 deletes this file when it takes SignatureFileUtils.kt off the
// exclusion list.
package signature.files

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File

object SignatureFileUtils {
    fun deleteDirAsync(dir: File?) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            if (dir == null) return@launch
            if (dir.isDirectory) {
                dir.listFiles()?.forEach {
                    deleteDirAsync(it)
                }
            }
            dir.delete()
        }
    }
}
