/*
 * Robolectric tests that drive JsBridgeHandler through GameHost as the game's JS would. They check
 * its return values, the scripts it sends to JS, and the views, clipboard, orientation and logs it
 * changes. Each test gets a new GameHost, which resets the singletons and starts a new
 * AppActivity, so a config edit in one test does not reach the next.
 */
package org.zalralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalralia.GameHost.js;
import static org.zalralia.GameHost.last;
import static org.zalralia.GameHost.sentToJs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    private GameHost host;

    @Before
    public void start() {
        host = new GameHost();
    }

    /**
     * Counts the children of the activity's content frame: start-up leaves two, and removing the
     * launcher leaves one.
     */
    private int contentViews() {
        return ((ViewGroup) host.activity.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void startInitialisesTheSdksAndShowsTheLauncherFor20Seconds() {
        assertEquals(host.activity, SDKWrapper.getInstance().getContext());
        // The "12" answer proves ConfigStore was read during setup. A non-empty adid proves the
        // Adjust.getAdid answer was delivered on the main looper.
        assertEquals("12", host.call("GetProjectId", ""));
        assertFalse(AdjustHelper.adid.isEmpty());
        assertEquals(2, contentViews());
        // idleFor runs main-looper tasks due within 19 s of fake time, so the launcher's 20-second
        // removal is still pending. One more second brings it due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(2, contentViews());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, contentViews());
    }

    @Test
    public void configQueriesAnswerTheSettingsFileAndFallBackForAMissingKey() {
        String[] actions = {"GetProjectId", "GetProjectCode", "GetPackageId", "GetBrandId", "GetNationCode", "GetAdjustKey"};
        String[] keys = {"projectId", "projectCode", "packageId", "brandId", "nation", "adKey"};
        String[] shipped = {"12", "C01", "34", "5", "BR", "sampleadkey01"};
        String[] fallbacks = {"1", "B", "1", "1", "", ""};
        // For each action, the first answer is the shipped value and, once its key is removed, the
        // caller's fallback. For example, removing "projectCode" turns "C01" into "B".
        for (int i = 0; i < actions.length; i++) {
            assertEquals(shipped[i], host.call(actions[i], ""));
            // Editing the loaded object directly works because ConfigStore reads the file only in
            // init.
            ConfigStore.getInstance().config.remove(keys[i]);
            assertEquals(fallbacks[i], host.call(actions[i], ""));
        }
    }

    @Test
    public void appAndDeviceInfo() {
        assertEquals("com.juejin.allgameC01", host.call("GetPackageName", ""));
        assertEquals("1.0.0", host.call("GetAppVersion", ""));
        // The whole string is compared, so the label text and the separator must match exactly.
        assertEquals("品牌:" + Build.BRAND + "-型号:" + Build.MODEL, host.call("GetPlatformModel", ""));
        assertEquals("2", host.call("GetEnvironment", ""));
    }

    @Test
    public void attributionAndAdIdAreWhatTheAdjustCallbacksDelivered() throws Exception {
        assertFalse(host.call("GetUUid", "").isEmpty());
        JSONObject attribution = new JSONObject(host.call("GetAdjustAttribution", ""));
        // The shown Adjust.getAttribution sets only trackerToken, taken from the config's default
        // tracker. network therefore comes back as an empty string.
        assertEquals("samplelink", attribution.getString("trackerToken"));
        assertEquals("", attribution.getString("network"));
        assertEquals("", host.call("GetReferrerID", ""));
    }

    @Test
    public void adPointsReachJsWithTheirTokens() {
        // A point answers "" at once. The outcome arrives later as a script naming the action and
        // its event token, after the main looper runs the Adjust answer.
        assertEquals("", host.call("SendRegisterPoint", ""));
        host.call("SendFirstLoginPoint", "");
        host.call("SendPurchasePoint", "5");
        assertTrue(sentToJs().contains(js("SendRegisterPoint", "register1")));
        assertTrue(sentToJs().contains(js("SendFirstLoginPoint", "login1")));
        assertTrue(sentToJs().contains(js("SendPurchasePoint", "recharge1")));
    }

    @Test
    public void aFailedPointReachesJsAndANonWholeAmountIsNotTracked() throws Exception {
        int before = sentToJs().size();
        // 9.99 is not a whole amount, so no event is tracked and no script is sent. The whole
        // amount "5" above was tracked.
        host.call("SendPurchasePoint", "9.99");
        assertEquals(before, sentToJs().size());

        // An empty event token sends the shown Adjust.trackEvent down its failure path. That
        // failure reaches JS as receiveAdjustPointFail with empty data, as the first script after
        // the earlier count.
        ConfigStore.getInstance().config.put("adRegisterCode", "");
        host.call("SendRegisterPoint", "");
        assertEquals(js("receiveAdjustPointFail", ""), sentToJs().get(before));
    }

    @Test
    public void adSessionFollowsTheActivity() {
        // This passes only if the activity's pause and resume reached Adjust.onPause and
        // Adjust.onResume, whose last log line shows which ran.
        host.controller.pause();
        assertTrue(lastAdjustLog().startsWith("session paused"));
        host.controller.resume();
        assertTrue(lastAdjustLog().startsWith("session resumed"));
    }

    /**
     * Returns the latest line logged under AdjustSDK, and throws if that tag has no lines.
     */
    private static String lastAdjustLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdjustSDK");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void closeLauncherRemovesItAtOnceAndOnlyOnce() {
        // The launcher is removed at once instead of after 20 s. A second call still answers "1"
        // and removes nothing else.
        assertEquals("1", host.call("CloseLauncher", ""));
        assertEquals(1, contentViews());
        assertEquals("1", host.call("CloseLauncher", ""));
        assertEquals(1, contentViews());
    }

    @Test
    public void orientationIsRequestedAndReported() {
        // "V" asks for sensor portrait and "H" for sensor landscape.
        host.call("ChangeOrientation", "V");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, host.activity.getRequestedOrientation());
        host.call("ChangeOrientation", "H");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.activity.getRequestedOrientation());
        // GetOrientation reads the current configuration, not the requested orientation. It still
        // gives "1" after "H", and only the land qualifier turns it to "0".
        assertEquals("1", host.call("GetOrientation", ""));
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("0", host.call("GetOrientation", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePictureAnswers1205Or1206() {
        // The relative path needs the tests to run from the module folder.
        String picture = new File("src/main/res/drawable/redpacket.png").getAbsolutePath();
        // SavePicture answers "" and reports through a script. 1205 means the file was saved; 1206
        // means the path cannot be read or the JSON has no filename.
        assertEquals("", host.call("SavePicture", "{\"path\":\"" + picture + "\",\"filename\":\"a.png\"}"));
        assertEquals(js("SavePicture", "1205"), last());
        host.call("SavePicture", "{\"path\":\"/no/such.png\",\"filename\":\"a.png\"}");
        assertEquals(js("SavePicture", "1206"), last());
        host.call("SavePicture", "{\"path\":\"" + picture + "\"}");
        assertEquals(js("SavePicture", "1206"), last());
    }

    @Test
    public void clipboardCopiesAndReadsText() {
        // An empty clipboard reads as "".
        assertEquals("", host.call("GetClipboardContent", ""));
        // Copying answers "" and confirms with code 1063 sent to JS. The apostrophe reaches the
        // clipboard unchanged.
        assertEquals("", host.call("CopyToClipboard", "it's me"));
        assertEquals(js("CopyToClipboard", "1063"), last());
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("it's me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("it's me", host.call("GetClipboardContent", ""));
    }

    @Test
    public void emulatorCheckIsSentToJs() {
        assertEquals("", host.call("CheckIsEmulator", ""));
        // The host here has no light sensor and no dialer, which the checks count as an emulator.
        assertEquals(js("CheckIsEmulator", "1"), last());
    }

    @Test
    public void unknownActionAnswersEmpty() {
        int before = sentToJs().size();
        // An unknown action returns "" and sends no script.
        assertEquals("", host.call("NoSuchAction", "x"));
        assertEquals(before, sentToJs().size());
    }
}
