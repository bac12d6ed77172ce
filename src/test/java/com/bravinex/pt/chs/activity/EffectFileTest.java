/*
 * Drives TypeActivity's page-facing effect-file methods against a fresh server and file provider,
 * and checks the results on disk, in the started share intents and in the last javascript call
 * made to the page. Every test starts from the device screen opened in setUp and its save folder,
 * a subfolder named after the model under Tool.getSavePath. Two helpers read back what the app
 * handed out: shared() returns the stream uri of the latest chooser, and pageArgument returns the
 * single string argument of the latest page call.
 */
package com.bravinex.pt.chs.activity;

import static com.bravinex.pt.AppTestSupport.lastPageCall;
import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.bravinex.pt.AppTestSupport;
import com.bravinex.pt.chs.file.Tool;
import com.bravinex.pt.chs.tool.GetRealPath;
import com.bravinex.pt.stubs.AppServer;
import com.bravinex.pt.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Effect files through the page's bridge calls: save, share, list, load, favourite, delete, online. */
@RunWith(RobolectricTestRunner.class)
public class EffectFileTest {
    /**
     * The by value holds an apostrophe and escaped double quotes, so the saved text and the string
     * later handed to the page both carry quoting; only data.eq is asserted, as the array [1,2,3].
     */
    private static final String EFFECT = "{\"data\":{\"eq\":[1,2,3],\"by\":\"Ann's \\\"EQ\\\"\"}}";
    private AppServer server;
    private TypeActivity page;
    private File folder;

