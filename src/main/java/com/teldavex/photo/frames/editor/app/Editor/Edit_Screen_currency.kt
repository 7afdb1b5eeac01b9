/*
 * Shows a picture read from GlobalFunction.tempUri, cropped to a circle, over a background image,
 * and lets the user change the picture's opacity, add draggable text labels, and save or share the
 * result. onCreate loads the picture through loadImg and passes touches on it to TouchCurrency.
 * addTextClick builds a label in a dialog and adds it to the root layout, where onTouch drags it
 * and deleteText removes the label touched last. takePicture renders the root layout to a bitmap,
 * and saveImage writes it as a JPEG and opens FinalImageResultCurrency. shareImg runs that same
 * save and then sends the file through a chooser; selectedLabel and the two drag deltas carry
 * state between touch events and deleteText.
 */
package com.teldavex.photo.frames.editor.app.Editor

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import com.teldavex.photo.frames.editor.app.Constants
import com.teldavex.photo.frames.editor.app.GlobalFunction
import com.teldavex.photo.frames.editor.app.R
import com.teldavex.photo.frames.editor.app.TouchCurrency
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.rtugeek.android.colorseekbar.ColorSeekBar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

/**
 * Acts as its own listener in two roles: the SeekBar callbacks serve only the opacity bar, and the
 * View touch callback is attached only to the text labels created in addTextClick.
 */
