package com.teldavex.photo.frames.editor.app

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window

/**
 * Asks whether to leave the app: exit finishes the main screen, stay dismisses, rate opens the
 * store page through the activity's rateUs().
 */
class ExitCustomDialogClass(private val activity: MainActivityCurrency) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.exit_dialog_currency)
        findViewById<View>(R.id.btnExit).setOnClickListener {
            dismiss()
            activity.finish()
        }
        findViewById<View>(R.id.btnStay).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btnRate).setOnClickListener { activity.rateUs() }
    }
}
