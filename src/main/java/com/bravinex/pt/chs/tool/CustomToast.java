/*
 * Shows a centered short toast built from a custom layout with a message text and an image,
 * optionally with a background and padding. Callers get the shared Builder from newBuilder, chain
 * setters on it, then call show, which creates a new CustomToast, fills the inflated views from
 * the builder's fields and displays it. The builder is one static instance, so every setting
 * carries into later show calls until it is overwritten, and show itself sets the text size to 15
 * afterwards.
 */
package com.bravinex.pt.chs.tool;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinex.pt.BaseApp;
import com.bravinex.pt.R;

public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }

    public static class Builder {

        private CharSequence text;
        /**
         * The single instance handed out by newBuilder; it is created on the first call and never
         * cleared in this code.
         */
        private static Builder builder;
        private int resourceId;
        private boolean setBg;
        private int showTime;
        private int textColor;
        private float msgSize;
        /**
         * Holds the toast from the latest show call; each show replaces it.
         */
        private CustomToast toast;
        private int paddingHeight;
        private int paddingWidth;

        public Builder setPaddingWidth(int paddingWidth) {
            this.paddingWidth = paddingWidth;
            return this;
        }

        public Builder setPaddingHeight(int paddingHeight) {
            this.paddingHeight = paddingHeight;
            return this;
        }

        public static Builder newBuilder() {
            if (builder == null) {
                builder = new Builder();
            }
            return builder;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setText(Spanned text) {
            this.text = text;
            return this;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setSetBg(boolean setBg) {
            this.setBg = setBg;
            return this;
        }

        public Builder setShowTime(int showTime) {
            this.showTime = showTime;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(float msgSize) {
            this.msgSize = msgSize;
            return this;
        }

        public CustomToast show(Context context) {
            toast = new CustomToast(context);

            // The layout is inflated through BaseApp.instance, while the passed context is used
            // only for the toast and to resolve the text color.
            View inflate = LayoutInflater.from(BaseApp.instance).inflate(R.layout.custom_toast, null);
            TextView msg = (TextView) inflate.findViewById(R.id.msg);
            // textColor holds a color resource id, not a color value; 0, the default, keeps the
            // layout's own color.
            if (textColor > 0) {
                msg.setTextColor(context.getResources().getColor(textColor));
            }
            if (!TextUtils.isEmpty(text)) {
                msg.setText(text);
            }

            // A size of 0 keeps the layout's size, but after the first show msgSize is 15, so this
            // branch runs on every later call unless the caller sets another size.
            if (msgSize != 0){
                msg.setTextSize(TypedValue.COMPLEX_UNIT_SP,msgSize);
            }

            ImageView img = (ImageView) inflate.findViewById(R.id.img);
            if (resourceId > 0) {
                img.setImageResource(resourceId);
            }
            LinearLayout parent= (LinearLayout) inflate.findViewById(R.id.parent);
            if (setBg){
                int horizontalPadding = paddingWidth;
                int verticalPadding = paddingHeight;
                // Only paddingWidth chooses between defaults and custom values: with width 0 both
                // sides use dip2px(40) and dip2px(30) even if a height was set; with width 10 and
                // height 0 the vertical padding is dip2px(0).
                if (paddingWidth == 0){
                    horizontalPadding = JUtils.dip2px(40);
                    verticalPadding = JUtils.dip2px(30);
                }else {
                    horizontalPadding = JUtils.dip2px(paddingWidth);
                    verticalPadding = JUtils.dip2px(paddingHeight);
                }
                parent.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                parent.setBackgroundResource(R.drawable.toast_bg);
            }
            toast.setView(inflate);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(LENGTH_SHORT);
            toast.show();
            // Because the shared builder keeps this value, the next toast uses 15 sp rather than
            // the layout default.
            msgSize = 15;
            return toast;
        }
    }
}
