/*
 * Shows a QR code encoded from a URL that is set before display. A long press saves the code to
 * the gallery, and confirm shares it through the system chooser. The bitmap is built in onResume,
 * so setQr_url has to be called first. Saving depends on API level: below Android 10 a PNG file is
 * written to the app's external files folder and a media scan is requested. From Android 10 on, a
 * pending MediaStore entry is inserted, filled, and then published.
 */
package com.bravinex.pt.chs.dialog;

import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinex.pt.R;
import com.bravinex.pt.chs.tool.QRCodeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class ApplyUnlockDialog extends DialogFragment {

    private ImageView imageView;
    private TextView tv_cancel, tv_confirm;
    /**
     * Text encoded into the QR code; read in onResume, so it must be set before the dialog
     * resumes.
     */
    private String qr_url;

    public ApplyUnlockDialog() {
    }
    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialog布局
        setStyle(STYLE_NO_FRAME, R.style.cartdialog);
    }

    //显示dialog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取view
        View view = inflater.inflate(R.layout.dialog_apply_unlock, container, false);
        imageView = view.findViewById(R.id.iv);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);

        // Taps outside the dialog do not close it, which leaves the cancel button as the on-screen
        // way out.
        getDialog().setCanceledOnTouchOutside(false); // true点击外部dismiss掉

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt at 450×450 px on every resume; the save and share listeners below capture this
        // exact bitmap.
        final Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(qr_url, 450, 450);
        imageView.setImageBitmap(bitmap);
        // The boolean from saveBitmap is dropped; returning true consumes the long press so no
        // click follows it.
        imageView.setOnLongClickListener(view -> {
            saveBitmap(getContext(), bitmap);
            return true;
        });
        tv_cancel.setOnClickListener(view -> dismiss());
        tv_confirm.setOnClickListener(view -> {
            //调用系统分享
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // insertImage stores a copy of the bitmap in the shared image collection and returns
            // its content URI as a string, or null on failure; the title embeds the current time's
            // text.
            String inserted = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null);
            if (inserted == null) return; // not added to the gallery: there is nothing to share
            Uri imageUri = Uri.parse(inserted);
            // A generic image type plus EXTRA_STREAM lets any app that accepts images offer itself
            // in the chooser.
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            getActivity().startActivity(Intent.createChooser(shareIntent, "分享"));
        });
    }

    //销毁视图
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void onSaveBitmap(Bitmap mBitmap) {
        //文件夹
        File folder = new File(Environment.getExternalStorageDirectory(), "chs");
        if (!folder.exists()) {
            // mkdir creates only the last folder level and its result is not checked.
            folder.mkdir();
        }

        //文件
        String imgName = System.currentTimeMillis() + ".jpg";
        File file = new File(folder, imgName);
        //输出流
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //compress图片的方法
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //通知系统相册获取图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
        getContext().sendBroadcast(intent);
        Toast.makeText(getContext(), "图片已保存在：" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

    /**
     * save bitmap file
     * @param context context
     * @param bitmap bitmap to save
     * @return whether the bitmap was saved
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // A null bitmap returns false before any storage is touched.
        if (bitmap == null) {
            return false;
        }
        // API 29 (Q, Android 10) is the switch point: below it the file route runs, and from it
        // the MediaStore route runs.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q?saveImageToGallery(context,bitmap):saveImageToGalleryQ(context,bitmap);
    }

    /**
     * save image file for api less than android 10
     * @param context
     * @param image
     * @return whether the image was saved
     */
    private static boolean saveImageToGallery(Context context, Bitmap image) {
        //文件夹
        File folder = new File(context.getExternalFilesDir(null), "chs");
        // The folder lives under the app's own external files directory, so no shared-storage
        // permission is needed to create it.
        if (!folder.exists()) {
            folder.mkdir();
        }

        //文件
        String imgName = System.currentTimeMillis() + ".png";
        File file = new File(folder, imgName);
        boolean res;
        //输出流
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //compress图片的方法
            res = image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            Uri localUri = Uri.fromFile(file);
            //通知系统相册获取图片
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            context.sendBroadcast(localIntent);
            Toast.makeText(context, "图片已保存在：" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (res)
            return true;
        else
            return false;
    }

    /**
     * save image file for android 10 and above
     * @param context
     * @param image
     * @return whether the image was saved
     */
    private static boolean saveImageToGalleryQ(Context context, Bitmap image) {
        //保存的时间
        long mImageTime = System.currentTimeMillis();
        //图片名
        String imgName = System.currentTimeMillis() + ".png";
        //路径
        String insertPath = getBitmapFileDir();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, insertPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // MediaStore date columns hold seconds, hence the division of the millisecond timestamp by
        // 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, mImageTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, mImageTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (mImageTime + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING=1 hides the row from other apps while it is being written; DATE_EXPIRES, one
        // day ahead, bounds how long an unpublished row is meant to live.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        // Returns the URI of the new row that the image bytes are streamed into.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            // First, write the image data
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (!image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    // Returning here leaves the row unpublished.
                    return false;
                }
            }

            // Everything went well above, publish it!
            values.clear();
            // values was cleared first, so this update touches only these two columns: it unhides
            // the row and removes its expiry.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            Toast.makeText(context, "图片已保存在：" + getBitmapFileDir() + "/" + imgName, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // resolver.delete(Uri, Bundle), the two-argument form used here, exists only from API
            // 30 (R), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Delete the pending entry so it is not left orphaned
                resolver.delete(uri, null);
            }
            return false;
        }
        return true;
    }

    private static String getBitmapFileDir() {
        // Below Q this is an absolute path under the external storage root; from Q it is a
        // volume-relative path such as Pictures/chs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//小于安卓10 文件路径
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "chs";
        }
        return Environment.DIRECTORY_PICTURES + File.separator + "chs";
    }


}
