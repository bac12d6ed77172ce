/*
 * Binds the five views of one device row to the ViewHolder's fields by resource id when
 * constructed, and nulls them in unbind. ButterKnife's findRequiredViewAsType fails with a message
 * naming the field if a view is absent or of the wrong type.
 */
package com.bravinex.pt.chs.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravinex.pt.R;

public class DSPDeviceAdpter$ViewHolder_ViewBinding implements Unbinder {
  private DSPDeviceAdpter.ViewHolder target;

  public DSPDeviceAdpter$ViewHolder_ViewBinding(DSPDeviceAdpter.ViewHolder target, View source) {
    this.target = target;

    target.ly_dsp_device = Utils.findRequiredViewAsType(source, R.id.ly_dsp_device, "field 'ly_dsp_device'", LinearLayout.class);
    target.tv_dsp_device_name = Utils.findRequiredViewAsType(source, R.id.tv_dsp_device_name, "field 'tv_dsp_device_name'", TextView.class);
    target.tv_dsp_device_type = Utils.findRequiredViewAsType(source, R.id.tv_dsp_device_type, "field 'tv_dsp_device_type'", TextView.class);
    target.img_dsp_device = Utils.findRequiredViewAsType(source, R.id.img_dsp_device, "field 'img_dsp_device'", ImageView.class);
    target.id_imv_connect = Utils.findRequiredViewAsType(source, R.id.id_imv_connect, "field 'id_imv_connect'", ImageView.class);
  }

  @Override
  public void unbind() {
    DSPDeviceAdpter.ViewHolder target = this.target;
    // Unbinding is allowed once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.ly_dsp_device = null;
    target.tv_dsp_device_name = null;
    target.tv_dsp_device_type = null;
    target.img_dsp_device = null;
    target.id_imv_connect = null;
  }
}
