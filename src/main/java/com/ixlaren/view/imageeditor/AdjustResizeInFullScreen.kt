/*
 * Shrinks an activity's root content view to the visible window height while the soft keyboard is
 * up in a full-screen window. assistActivity creates an instance that stays alive through its
 * layout listener. The content frame needs a first child with FrameLayout layout params, or the
 * cast in init fails.
 */
package com.ixlaren.view.imageeditor

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class AdjustResizeInFullScreen private constructor(activity: Activity) {
    private val mChildOfContent: View
    private var usableHeightPrevious = 0
    private val frameLayoutParams: FrameLayout.LayoutParams

    init {
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        mChildOfContent = content.getChildAt(0)
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = mChildOfContent.layoutParams as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = mChildOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // A difference over a quarter of the root height means the keyboard is shown. With a
            // 2000 px root and 1200 px visible, 800 > 500, so the height becomes 1200; with 1900
            // px visible the difference is 100, which restores 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
            } else {
                // 键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard
            }
            mChildOfContent.requestLayout()
            // Recording the height stops the layout pass triggered by requestLayout from resizing
            // again.
            usableHeightPrevious = usableHeightNow
        }
    }

    /**
     * 计算内容高度
     */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AdjustResizeInFullScreen(activity)
        }
    }
}
