/*
 * Turns page operations (blank pages added, pages deleted, moved, rotated or split, and bookmark
 * changes) into React Native bridge maps and passes each map, with the context and an integer tag,
 * to sendEventToJs. Every method is independent and keeps no state between calls. Each map begins
 * with a marker key whose string value repeats the key name, followed by the payload fields for
 * that operation.
 */
package app.annotation

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

object PageEventEmitter {
    fun addBlankedPages(pages:List<Int>, totalPages:Int, context: ReactContext?,tag:Int) {
      // When the context is null the whole block is skipped, so no map is built and no event is
      // sent.
      context?.let { ctx ->
        val event: WritableMap = Arguments.createMap()
        // Arguments.fromList copies the Kotlin list into a bridge array in the same order, so
        // listOf(3, 4) becomes [3, 4].
        val pageNumbers: WritableArray = Arguments.fromList(pages)

        event.putString("onAddedBlankedPages","onAddedBlankedPages")
        event.putInt("totalPages",totalPages)
        event.putArray("pageNumbers",pageNumbers)

        sendEventToJs(event,ctx,tag)
      }
    }

    fun deletePages(pages:List<Int>, totalPages:Int,deleteAnnotsIds:List<String>,context: ReactContext?,tag:Int) {
      context?.let { ctx ->
        val event: WritableMap = Arguments.createMap()
        val pageNumbers: WritableArray = Arguments.fromList(pages)
        // The annotation ids go out as their own string array next to the page numbers.
        val deletedAnnotIds:WritableArray=Arguments.fromList(deleteAnnotsIds)

        event.putString("onDeletePages","onDeletePages")
        event.putArray("pageNumbers",pageNumbers)
        event.putInt("totalPages",totalPages)
        event.putArray("deletedAnnotIds",deletedAnnotIds)

        sendEventToJs(event,ctx,tag)
      }
    }

    /**
     * Both arguments are single Int values, so this payload holds two integers and no array.
     */
    fun movePages(pagesToMove:Int, insertBeforePage:Int, context: ReactContext?,tag:Int) {
      context?.let { ctx ->
        val event: WritableMap = Arguments.createMap()

        event.putString("onMovePages","onMovePages")
        event.putInt("pagesToMove",pagesToMove)
        event.putInt("insertBeforePage",insertBeforePage)

        sendEventToJs(event,ctx,tag)
      }
    }

    fun rotatePages(pages:List<Int>, context: ReactContext?,tag:Int) {
      context?.let { ctx ->
        val event: WritableMap = Arguments.createMap()
        val pageNumbers: WritableArray = Arguments.fromList(pages)

        event.putString("onRotatePages","onRotatePages")
        event.putArray("pageNumbers",pageNumbers)

        sendEventToJs(event,ctx,tag)
      }
    }

    fun splitPages(pages:List<Int>, context: ReactContext?,tag:Int) {
      context?.let { ctx ->
        val pageNumbers: WritableArray = Arguments.fromList(pages)
        val event: WritableMap = Arguments.createMap()

        // No split-specific marker is used; the map reuses the tracking-event marker and names the
        // action through eventName and eventInfo.
        event.putString("onTrackingEvents","onTrackingEvents")
        event.putString("eventName","Page Tools")
        event.putString("eventInfo","documentSplitPages")
        event.putArray("pageNumbers",pageNumbers)

        sendEventToJs(event,ctx,tag)
      }
    }

    fun sendUserBookmarkEvent(userBookmarkEventType:String, pages:List<Int>, totalPages:Int, context: ReactContext?, tag:Int) {
      context?.let { ctx ->
        val pageNumbers: WritableArray = Arguments.fromList(pages)
        val event: WritableMap = Arguments.createMap()

        event.putString("onUserBookmarkEvent","onUserBookmarkEvent")
        // The caller's type string is stored exactly as given, without any check against known
        // values.
        event.putString("onUserBookmarkEventType",userBookmarkEventType)
        event.putInt("totalPages",totalPages)
        event.putArray("pageNumbers",pageNumbers)

        sendEventToJs(event,ctx,tag)
      }
    }
}
