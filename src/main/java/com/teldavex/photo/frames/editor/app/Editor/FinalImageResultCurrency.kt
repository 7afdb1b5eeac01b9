package com.teldavex.photo.frames.editor.app.Editor

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.teldavex.photo.frames.editor.app.R

/**
 * Shows a saved image, whose full path arrives in the extra "imgUri".
 */
class FinalImageResultCurrency : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_final_image_result_currency)
        Glide.with(this).load(intent.getStringExtra("imgUri")).into(findViewById<ImageView>(R.id.imgFinalResult))
    }
}
