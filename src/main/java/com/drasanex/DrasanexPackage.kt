/*
 * Registers three native modules with React Native, each built from the React context it is given.
 * The view manager list is always empty, so this package adds no native UI components.
 */
package com.drasanex

import com.drasanex.InitWithLinearized.InitWithLinearized
import com.drasanex.PDFRecoveryService.PDFRecoveryService
import com.drasanex.ThumbnailGenerator.ThumbnailGenerator
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The com.drasanex native modules, a new instance of each per React context.
 */
class DrasanexPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf<NativeModule>(
            PDFRecoveryService(reactContext),
            InitWithLinearized(reactContext),
            ThumbnailGenerator(reactContext)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
