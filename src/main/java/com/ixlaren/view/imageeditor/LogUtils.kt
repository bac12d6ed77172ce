package com.ixlaren.view.imageeditor

import android.util.Log

/** Debug log of the image editor, tag "ImageEditor". */
fun logD1(msg: String) {
    Log.d("ImageEditor", msg)
}