class Edit_Screen_currency : AppCompatActivity(), SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    private var x = 0f
    private var y = 0f
    private var _parentLO: RelativeLayout? = null
    /**
     * Offset between the finger's raw screen position and the dragged label's left margin,
     * captured on ACTION_DOWN and reused on every ACTION_MOVE; _yDelta does the same for the top
     * margin.
     */
    private var _xDelta: Int = 0
    private var _yDelta: Int = 0

    /**
     * Label touched last in onTouch; deleteText removes it and clears this back to null.
     */
    private var selectedLabel: View? = null
    private var parms: RelativeLayout.LayoutParams? = null

    private lateinit var btnDelete: Button
    private var imgViewMain: ImageView? = null

    private var newRot: Float = 0f
    private var d: Float = 0f
    private var dx: Float = 0f
    private var dy: Float = 0f
    private var startwidth: Int = 0
    private var startheight: Int = 0
    private var scalediff: Float=0f
    private var angle: Float=0f
    private var im_move_zoom_rotate: ImageView? = null

    private var seekBarLayout: FrameLayout? = null

    private var mBitmap: Bitmap? = null

    private var imagebg: ImageView? = null
    private lateinit var toolbar: Toolbar
    private lateinit var rBitmap: Bitmap
    private var sbOpacity: SeekBar? = null
    private var FontsList: Array<String>? = null
    private lateinit var scrollViewMenu: ScrollView

    lateinit var imageIntent : Intent

    private val mode = NONE

    private lateinit var adView: AdView
    private val oldDist = 1f
    private var txtHeading: TextView? = null

    companion object {
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to run before setContentView, or the framework throws, so the
        // order of these calls matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_editor_screen_currency)

        sbOpacity = findViewById(R.id.SBopacity)
        _parentLO = findViewById(R.id.editor_root)
        txtHeading = findViewById(R.id.txtHeading)
        seekBarLayout = findViewById(R.id.seekbarLayout)
        scrollViewMenu = findViewById(R.id.scrollViewMenu)
        btnDelete = findViewById(R.id.btnDelete)
        imgViewMain = findViewById(R.id.img)

        sbOpacity!!.setOnSeekBarChangeListener(this)

        FontsList = resources.getStringArray(R.array.fonts_array)

        //Set image
        imagebg = findViewById(R.id.img_bg)
        imagebg!!.setImageResource(Constants.Img_Res)

        // The source picture is read from the shared GlobalFunction.tempUri rather than from this
        // activity's intent.
        mBitmap = MediaStore.Images.Media.getBitmap(contentResolver, GlobalFunction.tempUri)
        // When no bitmap is loaded, the circle crop is skipped and the main image gets no
        // TouchCurrency listener.
        if (mBitmap != null) {
            loadImg(mBitmap!!)
            imgViewMain!!.setOnTouchListener(TouchCurrency(this, imgViewMain!!))
        }

        init()

        adView = findViewById(R.id.adView)
        var adRequest = AdRequest.Builder()
            .build()
        adView.loadAd(adRequest)

        sbOpacity!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // keep the parent from taking over the drag while sliding
                v.parent.requestDisallowInterceptTouchEvent(true)
                // Returning false lets the SeekBar still process the event itself after the parent
                // has been told not to intercept.
                return false
            }
        })

        findViewById<Button>(R.id.btnSaveImg).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // saveImage also opens the result screen. On failure it returns "".
                val message = if (saveImage(takePicture()) != "") "File Successfully Saved..." else "File save error"
                Toast.makeText(this@Edit_Screen_currency,message,Toast.LENGTH_SHORT).show()
            }
        })
        findViewById<Button>(R.id.btnShareImg).setOnClickListener { shareImg() }
    }

    private fun init() {
        im_move_zoom_rotate = ImageView(this)
    }

    fun hideItems() {
        sbOpacity!!.visibility = View.GONE
    }

    fun opacityClick(view: View) {
        // Hides the slider first, so the toggle below fully decides whether the panel is shown.
        hideItems()
        if (seekBarLayout!!.visibility == View.GONE) {
            sbOpacity!!.visibility = View.VISIBLE
            seekBarLayout!!.visibility = View.VISIBLE
            txtHeading!!.text = "OPACITY"
        } else {
            sbOpacity!!.visibility = View.GONE
            seekBarLayout!!.visibility = View.GONE
            txtHeading!!.text = " "
        }
        // The setProgress overload with an animate flag exists only from API 24, so older devices
        // use the one-argument form; false jumps straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Syncs the slider to the image's current alpha, for example alpha 0.5 gives progress
            // 50; the cast truncates, so alpha 0.557 gives 55.
            sbOpacity!!.setProgress((imgViewMain!!.getAlpha() * 100).toInt(), false)
        } else {
            sbOpacity!!.setProgress((imgViewMain!!.getAlpha() * 100).toInt())
        }
    }

    // Shows the bitmap cropped to a circle
    fun loadImg(bitmap: Bitmap?) {
        // The output has the same size as the input and starts fully transparent, so only pixels
        // inside the circle show the picture.
        val circleBitmap = Bitmap.createBitmap(bitmap!!.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.shader = shader
        paint.isAntiAlias = true
        val c = Canvas(circleBitmap)
        // The radius comes from the width alone, minus 2 pixels; for a 400x300 bitmap the centre
        // is (200,150) and the radius is 198, so the circle is cut off at the top and bottom
        // edges.
        c.drawCircle(
            (bitmap.width / 2).toFloat(),
            (bitmap.height / 2).toFloat(),
            (bitmap.width / 2 - 2).toFloat(),
            paint
        )
        imgViewMain!!.setImageBitmap(circleBitmap)
        Log.e("image", "Bitmaps$bitmap")
    }

    fun addTextClick(view: View) {
        val inflater = LayoutInflater.from(this)
        // The dialog's tvShowText is a live preview; the text, size, colour and font controls
        // below all change it, and OK copies its final state into a new label.
        val viewDialog = inflater.inflate(R.layout.mtext_layout_currency, null)
        val alert = AlertDialog.Builder(this)
        alert.setView(viewDialog)
        val btnText: Button
        var btnSize: Button
        var btnColor: Button
        var btnFont: Button
        var sbSize: SeekBar
        lateinit var tvShowText: TextView
        var etText: EditText
        var colorSeekBar: ColorSeekBar
        lateinit var spFont: Spinner
        var sizeBarLayout: LinearLayout
        btnText = viewDialog.findViewById(R.id.btnText)
        btnSize = viewDialog.findViewById(R.id.btnSize)
        btnColor = viewDialog.findViewById(R.id.btnColor)
        btnFont = viewDialog.findViewById(R.id.btnFont)
        sbSize = viewDialog.findViewById(R.id.seekBarTextSize)
        tvShowText = viewDialog.findViewById(R.id.tvAddText)
        etText = viewDialog.findViewById(R.id.etAddText)
        colorSeekBar = viewDialog.findViewById(R.id.colorSlider)
        spFont = viewDialog.findViewById(R.id.spinnerFont)
        spFont.adapter = MyAdapter(this, R.layout.mspinner_layout_currency, FontsList!!)
        sizeBarLayout = viewDialog.findViewById(R.id.sizeBarLayout)
        // The dialog cannot be cancelled, so only the Cancel and OK buttons close it.
        alert.setCancelable(false)
        val dialog = alert.create()
        var dialogOK = viewDialog.findViewById<Button>(R.id.btnOpcOK)
        var dialogCancel: Button = viewDialog.findViewById(R.id.btnOpcCancel)
        dialogCancel.setOnClickListener { dialog.dismiss() }
        dialogOK.setOnClickListener {
            // addView without explicit params gives the label RelativeLayout default layout params
            // with zero margins, which is what the cast in onTouch relies on; each new label
            // starts at the top-left corner.
            val newTV = TextView(applicationContext)
            newTV.text = tvShowText.text
            newTV.setTextColor(tvShowText.currentTextColor)
            // textSize returns pixels, so the copy keeps the preview's exact size instead of
            // applying sp scaling again.
            newTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvShowText.textSize)
            newTV.typeface = tvShowText.typeface
            // Labels use this activity's onTouch, which makes them draggable and deletable.
            newTV.setOnTouchListener(this)
            _parentLO!!.addView(newTV)
            dialog.dismiss()
        }
        sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The textSize setter takes sp, so progress 20 gives a 20sp preview.
                tvShowText.textSize = progress.toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvShowText.text = s
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        colorSeekBar.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {
                tvShowText.setTextColor(color)
            }
        })
        // These four buttons act as tabs: each shows one editor (text field, size bar, colour
        // slider or font spinner) and hides the other three.
        btnText.setOnClickListener {
            colorSeekBar.visibility = View.GONE
            etText.visibility = View.VISIBLE
            sizeBarLayout.visibility = View.GONE
            spFont.visibility = View.GONE
        }
        btnSize.setOnClickListener {
            colorSeekBar.visibility = View.GONE
            etText.visibility = View.GONE
            spFont.visibility = View.GONE
            sizeBarLayout.visibility = View.VISIBLE
        }
        btnColor.setOnClickListener {
            colorSeekBar.visibility = View.VISIBLE
            etText.visibility = View.GONE
            spFont.visibility = View.GONE
            sizeBarLayout.visibility = View.GONE
        }
        btnFont.setOnClickListener {
            colorSeekBar.visibility = View.GONE
            etText.visibility = View.GONE
            spFont.visibility = View.VISIBLE
            sizeBarLayout.visibility = View.GONE
        }
        spFont.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val fontNameString = spFont.selectedItem.toString()
                // Each name in fonts_array must match a font resource name, because the id is
                // looked up by name in the "font" resource type.
                val fontId = resources.getIdentifier(fontNameString, "font", packageName)
                // Resources.getFont exists only from API 26, so older versions load the font
                // through ResourcesCompat.
                val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    resources.getFont(fontId)
                } else {
                    ResourcesCompat.getFont(applicationContext, fontId)
                }

                tvShowText.typeface = typeface
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        dialog.show()
    }

    /**
     * Inner class so it can reach the activity's layoutInflater, resources and FontsList; rows
     * read their names from FontsList, not from the array given to the constructor.
     */
    inner class MyAdapter(context: Context, textViewResourceId: Int, objects: Array<String>) : ArrayAdapter<String>(context, textViewResourceId, objects) {
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)
        }

        /**
         * Backs both the closed spinner and its dropdown. It inflates a new row on every call
         * without reusing convertView, and shows each font name in its own typeface.
         */
        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = layoutInflater
            val mySpinner = inflater.inflate(R.layout.mspinner_layout_currency, parent, false)
            val main_text = mySpinner.findViewById<TextView>(R.id.tv_spinnervalue)
            main_text.text = FontsList!![position]
            val fontId = resources.getIdentifier(FontsList!![position], "font", packageName)

            var typeface: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                resources.getFont(fontId)
            } else {
                ResourcesCompat.getFont(context, fontId)
            }

            main_text.typeface = typeface
            // Only the first entry gets 23sp black text; the other rows keep the row layout's own
            // styling.
            if (position == 0) {
                main_text.textSize = 23f
                main_text.setTextColor(Color.BLACK)
            }
            return mySpinner
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only the opacity bar uses this listener; progress 73 sets the main image's alpha to
        // 0.73.
        if (seekBar.id == R.id.SBopacity) {
            imgViewMain!!.setAlpha(progress.toFloat() / 100f)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Raw screen coordinates are used so the offset stays stable while the label itself moves;
        // coordinates relative to the view would shift with every step of the drag.
        val X = event.rawX.toInt()
        val Y = event.rawY.toInt()
        // Any touch on a label shows the delete button, which deleteText hides again.
        btnDelete.visibility = View.VISIBLE
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val lParams = view.layoutParams as RelativeLayout.LayoutParams
                // For example, a touch at raw (500, 800) on a label with margins (100, 200) stores
                // deltas (400, 600); moving to (520, 830) then sets the margins to (120, 230).
                _xDelta = X - lParams.leftMargin
                _yDelta = Y - lParams.topMargin
                selectedLabel = view
            }
            MotionEvent.ACTION_MOVE -> {
                val layoutParams1 = view.layoutParams as RelativeLayout.LayoutParams
                layoutParams1.leftMargin = X - _xDelta
                layoutParams1.topMargin = Y - _yDelta
                // The negative right and bottom margins let the label's bounds reach past the
                // parent's right and bottom edges while it is dragged there.
                layoutParams1.rightMargin = -250
                layoutParams1.bottomMargin = -250
                view.layoutParams = layoutParams1
            }
        }
        _parentLO!!.invalidate()
        // Returning true consumes the whole gesture, so this view keeps receiving the MOVE events
        // after DOWN.
        return true
    }

    fun shareImg() {
        try {
            Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show()
            // Saving also starts the result screen through saveImage, so sharing opens that screen
            // too before the chooser appears.
            val path = saveImage(takePicture())

            val shareIntent = Intent()
            val mFile = File(path)
            val uri = FileProvider.getUriForFile(this, applicationContext.packageName + ".my.package.name.provider", mFile)
            shareIntent.action = Intent.ACTION_SEND
            // Grants the receiving app temporary read access to the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(shareIntent, "Share image using"))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "File share error", Toast.LENGTH_SHORT).show()
        }
    }

    fun saveImage(bitmap: Bitmap): String {
        var filePath = ""
        try {
            // Files go into a "Currency Frame" folder at the root of external storage; mkdirs does
            // nothing if the folder already exists.
            val path = Environment.getExternalStorageDirectory().toString() + "/Currency Frame"
            val dir = File(path)
            dir.mkdirs()
            // The name comes from the current time's default string form, so two saves within the
            // same second get the same name and the delete below lets the later save replace the
            // earlier file.
            val fileName = "CurrencyFrame-"+ Date().toString() +".jpg"
            val file = File(dir, fileName)
            if (file.exists()) {
                file.delete()
            }

            val out = FileOutputStream(file)
            // Quality 100 is the highest JPEG quality; a false result from compress is turned into
            // an exception so it reaches the catch block and filePath stays unset.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) throw IOException("JPEG not written")
            out.flush()
            out.close()
            // filePath is set before the result screen is started, so a failure in starting it
            // still returns the saved path.
            filePath = dir.absolutePath + "/" + fileName
            // GlobalFunction.mPath is also set, so code outside this activity can read the last
            // saved path.
            GlobalFunction.mPath = filePath
            imageIntent = Intent(this, FinalImageResultCurrency::class.java)
            imageIntent.putExtra("imgUri", GlobalFunction.mPath)
            startActivity(imageIntent)
        } catch (e: Exception) {
            Log.e("err", e.toString())
        }
        return filePath
    }


    fun takePicture(): Bitmap {
        // Renders the root at its current laid-out size, so it has to run after layout; a zero
        // width or height makes createBitmap throw.
        val width = _parentLO!!.width
        val height = _parentLO!!.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = _parentLO!!.background
        // Without a background the canvas is filled white, because JPEG has no alpha channel and
        // transparent areas would otherwise not come out white.
        if (bgDrawable != null)
            bgDrawable.draw(canvas)
        else
            canvas.drawColor(Color.WHITE)
        _parentLO!!.draw(canvas)
        return bitmap
    }

    fun deleteText(view: View) {
        // Removes the label touched last, if any, and hides the view that was clicked.
        if (selectedLabel != null)
            _parentLO!!.removeView(selectedLabel)
        view.visibility = View.GONE
        // Clearing the selection means a later call removes nothing until another label is
        // touched.
        selectedLabel = null
    }

    override fun onBackPressed() {
        // Leaving needs a confirmation: Yes finishes the activity, and No, with a null listener,
        // only dismisses the dialog. Because the dialog cannot be cancelled, back or an outside
        // tap does not close it.
        AlertDialog.Builder(this)
                .setTitle("CLOSING EDITOR")
                .setMessage("        All changes will be discarded")
                .setPositiveButton("Yes",object : DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface, i: Int) {
                        finish()
                    }

                }).setNegativeButton("No", null).setCancelable(false).show()
    }
}
