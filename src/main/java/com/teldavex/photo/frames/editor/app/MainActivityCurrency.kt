/*
 * Home screen that loads a banner ad and an interstitial ad and wires up three buttons. Gallery
 * starts the CutOut picker, and its successful result is stored in GlobalFunction.tempUri before
 * Select_Background_Frame_Currency opens. More shows the interstitial if it is ready, shows a
 * spinner, and opens MyWorkCurrency after a delay. Back opens an exit dialog instead of closing
 * the screen.
 */
package com.teldavex.photo.frames.editor.app

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.Toast

import com.github.gabrielbb.cutout.CutOut
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.kaopiz.kprogresshud.KProgressHUD

class MainActivityCurrency : AppCompatActivity() {
    private var resultAd1: AdView? = null

    /**
     * Assigned in onCreate, so ShowFullAdd must not run before onCreate has finished this step.
     */
    lateinit var mInterstitialAd: InterstitialAd

    lateinit var gallery: ImageView
    lateinit var share: ImageView
    lateinit var more: ImageView
    internal var result: ImageView? = null
    internal var work: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_currency)
        resultAd1 = findViewById(R.id.resultAd1)

        gallery = findViewById(R.id.gallery)
        share = findViewById(R.id.share)
        more = findViewById(R.id.more)


        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitial_id)
        val adRequest = AdRequest.Builder().build()
        // Loading starts early because ShowFullAdd only shows the ad once isLoaded is true.
        mInterstitialAd.loadAd(adRequest)

        gallery.setOnClickListener {
            CutOut.activity()
                .intro()
                .start(this@MainActivityCurrency)

        }
        share.setOnClickListener {
            Share()

        }
        more.setOnClickListener {
            moreApps()

        }

        val adRequest1 = AdRequest.Builder().build()
        resultAd1!!.loadAd(adRequest1)


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result with request code 368 is handled; cancelled results and other
        // codes are ignored.
        if (requestCode == 368 && resultCode == RESULT_OK) {
            try {
                // The next screen gets the image URI through shared state rather than intent
                // extras. Any exception here is swallowed, leaving the user on this screen.
                GlobalFunction.tempUri = CutOut.getUri(data)
                startActivity(Intent(this@MainActivityCurrency, Select_Background_Frame_Currency::class.java))
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Opens this package's Play Store page using a view intent.
     */
    fun rateUs() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }

    fun moreApps() {

        ShowFullAdd()
        val hud = KProgressHUD(this)
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setAutoDismiss(true)
                .show()
        // The delay is 1500 + 800 = 2300 ms. Navigation happens only if the HUD is still showing,
        // so cancelling the cancellable HUD first skips opening MyWorkCurrency.
        Handler().postDelayed({
            if (hud.isShowing) {
                hud.dismiss()
                startActivity(Intent(this@MainActivityCurrency, MyWorkCurrency::class.java))
            }
        }, (1500 + 800).toLong())
    }


    /**
     * Builds a plain-text share intent with a store link for this package. If the chooser fails to
     * start, a toast is shown instead.
     */
    fun Share() {
        try {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            share.putExtra(Intent.EXTRA_TEXT, "\nTry This Application\n\nmarket://details?id=$packageName\n\n")
            startActivity(Intent.createChooser(share, "Choose One"))
        } catch (e: Exception) {
            Toast.makeText(applicationContext, "Sorry, Something Went Wrong", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The ad is shown only if already loaded, and a new one is always requested so a later call
     * has something to show.
     */
    fun ShowFullAdd() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()

        }
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }

    /**
     * Overrides the default back behavior. The dialog's window is assumed non-null, and its
     * background is made transparent so only the custom layout is visible.
     */
    override fun onBackPressed() {
        val dialog = ExitCustomDialogClass(this)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
