/*
 * Shows a splash layout for three seconds, then opens MainActivityCurrency and closes itself. The
 * delayed runnable is posted in onCreate and removed in onDestroy, so leaving early cancels the
 * move.
 */
package com.teldavex.photo.frames.editor.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

class Splash : AppCompatActivity() {
    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 3000 //3 seconds

    internal val mRunnable: Runnable = Runnable {
        // This skips navigation when the activity is already closing, such as after back is
        // pressed.
        if (!isFinishing) {

            val intent = Intent(applicationContext, MainActivityCurrency::class.java)
            startActivity(intent)
            // Finishing means back from the main screen does not return here.
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        //Initialize the Handler
        mDelayHandler = Handler()

        //Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    public override fun onDestroy() {

        if (mDelayHandler != null) {
            // This drops the pending runnable so it cannot run after the activity is gone.
            mDelayHandler!!.removeCallbacks(mRunnable)
        }

        super.onDestroy()
    }
}
