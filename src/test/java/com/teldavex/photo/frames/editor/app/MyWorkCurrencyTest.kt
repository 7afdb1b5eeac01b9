/*
 * Checks the saved-images screen and the result screen against real JPEGs written into external
 * storage's "Currency Frame" folder. Native graphics lets shownBitmap wait for Glide and read the
 * pixels each view shows. Colours are compared loosely because JPEG shifts them.
 */
package com.teldavex.photo.frames.editor.app

import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.google.android.gms.ads.AdView
import com.teldavex.photo.frames.editor.app.Editor.FinalImageResultCurrency
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyWorkCurrencyTest {

    private val folder = File(Environment.getExternalStorageDirectory(), "Currency Frame")

    private fun center(view: ImageView) = shownBitmap(view).let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun gridShowsSavedImagesNewestFirstAndATapOpensTheResult() {
        // mapOf keeps insertion order, so b.jpg (red) gets modified time 1,000,000 ms and a.jpg
        // (blue) gets 2,000,000 ms. Newest first is therefore a.jpg, then b.jpg.
        val colors = mapOf("b.jpg" to Color.RED, "a.jpg" to Color.BLUE)
        colors.keys.forEachIndexed { i, name -> writeImage(File(folder, name), colors.getValue(name)).setLastModified(1_000_000L * (i + 1)) }
        val expected = listOf("a.jpg", "b.jpg")

        val activity = Robolectric.buildActivity(MyWorkCurrency::class.java).setup().get()
        assertTrue(activity.findViewById<View>(R.id.myWorkAd1) is AdView && activity.findViewById<View>(R.id.myWorkAd2) is AdView)
        // With files present, the error text stays hidden and the grid has two columns and one
        // item per file.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txtMyworkError).visibility)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewMyWork)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(2, grid.adapter!!.itemCount)
        // Idling lets the grid lay out and bind its rows before view holders are looked up by
        // position.
        shadowOf(Looper.getMainLooper()).idle()
        val items = expected.indices.map { grid.findViewHolderForAdapterPosition(it)!!.itemView as ImageView }
        expected.forEachIndexed { i, name -> assertNearColor(colors.getValue(name), center(items[i])) }

        // Tapping the second item, b.jpg, shows the HUD. After exactly 2300 ms the result screen
        // starts with that file's full path in "imgUri".
        items[1].performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2299))
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(FinalImageResultCurrency::class.java.name, result.component!!.className)
        assertEquals(File(folder, expected[1]).path, result.getStringExtra("imgUri"))
    }

    @Test
    fun missingEmptyOrUnlistableFolderShowsTheErrorText() {
        // Each case builds a new activity, which must show the error text and leave the grid
        // without an adapter.
        fun assertErrorTextShown() {
            val activity = Robolectric.buildActivity(MyWorkCurrency::class.java).setup().get()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txtMyworkError).visibility)
            assertNull(activity.findViewById<RecyclerView>(R.id.recyclerViewMyWork).adapter)
        }
        // Three folder states are tried in turn: missing, existing but empty, and replaced by a
        // plain file.
        folder.deleteRecursively()
        assertErrorTextShown()
        assertTrue(folder.mkdirs())
        assertErrorTextShown()
        // a plain file in its place: it exists but cannot be listed
        assertTrue(folder.delete() && folder.createNewFile())
        assertErrorTextShown()
    }

    @Test
    fun resultScreenShowsTheImageAtTheGivenPath() {
        val file = writeImage(File(folder, "c.jpg"), Color.GREEN)
        val intent = Intent().putExtra("imgUri", file.path)
        // The result screen is started directly with an intent, the same way the gallery and the
        // editor start it.
        val activity = Robolectric.buildActivity(FinalImageResultCurrency::class.java, intent).setup().get()
        assertNearColor(Color.GREEN, center(activity.findViewById(R.id.imgFinalResult)))
    }
}
