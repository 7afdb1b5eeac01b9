/*
 * Drives the photo editor under Robolectric, entered the way the frame picker leaves it: a frame
 * id in Constants.Img_Res and a photo Uri in GlobalFunction.tempUri, both set before the activity
 * is built. Tests act through clicks, hand-built MotionEvents and the text dialog's widgets. They
 * then check view properties, the root's children, files in external storage's "Currency Frame"
 * folder, toasts and started intents. Posted work runs only when a test idles the main looper.
 */
package com.teldavex.photo.frames.editor.app.Editor

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.teldavex.photo.frames.editor.app.Constants
import com.teldavex.photo.frames.editor.app.GlobalFunction
import com.teldavex.photo.frames.editor.app.R
import com.teldavex.photo.frames.editor.app.assertNearColor
import com.teldavex.photo.frames.editor.app.writeImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics draws real pixels, so the colour checks read the colours actually rendered.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditScreenCurrencyTest {

    private lateinit var activity: Edit_Screen_currency
    private lateinit var root: RelativeLayout
    private lateinit var photo: ImageView

    @Before
    fun openEditorAsTheFramePickerDoes() {
        Constants.Img_Res = R.drawable.f1
        val file = writeImage(File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg"), Color.RED)
        GlobalFunction.tempUri = Uri.fromFile(file)
        activity = Robolectric.buildActivity(Edit_Screen_currency::class.java).setup().get()
        // Robolectric's MediaStore shadow hands back a blank bitmap, so the photo's pixels go in
        // through the editor's own loadImg.
        activity.loadImg(BitmapFactory.decodeFile(file.path))
        idle()
        root = activity.findViewById(R.id.editor_root)
        photo = activity.findViewById(R.id.img)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** Sends a touch with one pointer per (x, y) pair; for ACTION_POINTER_* the last pointer acts. */
    private fun touch(view: View, action: Int, vararg xy: Float) {
        val count = xy.size / 2
        val ids = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        // Pointer-down and pointer-up carry the acting pointer's index above
        // ACTION_POINTER_INDEX_SHIFT: with two pointers, ACTION_POINTER_DOWN (5) becomes 5 or (1
        // shl 8) = 261, naming pointer 1. Move events carry no index, and single-pointer actions
        // pass through unchanged.
        val masked = if (count > 1 && action != MotionEvent.ACTION_MOVE) action or ((count - 1) shl MotionEvent.ACTION_POINTER_INDEX_SHIFT) else action
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, masked, count, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /**
     * Pixel (2, 2) of the f1 drawable is the frame's reference colour.
     */
    private fun frameBorder() = BitmapFactory.decodeResource(activity.resources, R.drawable.f1).getPixel(2, 2)

    @Test
    fun showsTheFrameAndTheCirclePhotoThatMovesZoomsAndTurns() {
        assertEquals(frameBorder(), (activity.findViewById<ImageView>(R.id.img_bg).drawable as BitmapDrawable).bitmap.getPixel(2, 2))
        val circle = (photo.drawable as BitmapDrawable).bitmap
        // The photo is shown cut to a circle: its centre keeps the red of the test photo, and the
        // corner pixel (1, 1) is fully transparent.
        assertNearColor(Color.RED, circle.getPixel(50, 50))
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)))

        val x = photo.x
        val y = photo.y
        // A drag from (100, 100) to (150, 130) moves the photo by (50, 30) from wherever layout
        // placed it.
        touch(photo, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(photo, MotionEvent.ACTION_MOVE, 150f, 130f)
        touch(photo, MotionEvent.ACTION_UP, 150f, 130f)
        assertEquals(x + 50, photo.x, 0.01f)
        assertEquals(y + 30, photo.y, 0.01f)

        touch(photo, MotionEvent.ACTION_DOWN, 100f, 100f)
        // The second pointer lands 100 px right of the first, so the start spacing is 100 and the
        // start angle is atan2(0, 100) = 0 degrees.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN, 100f, 100f, 200f, 100f)
        // The spacing grows to 200 on the same line, so the scale is 1 × 200 / 100 = 2 and the
        // rotation stays 0.
        touch(photo, MotionEvent.ACTION_MOVE, 50f, 100f, 250f, 100f)
        assertEquals(2f, photo.scaleX, 0.01f)
        assertEquals(0f, photo.rotation, 0.01f)
        // The fingers now stand vertically, 200 apart: the spacing is still 200, so the scale
        // stays 2, and the angle atan2(200, 0) = 90 degrees turns the photo by 90. Zooming leaves
        // x where the drag put it.
        touch(photo, MotionEvent.ACTION_MOVE, 150f, 0f, 150f, 200f)
        assertEquals(2f, photo.scaleY, 0.01f)
        assertEquals(90f, photo.rotation, 0.01f)
        assertEquals(x + 50, photo.x, 0.01f)
    }

    @Test
    fun opacityButtonTogglesTheBarThatSetsThePhotoAlpha() {
        // The slider panel starts hidden. Each press of the opacity button toggles it, and the
        // heading reads OPACITY while it is open.
        val panel = activity.findViewById<View>(R.id.seekbarLayout)
        assertEquals(View.GONE, panel.visibility)
        click(R.id.btnOpacity)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals("OPACITY", activity.findViewById<TextView>(R.id.txtHeading).text.toString())
        // Progress 40 is expected to give alpha 0.4, so the progress is read as a percentage.
        activity.findViewById<SeekBar>(R.id.SBopacity).progress = 40
        assertEquals(0.4f, photo.alpha, 0.001f)
        click(R.id.btnOpacity)
        assertEquals(View.GONE, panel.visibility)
    }

    private fun openTextDialogTyping(text: String): Dialog {
        click(R.id.btnAddText)
        val dialog = ShadowDialog.getLatestDialog()
        idle()
        dialog.findViewById<EditText>(R.id.etAddText).setText(text)
        return dialog
    }

    @Test
    fun addTextBuildsALabelThatDragsAndDeletes() {
        val before = root.childCount
        val dialog = openTextDialogTyping("Hello")
        val preview = dialog.findViewById<TextView>(R.id.tvAddText)
        assertEquals("Hello", preview.text.toString())

        // The size button reveals the size bar. Progress 30 is expected to mean 30 sp, converted
        // with the scaled density.
        dialog.findViewById<View>(R.id.btnSize).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.sizeBarLayout).visibility)
        dialog.findViewById<SeekBar>(R.id.seekBarTextSize).progress = 30
        assertEquals(30 * activity.resources.displayMetrics.scaledDensity, preview.textSize, 0.01f)

        dialog.findViewById<View>(R.id.btnColor).performClick()
        idle()
        val colors = dialog.findViewById<View>(R.id.colorSlider)
        // A touch one seventh of the way across the colour slider, 5 px down, is expected to pick
        // pure red for the preview text.
        touch(colors, MotionEvent.ACTION_DOWN, colors.width / 7f, 5f)
        assertEquals(Color.RED, preview.currentTextColor)

        dialog.findViewById<View>(R.id.btnFont).performClick()
        val fonts = dialog.findViewById<Spinner>(R.id.spinnerFont)
        idle()
        // Selecting position 1 without animation, then idling, lets the spinner deliver its
        // selection callback before the typeface is read.
        fonts.setSelection(1, false)
        idle()
        assertEquals(activity.resources.getFont(R.font.dejavu_serif), preview.typeface)

        // OK closes the dialog and appends exactly one TextView at the end of the root, carrying
        // the preview's text, colour, size and typeface.
        dialog.findViewById<View>(R.id.btnOpcOK).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(before + 1, root.childCount)
        val label = root.getChildAt(before) as TextView
        assertEquals("Hello", label.text.toString())
        assertEquals(Color.RED, label.currentTextColor)
        assertEquals(preview.textSize, label.textSize, 0.01f)
        assertEquals(preview.typeface, label.typeface)

        // Dragging the label by (50, 20) must yield margins of exactly 50 and 20, so a new label
        // starts with zero left and top margins.
        touch(label, MotionEvent.ACTION_DOWN, 300f, 300f)
        touch(label, MotionEvent.ACTION_MOVE, 350f, 320f)
        val params = label.layoutParams as RelativeLayout.LayoutParams
        assertEquals(50, params.leftMargin)
        assertEquals(20, params.topMargin)

        // After the label is touched, the delete button shows. Pressing it detaches the label and
        // hides the button again.
        val delete = activity.findViewById<View>(R.id.btnDelete)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        assertNull(label.parent)
        assertEquals(View.GONE, delete.visibility)
    }

    @Test
    fun cancelAddsNoLabel() {
        val before = root.childCount
        val dialog = openTextDialogTyping("Hello")
        dialog.findViewById<View>(R.id.btnOpcCancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(before, root.childCount)
    }

    /**
     * listFiles() returns null when the folder is missing or is not a directory, so the !! fails
     * the test in that case. Exactly one saved file is required.
     */
    private fun savedFile(): File {
        val saved = File(Environment.getExternalStorageDirectory(), "Currency Frame").listFiles()!!
        assertEquals(1, saved.size)
        return saved[0]
    }

    @Test
    fun saveWritesTheRenderedEditorAsJpegAndOpensTheResult() {
        // Saving writes a JPEG as wide as the editor root, with the red photo at its centre and
        // the frame colour at (2, 2). It then toasts success and opens FinalImageResultCurrency
        // with the file's full path in "imgUri".
        click(R.id.btnSaveImg)
        val file = savedFile()
        val image = BitmapFactory.decodeFile(file.path)
        assertEquals(root.width, image.width)
        assertNearColor(Color.RED, image.getPixel(image.width / 2, image.height / 2))
        assertNearColor(frameBorder(), image.getPixel(2, 2))
        assertEquals("File Successfully Saved...", ShadowToast.getTextOfLatestToast())
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(FinalImageResultCurrency::class.java.name, result.component!!.className)
        assertEquals(file.path, result.getStringExtra("imgUri"))
    }

    @Test
    fun saveThatCannotWriteSaysSoAndOpensNothing() {
        // a plain file where the folder should be, so nothing can be written there
        File(Environment.getExternalStorageDirectory(), "Currency Frame").createNewFile()
        click(R.id.btnSaveImg)
        assertEquals("File save error", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareSavesThenOffersTheImageThroughTheFileProvider() {
        // Sharing saves first, so exactly one file exists and the result screen is started as well
        // as the chooser.
        click(R.id.btnShareImg)
        val file = savedFile()
        // The latest start comes first: the chooser, after the result screen that saving opened.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(FinalImageResultCurrency::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        // The stream is a content Uri whose authority is the package name plus
        // ".my.package.name.provider", and whose last segment is the saved file's name.
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals(activity.packageName + ".my.package.name.provider", uri.authority)
        assertEquals(file.name, uri.lastPathSegment)
    }

    @Test
    fun backAsksBeforeClosing() {
        // Back opens a "CLOSING EDITOR" confirmation: the negative button keeps the editor open,
        // and the positive one finishes it.
        activity.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("CLOSING EDITOR", shadowOf(dialog).title.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
