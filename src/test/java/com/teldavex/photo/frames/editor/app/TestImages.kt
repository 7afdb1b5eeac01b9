package com.teldavex.photo.frames.editor.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.math.abs

/** Writes a solid-colour JPEG, as a photo or a saved image. */
fun writeImage(file: File, color: Int): File {
    file.parentFile!!.mkdirs()
    val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    return file
}

/** Waits, bounded, for Glide to deliver into the view and finish fading in; returns what it shows. */
fun shownBitmap(view: ImageView): Bitmap {
    val looper = shadowOf(Looper.getMainLooper())
    for (i in 0 until 200) {
        looper.idle()
        if (view.drawable != null) break
        Thread.sleep(25)
    }
    looper.idleFor(Duration.ofMillis(500))
    val drawable = view.drawable!!
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    drawable.draw(Canvas(bitmap))
    return bitmap
}

/** JPEG leaves colours near, not equal. */
fun assertNearColor(expected: Int, actual: Int) {
    for (shift in intArrayOf(0, 8, 16)) {
        assertTrue("colour ${Integer.toHexString(actual)}", abs((expected shr shift and 255) - (actual shr shift and 255)) < 40)
    }
}
