/*
 * Extension properties on Activity that look up views of the activity_main layout by resource id.
 * Each getter calls findViewById on every read, so nothing is cached. A read before the layout is
 * set, or on an activity whose layout lacks the id, finds no view. Only ll_content and id_loading
 * are typed nullable, so callers must handle their absence; the rest are typed as always present.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bravinex.pt.R
import com.bravinex.pt.chs.tool.RadarView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// The views of activity_main that MainActivity reads by id, in place of the retired Kotlin
// Android Extensions plugin that generated them.
val Activity.gridView: RecyclerView get() = findViewById(R.id.gridView)
/**
 * Each property's declared type is the cast target of findViewById, so a view of another class
 * under this id fails with ClassCastException when read.
 */
val Activity.srl_test: SmartRefreshLayout get() = findViewById(R.id.srl_test)
val Activity.about: View get() = findViewById(R.id.about)
val Activity.iv_switch: ImageView get() = findViewById(R.id.iv_switch)
val Activity.radar_View: RadarView get() = findViewById(R.id.radar_View)
val Activity.tv_Search_Click: TextView get() = findViewById(R.id.tv_Search_Click)
val Activity.btn_Auto_Succeed: Button get() = findViewById(R.id.btn_Auto_Succeed)
val Activity.rlayout_Auto_Succeed: RelativeLayout get() = findViewById(R.id.rlayout_Auto_Succeed)
val Activity.tv_Search_Hint: TextView get() = findViewById(R.id.tv_Search_Hint)
val Activity.rlayout_Auto_Search: RelativeLayout get() = findViewById(R.id.rlayout_Auto_Search)
val Activity.iv_sync_data_animation: ImageView get() = findViewById(R.id.iv_sync_data_animation)
val Activity.tv_sync_data_progress: TextView get() = findViewById(R.id.tv_sync_data_progress)
val Activity.tv_Search_Loading: TextView get() = findViewById(R.id.tv_Search_Loading)
val Activity.tv_Auto_Succeed: TextView get() = findViewById(R.id.tv_Auto_Succeed)
/**
 * Nullable, unlike most: a layout without ll_content gives null here, not a view.
 */
val Activity.ll_content: ConstraintLayout? get() = findViewById(R.id.ll_content)
val Activity.id_loading: RelativeLayout? get() = findViewById(R.id.id_loading)
val Activity.ly_dsp_device: View get() = findViewById(R.id.ly_dsp_device)
val Activity.ly_no_device: View get() = findViewById(R.id.ly_no_device)
