/*
 * Loads an image file into a Bitmap scaled down toward screen size and turned upright from its
 * EXIF orientation. getImageBitmap reads only the bounds first, then picks a sample size with
 * calculateInSampleSize against the real screen size. It decodes through a content-resolver file
 * descriptor and passes the result through readPictureDegree and rotateBitmapByDegree. The
 * rotation helpers recycle the source bitmap, so callers must keep only the returned one.
 */
package com.ixlaren.view.imageeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import com.ixlaren.view.imageeditor.utils.MimeTypeUtils
import com.ixlaren.view.imageeditor.utils.SdkVersionUtils
import java.io.File
import kotlin.math.ceil
import kotlin.math.roundToInt

object EditorCompressUtils {
    /**
     * Sides are rounded up to even values, the smaller one is taken as width, and scale is width
     * over height. For a 1000 x 3000 image the scale is about 0.333, so the last branch gives
     * ceil(3000 / 3840) = 1.
     */
    private fun computeSize(inputWidth: Int, inputHeight: Int): Int {
        var width = inputWidth
        var height = inputHeight
        width = if (width % 2 == 1) width + 1 else width
        height = if (height % 2 == 1) height + 1 else height
        width = if (width > height) height else width
        height = if (width > height) width else height
        val scale = width.toDouble() / height
        var sampleSize: Int = 1
        if (scale <= 1 && scale > 0.5625) {
            sampleSize = if (height < 1664) 1
            else if (height in 1666..4989) 2
            else if (height in 4990..10239) 4
            else height / 1280
            if (sampleSize == 0) sampleSize = 1
        } else if (scale <= 0.5625 && scale > 0.5) {
            sampleSize = height / 1280
            if (sampleSize == 0) sampleSize = 1
        } else {
            sampleSize = ceil(height / (1280.0 / scale)).toInt()
        }
        return sampleSize
    }

    fun getImageBitmap(context: Context, filePath: String): Bitmap {
        val options = BitmapFactory.Options()
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        options.inSampleSize =
            calculateInSampleSize(
                options, getScreenWidth(context), getScreenHeight(context)
            )
        options.inJustDecodeBounds = false
        // On Android Q a content:// string, and an http path, is parsed as a URI. Otherwise it is
        // treated as a plain file path.
        val fileUri: Uri = if (SdkVersionUtils.checkedAndroid_Q() && filePath.startsWith("content:") || MimeTypeUtils.isHttp(filePath)) {
            Uri.parse(filePath) //传入content类型的路径，通过ContentProvider拿到文件
        } else {
            Uri.fromFile(File(filePath)) //传入file类型的路径，直接拿到文件
        }
        val parcelFileDescriptor = context.contentResolver.openFileDescriptor(fileUri, "r")
        logD1("options.inSampleSize=" + options.inSampleSize)
        // use closes the descriptor after decoding, and the !! throws if the resolver returns no
        // descriptor.
        val result: Bitmap = parcelFileDescriptor!!.use {
            BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
        }
        return rotateBitmapByDegree(result, readPictureDegree(context, filePath))
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image already
     * fits. A 4000 x 3000 image against a 1080 x 1920 screen gives round(3000/1920) = 2 and
     * round(4000/1080) = 4, so the result is 2.
     */
    fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val widthRatio = (width.toFloat() / reqWidth.toFloat()).roundToInt()
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        return inSampleSize
    }

    private fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE)
        return if (wm != null) {
            val outPoint = Point()
            // getRealSize includes the system bar areas; older versions fall back to getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                (wm as WindowManager).defaultDisplay.getRealSize(outPoint)
            } else {
                (wm as WindowManager).defaultDisplay.getSize(outPoint)
            }
            outPoint.x
        } else {
            context.resources.displayMetrics.widthPixels
        }
    }

    private fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE)
        return if (wm != null) {
            val outPoint = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                (wm as WindowManager).defaultDisplay.getRealSize(outPoint)
            } else {
                (wm as WindowManager).defaultDisplay.getSize(outPoint)
            }
            outPoint.y
        } else {
            context.resources.displayMetrics.heightPixels
        }
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Other tag values, including
     * mirrored ones, give 0, as does any exception while opening or reading the file.
     */
    fun readPictureDegree(context: Context, path: String): Int {
        var degree = 0
        try {
            val exifInterface: ExifInterface?
            if (SdkVersionUtils.checkedAndroid_Q()) {
                val pfd = context.contentResolver.openFileDescriptor(Uri.parse(path), "r")
                exifInterface = pfd!!.use { ExifInterface(it.fileDescriptor) }
            } else {
                exifInterface = ExifInterface(path)
            }
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            )
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return degree
    }

    fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {
        // Zero returns the same bitmap untouched; any other angle returns a new bitmap and
        // recycles the input.
        if (degree == 0) return bm
        val m = Matrix()
        m.postRotate(degree.toFloat())
        val newBitmap = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
        if (!bm.isRecycled) {
            bm.recycle()
        }
        return newBitmap
    }

    /**
     * Decodes the file at full size, with no sampling, before rotating.
     */
    fun rotateBitmapByDegree(path: String, degree: Int): Bitmap {
        val bm: Bitmap = BitmapFactory.decodeFile(path)
        return rotateBitmapByDegree(bm, degree)
    }
}
