package com.teldavex.photo.frames.editor.app

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

/**
 * Moves the editor's photo: one finger drags it, two fingers scale it by the change in their
 * distance and rotate it by the change in their angle.
 */
class TouchCurrency(context: Context, private val imageView: ImageView) : View.OnTouchListener {

    private var mode = NONE
    private var dx = 0f
    private var dy = 0f
    private var startDistance = 1f
    private var startScale = 1f
    private var startFingerAngle = 0f
    private var startRotation = 0f

    companion object {
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Finger-to-view offset in raw coordinates, so the photo stays under the finger.
                dx = event.rawX - imageView.x
                dy = event.rawY - imageView.y
                mode = DRAG
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                startDistance = spacing(event)
                startScale = imageView.scaleX
                startFingerAngle = rotation(event)
                startRotation = imageView.rotation
                mode = ZOOM
            }
            MotionEvent.ACTION_MOVE -> if (mode == DRAG) {
                imageView.x = event.rawX - dx
                imageView.y = event.rawY - dy
            } else if (mode == ZOOM && event.pointerCount >= 2 && startDistance > 0f) {
                val scale = startScale * spacing(event) / startDistance
                imageView.scaleX = scale
                imageView.scaleY = scale
                imageView.rotation = startRotation + rotation(event) - startFingerAngle
            }
            // Lifting a finger ends the gesture, so the photo does not jump to the finger left.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> mode = NONE
        }
        return true
    }

    private fun spacing(event: MotionEvent): Float =
        Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()

    private fun rotation(event: MotionEvent): Float =
        Math.toDegrees(Math.atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()
}
