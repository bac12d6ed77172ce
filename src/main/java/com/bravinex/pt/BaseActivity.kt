/*
 * Gives each subclass activity a shared startup. onCreate sets pan mode for the keyboard, wraps
 * the subclass layout in a common root, styles the status bar, and then calls initDataAndEvent.
 * Subclasses supply layoutResId and initDataAndEvent, and their views already exist when
 * initDataAndEvent runs.
 */
package com.bravinex.pt

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("TAG", javaClass.name)
        // 键盘弹出时平移窗口内容
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(layoutResId())
        initWindows()
        // Runs last, so subclass code can find its views and sees the status bar already styled.
        initDataAndEvent()
    }

    /**
     * Every layout id is inflated here, whether it comes from onCreate or a later call. It is
     * added at full size into the ll_bottom_fit_root FrameLayout of the shared root before being
     * shown.
     */
    override fun setContentView(layoutResID: Int) {
        // 添加公共视图
        val contentView = View.inflate(this, R.layout.platform_layout_bottom_fit_root, null) as ViewGroup
        (contentView.findViewById<View>(R.id.ll_bottom_fit_root) as FrameLayout).addView(
            View.inflate(
                this,
                layoutResID,
                null
            ), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        super.setContentView(contentView)
    }

    private fun initWindows() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // 状态栏内容设置为暗色，并保持布局稳定
        window.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // 设置状态栏背景色
        window.setStatusBarColor(resources.getColor(R.color.color_F5F6FA))
    }

    /**
     * Lets a subclass replace the status bar color that initWindows set during onCreate.
     */
    fun setStatusBarColor(color: Int) {
        window.setStatusBarColor(color)
    }

    protected abstract fun layoutResId(): Int

    abstract fun initDataAndEvent()
}
