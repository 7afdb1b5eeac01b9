/*
 * Shows a two-column grid of the images saved in the "Currency Frame" folder on external storage,
 * newest first, or an error text when there are none. onCreate loads two banner ads and an
 * interstitial, lists the folder, sorts the names and hands them to the inner adapter. Tapping a
 * cell shows a spinner, calls ShowFullAdd at once and, after a delay, opens
 * FinalImageResultCurrency with the file's full path. The adapter rebuilds paths from its own copy
 * of the folder string, so both strings must name the same folder.
 */
package com.teldavex.photo.frames.editor.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.teldavex.photo.frames.editor.app.Editor.FinalImageResultCurrency
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File
import java.util.Arrays
import java.util.Collections

class MyWorkCurrency : AppCompatActivity() {

    private var myWorkAd1: AdView? = null
    private var myWorkAd2: AdView? = null
    private var recyclerViewMyWork: RecyclerView? = null
    /**
     * Stays null when the folder is missing or cannot be listed; otherwise it holds the bare file
     * names, not paths.
     */
    private var fileNames: MutableList<String>? = null
    private var textViewErr: TextView? = null
    /**
     * Assigned in onCreate; ShowFullAdd depends on that having run first.
     */
    lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_work_currency)

        myWorkAd1 = findViewById(R.id.myWorkAd1)
        myWorkAd2 = findViewById(R.id.myWorkAd2)

        // Each banner gets its own request.
        val adRequest = AdRequest.Builder().build()
        val adRequest2 = AdRequest.Builder().build()
        myWorkAd1!!.loadAd(adRequest)
        myWorkAd2!!.loadAd(adRequest2)

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitial_id)
        val interstitialAdRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(interstitialAdRequest)

        recyclerViewMyWork = findViewById(R.id.recyclerViewMyWork)
        textViewErr = findViewById(R.id.txtMyworkError)

        fileNames = null
        // The adapter's root field repeats this path; if only one changes, the grid builds paths
        // that do not exist.
        val root = Environment.getExternalStorageDirectory().toString() + "/Currency Frame"
        val myDir = File(root)
        if (myDir.exists()) {
            // Arrays.asList gives a fixed-size list. The in-place sort and reverse below work, but
            // adding or removing items would throw.
            fileNames = myDir.list()?.let { Arrays.asList(*it) }
        }
        // A missing, unlistable or empty folder ends in the error branch.
        if (fileNames != null && !fileNames!!.isEmpty()) {
            // newest saved images first
            fileNames!!.sortBy { File(myDir, it).lastModified() }
            // sortBy orders the names oldest first by modification time, and the reverse flips
            // them: times 100, 300, 200 sort to 100, 200, 300 and end as 300, 200, 100.
            Collections.reverse(fileNames)
            val myWorkAdapter = myWorkAdapter(fileNames!!)
            // Two columns per row.
            recyclerViewMyWork!!.layoutManager = GridLayoutManager(this, 2)
            recyclerViewMyWork!!.itemAnimator = DefaultItemAnimator()
            recyclerViewMyWork!!.adapter = myWorkAdapter
            // The error text is hidden only when there is at least one file.
            textViewErr!!.visibility = View.GONE
        } else {
            textViewErr!!.visibility = View.VISIBLE
        }

    }

    /**
     * Shows the interstitial only if it has finished loading, then always starts a new load, so a
     * tap before loading ends shows nothing but restarts the request.
     */
    fun ShowFullAdd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show()
        }
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }

    /**
     * Positions index imagesList directly, so the grid keeps the newest-first order it was given.
     */
    inner class myWorkAdapter(private val imagesList: List<String>) : RecyclerView.Adapter<myWorkAdapter.MyViewHolder>() {
        internal var root = Environment.getExternalStorageDirectory().toString() + "/Currency Frame"

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): myWorkAdapter.MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.my_work_image_item_currency, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: myWorkAdapter.MyViewHolder, position: Int) {
            val imageName = imagesList[position]
            // The full path is the folder plus the file name; the Uri is only logged, and Glide
            // gets it back as a string.
            val pathUri = Uri.parse(root + "/" + imageName)
            Log.d("MyImag", pathUri.toString())
            Glide.with(this@MyWorkCurrency).load(pathUri.toString()).into(holder.imageView)
            // The listener is set again on every bind, so a recycled holder opens the file for its
            // current position, not an old one.
            holder.imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    var dialog: KProgressHUD = KProgressHUD(this@MyWorkCurrency)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setAutoDismiss(true)
                    dialog.show()
                    // ShowFullAdd runs right after this is posted, so the interstitial can appear
                    // during the 2300 ms wait; then the spinner is closed if the user has not
                    // cancelled it, and the result screen opens.
                    Handler().postDelayed({
                        if (dialog.isShowing()) {
                            dialog.dismiss()
                        }
                        // The path goes under "imgUri" as a plain string, not as a Uri.
                        startActivity(
                            Intent(
                                this@MyWorkCurrency, FinalImageResultCurrency::class.java
                            ).putExtra("imgUri", root + "/" + imageName)
                        )
                    }, 2300)
                    ShowFullAdd()
                }

            })
        }

        override fun getItemCount(): Int {
            return imagesList.size
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var imageView: ImageView

            init {
                imageView = view.findViewById(R.id.imgViewMyWorkItem)
            }
        }
    }
}
