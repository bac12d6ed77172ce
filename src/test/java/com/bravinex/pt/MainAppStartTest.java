package com.bravinex.pt;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.pt.chs.activity.MainActivity;
import com.bravinex.pt.stubs.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainAppStartTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherStartsMainActivityWithTheServersDeviceList() throws Exception {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launcher entry must name MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = AppTestSupport.launchMain();
        RecyclerView list = activity.findViewById(R.id.gridView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.getChildCount() == 2);

        TextView name = list.getChildAt(0).findViewById(R.id.tv_dsp_device_name);
        assertEquals("DSP-8A", name.getText().toString());
        assertTrue(activity.getApplication() instanceof BaseApp);

        activity.recreate(); // as on rotation: the old screen lets go of the link service
        shadowOf(Looper.getMainLooper()).idle();
        // launchMain made the service unbindable, so the single entry counts only the old screen's
        // unbind call.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