    /**
     * folder comes from the opened screen's save path plus the model name, so each SaveEff below
     * lands at folder/<last argument>-<name>; for example, Car and Bass give Car-Bass.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.freshFileProvider();
        page = AppTestSupport.openDeviceScreen("DSP-8A", "dev-8a-0001");
        folder = new File(Tool.getSavePath(page), "DSP-8A");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The ACTION_SEND the app started last (inside its chooser): the shared file's uri. */
    private Uri shared() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // chooser; the ACTION_SEND sits inside that chooser as its EXTRA_INTENT.
        Intent send = shadowOf(page.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The string the page's script gets from the call the app made last, e.g. the list of getLocal('[...]'). */
    private String pageArgument(String function) throws Exception {
        // Idles the main looper first, so a page call posted by a bridge method has run before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String call = lastPageCall(page);
        assertTrue(call, call.startsWith("javascript: " + function + "("));
        // Takes the text between the first '(' and the last ')' and parses it as one JSON value,
        // so a quoted argument such as '[...]' comes back without its quotes; the cast fails if
        // the argument is not a string.
        return (String) new JSONTokener(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'))).nextValue();
    }

    @Test
    public void savedEffectIsEncryptedWithBrandAndMachineAndShared() throws Exception {
        // On disk the saved file is not the plain JSON: its raw bytes lack company_brand, yet
        // GetRealPath.getSEFFFile decodes it to JSON whose client and data_info sections carry the
        // brand and model passed to SaveEff.
        page.SaveEff(EFFECT, "Bass", 0, StringUtil.agentID, "DSP-8A", "DSP-8A", "Car");
        File saved = new File(folder, "Car-Bass");
        assertFalse(new String(Files.readAllBytes(saved.toPath())).contains("company_brand"));
        JSONObject json = GetRealPath.getSEFFFile(saved.getPath());
        assertEquals(StringUtil.agentID, json.getJSONObject("client").getString("company_brand"));
        assertEquals("DSP-8A", json.getJSONObject("data_info").getString("data_machine_type"));
        assertEquals("[1,2,3]", json.getJSONObject("data").getJSONArray("eq").toString());

        // shareEff shares the effect under the name Car-Mid through the app's FileProvider
        // authority, and shareLocalEff shares an existing file given by its path.
        page.shareEff(EFFECT, "Mid", 0, StringUtil.agentID, "DSP-8A", "DSP-8A", "Car");
        Uri uri = shared();
        assertEquals("com.bravinex.pt.fileprovider", uri.getAuthority());
        assertEquals("Car-Mid", uri.getLastPathSegment());
        page.shareLocalEff(saved.getPath());
        assertEquals("Car-Bass", shared().getLastPathSegment());

        // Text that is not JSON produces neither a file nor a started activity, so the queue that
        // shared() reads stays empty.
        page.shareEff("not an effect", "Bad", 0, StringUtil.agentID, "DSP-8A", "DSP-8A", "Car");
        assertFalse(new File(folder, "Car-Bad").exists());
        assertNull(shadowOf(page.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageListsLoadsFavouritesAndDeletesSavedEffects() throws Exception {
        page.SaveEff(EFFECT, "Vocal", 0, StringUtil.agentID, "DSP-8A", "DSP-8A", "Live");
        String path = new File(folder, "Live-Vocal").getPath();
        // getLocal answers by calling the page's getLocal with a JSON array. Each item holds the
        // name, the remark prefix (Live), the full path and the favourite flag Love, which starts
        // as false.
        page.getLocal("");
        JSONObject item = new JSONArray(pageArgument("getLocal")).getJSONObject(0);
        assertEquals("Vocal", item.getString("file_name"));
        assertEquals("Live", item.getString("RemarksNote"));
        assertEquals(path, item.getString("file_path"));
        assertFalse(item.getBoolean("Love"));

        // LoveName answers through getiOSLoveStatus with the name and the flag quoted, and the
        // flag then shows up as Love in the next list.
        page.LoveName("Vocal", "true");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: getiOSLoveStatus('Vocal','true')", lastPageCall(page));
        page.getLocal("");
        assertTrue(new JSONArray(pageArgument("getLocal")).getJSONObject(0).getBoolean("Love"));

        // LoadLocaldata both returns the decoded JSON and hands the same text to the page's
        // getiOSLoadLocaldata.
        String data = page.LoadLocaldata(path);
        assertEquals("[1,2,3]", new JSONObject(data).getJSONObject("data").getJSONArray("eq").toString());
        assertEquals(data, pageArgument("getiOSLoadLocaldata"));

        // Vocal was the only saved effect, so after the delete DelEff returns [] and the file is
        // gone.
        assertEquals("[]", page.DelEff(path));
        assertFalse(new File(path).exists());

        // An empty name is still saved and listed, with an empty file_name.
        page.SaveEff(EFFECT, "", 0, StringUtil.agentID, "DSP-8A", "DSP-8A", "Live");
        page.getLocal("");
        assertEquals("", new JSONArray(pageArgument("getLocal")).getJSONObject(0).getString("file_name"));
    }

    @Test
    public void pathsOutsideTheSaveFolderAreRefused() throws Exception {
        page.SaveEff(EFFECT, "Vocal", 0, StringUtil.agentID, "DSP-8A", "DSP-8A", "Live");
        // The copy sits one level above the save path, and the path reaches it through /../, so it
        // names a real file outside the save folder. LoadLocaldata answers with an empty string,
        // and DelEff leaves that file in place.
        File outside = new File(new File(Tool.getSavePath(page)).getParentFile(), "Live-Vocal");
        Files.copy(new File(folder, "Live-Vocal").toPath(), outside.toPath());
        String path = Tool.getSavePath(page) + "/../Live-Vocal";

        assertEquals("", page.LoadLocaldata(path));
        page.DelEff(path);
        assertTrue(outside.exists());
    }

    @Test
    public void onlineEffectIsDownloadedByNameIntoJsshAndHandedToThePage() throws Exception {
        // Each download is awaited on two signals, because both arrive asynchronously: the file in
        // jssh named after the url's last segment, and a page call that contains that name.
        for (String name : new String[]{"Club", "Live"}) {
            page.effectOnline(server.url() + "effect/" + name + ".seff");
            waitFor(() -> new File(Tool.getSavePath(page), "jssh/" + name + ".seff").isFile()
                    && lastPageCall(page).startsWith("javascript: getiOSEffectOnlineData(") && lastPageCall(page).contains(name));
            assertEquals("Online effect " + name, new JSONObject(pageArgument("getiOSEffectOnlineData"))
                    .getJSONObject("data").getString("name"));
        }

        // With no active network, effectOnline shows a toast, and its text is checked exactly.
        ConnectivityManager net = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        page.effectOnline(server.url() + "effect/Other.seff");
        assertEquals("没有可连接的网络", ShadowToast.getTextOfLatestToast());
    }
}
