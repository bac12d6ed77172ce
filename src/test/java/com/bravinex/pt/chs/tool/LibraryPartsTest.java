/*
 * Uses several library components directly on a bare Robolectric activity, each the way a caller
 * would, and checks only what that caller can observe. The checks cover a dialog's listener
 * result, a toast's text, an image decoded to fit the screen, seek bar reports from synthetic
 * touches, a view resized on global layout, and length sorting. The tests share no state beyond
 * the activity field.
 */
package com.bravinex.pt.chs.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravinex.pt.R;
import com.bravinex.pt.chs.bean.TopadBean;
import com.bravinex.pt.chs.dialog.LanguageSwitchFragment;
import com.ixlaren.view.imageeditor.AdjustResizeInFullScreen;
import com.ixlaren.view.imageeditor.EditorCompressUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The library parts nothing in the app calls yet, each used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void languageSwitchReportsThePickedItem() {
        LanguageSwitchFragment dialog = new LanguageSwitchFragment();
        // The value stays -1 if the listener never fires; -2 means it fired with ok false.
        int[] picked = {-1};
        dialog.OnSetOnClickDialogListener((type, ok) -> picked[0] = ok ? type : -2);
        dialog.show(activity.getFragmentManager(), "language");
        // show() only commits the transaction. Running it now makes getView() non-null for the
        // clicks below.
        activity.getFragmentManager().executePendingTransactions();

        // The third row checks English. Tapping sure then reports that row's type, which the test
        // expects to be 2.
        dialog.getView().findViewById(R.id.ly_item3).performClick();
        assertTrue(((CheckBox) dialog.getView().findViewById(R.id.id_English)).isChecked());
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        assertEquals(2, picked[0]);
    }

    @Test
    public void customToastShowsItsText() {
        CustomToast.Builder.newBuilder().setText("Saved").show(activity);
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.msg);
        assertEquals("Saved", msg.getText().toString());
    }

    @Test
    public void compressScalesAnImageDownToTheScreen() throws Exception {
        File photo = new File(activity.getFilesDir(), "photo.png");
        // ImageIO writes a real 1280×1880 PNG on the JVM for the decoder to read.
        ImageIO.write(new BufferedImage(1280, 1880, BufferedImage.TYPE_INT_RGB), "png", photo);
        Point screen = new Point();
        // The display's full size is the bound the decoded bitmap must fit inside.
        activity.getWindowManager().getDefaultDisplay().getRealSize(screen);

        Bitmap bitmap = EditorCompressUtils.INSTANCE.getImageBitmap(activity, photo.getPath());
        assertTrue(bitmap.getWidth() < 1280 && bitmap.getWidth() <= screen.x && bitmap.getHeight() <= screen.y);
        // The aspect ratio must hold under integer division. For example, a 640-wide result must
        // be 1880*640/1280 = 940 high.
        assertEquals(1880 * bitmap.getWidth() / 1280, bitmap.getHeight());
    }

    @Test
    public void seekBarReportsProgressWhileDraggedAndWhenLetGo() {
        // Inflated from activity_main so the bar gets the attributes that layout sets; no parent
        // is needed.
        MHS_Music_SeekBar bar = LayoutInflater.from(activity).inflate(R.layout.activity_main, null).findViewById(R.id.id_mhs_seekbar);
        // Starting from 0 means any progress reported afterwards comes from the touches.
        bar.setProgress(0, true);
        // An exact 600-pixel width gives the mapping from touch position to progress a known
        // scale.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY));
        List<String> heard = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new MHS_Music_SeekBar.OnMSBSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MHS_Music_SeekBar seekBar, int progress, boolean fromUser) {
                heard.add("drag " + progress + " " + fromUser);
            }

            @Override
            public void onProgressLastChanged(MHS_Music_SeekBar seekBar, int progress, boolean fromUser) {
                heard.add("up " + progress);
            }
        });
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down lands at x 10; move and up land at x 300, half the measured width.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 10 : 300, 12, 0));
        }
        int half = bar.getProgressMax() / 2;
        // The down reports nothing. The move reports half the maximum as coming from the user, and
        // the up reports that same value as the last change.
        assertEquals(Arrays.asList("drag " + half + " true", "up " + half), heard);
    }

    @Test
    public void adjustResizeSizesTheContentToTheVisibleWindow() {
        activity.setContentView(new FrameLayout(activity));
        AdjustResizeInFullScreen.Companion.assistActivity(activity);
        View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Runs pending main-thread work so the views are laid out before the layout pass is fired.
        shadowOf(Looper.getMainLooper()).idle();
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        // After the manual global-layout pass, the content child's height must match the root
        // view's height.
        assertEquals(child.getRootView().getHeight(), child.getLayoutParams().height);
    }

    @Test
    public void sortByLengthOrdersShortestFirstKeepingTies() {
        List<String> names = new ArrayList<>(Arrays.asList("DSP-8A", "BB", "A", "CC"));
        names.sort(new SortByLengthComparator());
        // BB and CC have the same length and keep their input order, which shows the sort is
        // stable.
        assertEquals(Arrays.asList("A", "BB", "CC", "DSP-8A"), names);

        List<TopadBean> groups = new ArrayList<>();
        for (String type : new String[]{"Amplifier", "DSP", "AMP"}) {
            TopadBean bean = new TopadBean();
            bean.modeltype = type;
            groups.add(bean);
        }
        // Sorts the beans by modeltype length: DSP and AMP (3 characters) keep their order, and
        // Amplifier (9) goes last.
        SortByLengthComparator.listSorting(groups);
        assertEquals(Arrays.asList("DSP", "AMP", "Amplifier"), Arrays.asList(groups.get(0).modeltype, groups.get(1).modeltype, groups.get(2).modeltype));
    }
}
