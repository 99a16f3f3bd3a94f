package mapbuffer

import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.soloader.SoLoader
import com.facebook.systrace.Systrace

object MapBufferSoLoader {

  @Volatile
  private var isLoaded = false

  @JvmStatic
  @Synchronized
  fun load() {
    // A second caller waits for a load in progress. The flag is set once the native load has
    // run, so later calls return early and a failed load is tried again. @Volatile makes the
    // write visible across threads.
    if (isLoaded) return
    Systrace.beginSection(0L, "ReadableMapBufferSoLoader.staticInit::load:mapbufferjni")
    // The start and end markers bracket the native library load.
    ReactMarker.logMarker(ReactMarkerConstants.LOAD_REACT_NATIVE_MAPBUFFER_SO_FILE_START)
    SoLoader.loadLibrary("mapbufferjni")
    isLoaded = true
    ReactMarker.logMarker(ReactMarkerConstants.LOAD_REACT_NATIVE_MAPBUFFER_SO_FILE_END)
    Systrace.endSection(0L)
  }
}
