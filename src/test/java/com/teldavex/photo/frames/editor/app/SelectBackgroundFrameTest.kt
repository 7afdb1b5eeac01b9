/*
 * Steps the frame picker through all 15 pages. Each page must show drawable f1 to f15 in order,
 * and tapping it must store that frame id in Constants.Img_Res and start the editor.
 */
package com.teldavex.photo.frames.editor.app

import android.graphics.BitmapFactory
import android.os.Looper
import android.widget.ImageView
import com.teldavex.photo.frames.editor.app.Editor.Edit_Screen_currency
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectBackgroundFrameTest {

    @Test
    fun pagesThroughFifteenFramesAndATapOpensTheEditorWithIt() {
        val activity = Robolectric.buildActivity(Select_Background_Frame_Currency::class.java).setup().get()
        val pager = activity.viewPager
        assertEquals(15, pager.adapter!!.count)
        assertEquals(15, activity.indicator.childCount)
        for (i in 0 until 15) {
            pager.setCurrentItem(i, false)
            shadowOf(Looper.getMainLooper()).idle()
            // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager id
            // and position. Idling after setCurrentItem lets the page be attached first.
            val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$i")!!
            val image = page.view as ImageView
            // Position i shows drawable f(i + 1): position 0 is f1 and position 14 is f15. The
            // pixel at (2, 2) is the frame's reference colour.
            val frame = activity.resources.getIdentifier("f${i + 1}", "drawable", activity.packageName)
            val border = BitmapFactory.decodeResource(activity.resources, frame).getPixel(2, 2)
            assertEquals(border, shownBitmap(image).getPixel(2, 2))

            image.performClick()
            assertEquals(frame, Constants.Img_Res)
            assertEquals(Edit_Screen_currency::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
