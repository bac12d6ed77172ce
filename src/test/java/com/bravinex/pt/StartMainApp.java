package com.bravinex.pt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.pt.stubs.Amplifier;
import com.bravinex.pt.stubs.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start command of the README (not part of the test run): the main app under Robolectric,
 * started through the manifest's launcher entry, with the server stand-in on this machine and the
 * amplifier stand-in paired with the Bluetooth adapter. It prints the texts of the visible views
 * and, where Robolectric's native graphics loads, writes target/main-app.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainApp {

    @Test
    public void start() throws Exception {
        AppServer server = AppTestSupport.startServer();
        try {
            new Amplifier("DSP-X", "00:11:22:AA:BB:CC", "DSP8A-V1.02"); // paired: the radar's search lists it
            Activity activity = AppTestSupport.launchMain();
            RecyclerView list = activity.findViewById(R.id.gridView);
            AppTestSupport.waitFor(() -> list.getChildCount() > 0);
            show(activity, "main-app");
        } finally {
            server.stop();
        }
    }

    /** Prints the visible texts of the activity's window and writes its PNG where that can be drawn. */
    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("=== " + name + ": " + activity.getClass().getName());
        printTexts(root);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== wrote target/" + name + ".png");
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
