package mapbuffer

import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.soloader.SoLoader
import com.facebook.systrace.Systrace

object MapBufferSoLoader {

  @Volatile
  private var isLoaded = false

  @JvmStatic
  fun load() {
    // The flag is set before the native load runs, so later calls return early. @Volatile makes
    // the write visible across threads.
    if (isLoaded) return
    isLoaded = true
    Systrace.beginSection(0L, "ReadableMapBufferSoLoader.staticInit::load:mapbufferjni")
    // The start and end markers bracket the native library load.
    ReactMarker.logMarker(ReactMarkerConstants.LOAD_REACT_NATIVE_MAPBUFFER_SO_FILE_START)
    SoLoader.loadLibrary("mapbufferjni")
    ReactMarker.logMarker(ReactMarkerConstants.LOAD_REACT_NATIVE_MAPBUFFER_SO_FILE_END)
    Systrace.endSection(0L)
  }
}
