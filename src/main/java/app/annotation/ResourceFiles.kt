package app.annotation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

/** Writes drawable resources to files, for the APIs that take an image file. */
object ResourceFiles {
    /** Draws the drawable into cache/<name>.png and returns the file. */
    @JvmStatic
    fun createFromDrawable(context: Context, drawableRes: Int, name: String): File {
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 64
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 64
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        val file = File(context.cacheDir, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
