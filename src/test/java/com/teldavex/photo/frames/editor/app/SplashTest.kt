/*
 * Launches the app from the launch intent the manifest declares. Checks that the splash screen
 * hands off to the main screen after three seconds, and that destroying the splash first cancels
 * the hand-off.
 */
package com.teldavex.photo.frames.editor.app

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private val launch = RuntimeEnvironment.getApplication().let {
        it.packageManager.getLaunchIntentForPackage(it.packageName)!!
    }

    @Test
    fun launcherIsSplashAndOpensTheMainScreenAfterThreeSeconds() {
        assertEquals(Splash::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(Splash::class.java, launch).setup().get()
        // At 2900 ms nothing has started. After 100 ms more, 3000 ms in total,
        // MainActivityCurrency starts and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivityCurrency::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // Building the main screen from the intent the splash sent checks that this intent can
        // start it.
        Robolectric.buildActivity(MainActivityCurrency::class.java, next).setup()
    }

    @Test
    fun splashDestroyedEarlyOpensNothing() {
        val controller = Robolectric.buildActivity(Splash::class.java, launch).setup()
        // Destroying the splash before 3000 ms pass must leave nothing started once the full delay
        // has run.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
