/*
 * Exercises the main screen, which is built and resumed afresh for each test, since JUnit makes a
 * new test instance per test method. The tests press its buttons and the back key, then read back
 * the intents it started, the dialogs seen through ShadowDialog and GlobalFunction state. Delayed
 * work is released by advancing the main looper's clock.
 */
package com.teldavex.photo.frames.editor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityCurrencyTest {

    private val activity = Robolectric.buildActivity(MainActivityCurrency::class.java).setup().get()
    private val shadow = shadowOf(activity)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun showsItsBannerAd() {
        assertTrue(activity.findViewById<android.view.View>(R.id.resultAd1) is AdView)
    }

    @Test
    fun pickedPhotoOpensTheFramePickerAndACancelledPickStays() {
        activity.findViewById<android.view.View>(R.id.gallery).performClick()
        val pick = shadow.nextStartedActivityForResult
        // CutOut.start requests ACTION_GET_CONTENT with request code 368. Robolectric records this
        // one start in both the for-result queue and the plain queue, so both are read.
        assertEquals(368, pick.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.nextStartedActivity.action)

        // A cancelled pick opens nothing. An OK result's data Uri becomes GlobalFunction.tempUri,
        // and the frame picker opens.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertNull(shadow.nextStartedActivity)

        val photo = Uri.parse("content://media/external/images/media/7")
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertEquals(photo, GlobalFunction.tempUri)
        assertEquals(Select_Background_Frame_Currency::class.java.name, shadow.nextStartedActivity.component!!.className)
    }

    @Test
    fun shareOpensAChooserForTheStoreLink() {
        // The shared text holds the store details link for this package.
        activity.findViewById<android.view.View>(R.id.share).performClick()
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=" + activity.packageName))
    }

    @Test
    fun myWorkOpensAfterTheHudUnlessItWasCancelled() {
        activity.findViewById<android.view.View>(R.id.more).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The HUD holds MyWorkCurrency back for exactly 2300 ms: nothing has started at 2299 ms,
        // and one millisecond more dismisses the HUD and starts it. Cancelling the HUD drops the
        // pending start.
        idle(2299)
        assertNull(shadow.nextStartedActivity)
        idle(1)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(MyWorkCurrency::class.java.name, shadow.nextStartedActivity.component!!.className)

        activity.findViewById<android.view.View>(R.id.more).performClick()
        ShadowDialog.getLatestDialog().cancel()
        idle(2300)
        assertNull(shadow.nextStartedActivity)
    }

    @Test
    fun backAsksBeforeExitingAndOffersRating() {
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ExitCustomDialogClass && dialog.isShowing)

        // Rate opens the store page without closing the dialog, so Stay is still there to dismiss
        // it. Exit finishes the activity.
        dialog.findViewById<android.view.View>(R.id.btnRate).performClick()
        val rate = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.packageName, rate.dataString)

        dialog.findViewById<android.view.View>(R.id.btnStay).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnExit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpToPxScalesByTheDisplayDensity() {
        // At xhdpi the density is 2, so 10 dp gives 10 × 2 = 20 px.
        GlobalFunction.mmContext = activity
        assertEquals(20, GlobalFunction.dpToPx(10))
    }
}
