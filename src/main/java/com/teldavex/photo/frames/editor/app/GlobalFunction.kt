/*
 * Keeps process-wide mutable fields in a companion object, including bitmaps, URIs, a path, sizes
 * and flags, that any code can read or overwrite; each keeps its value until reassigned. It also
 * holds a dp-to-pixel helper that depends on the shared context field.
 */
package com.teldavex.photo.frames.editor.app

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue

class GlobalFunction {

    companion object {


        var mBitmap: Bitmap? = null
        var mPath = ""
        var mmContext: Context? = null
        var isFrmCrop: Boolean = false
        var isCrop: Boolean = false
        var tempUri: Uri? = null
        var mImageUri: Uri? = null
        var imgRes: Int = 0
        var imgW: Int = 0
        var imgH: Int = 0
        var isTouch: Boolean = false
        var tempBitmap: Bitmap? = null


        /**
         * mmContext must be set before this is called, or the !! throws. For example, 10 dp at a
         * display density of 2.0 gives 20 px after rounding.
         */
        fun dpToPx(dp: Int): Int {
            val r = mmContext!!.resources
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics))
        }

    }

}
