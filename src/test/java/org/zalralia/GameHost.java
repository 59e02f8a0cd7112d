/*
 * Test helper shared by the tests and the example. Each new GameHost clears the app's singletons
 * and the AdjustHelper values, then runs AppActivity through create, start and resume with
 * Robolectric. call hands an action to JsBridgeHandler and runs pending main-looper tasks before
 * returning, so posted UI work and SDK answers are done when the test looks. Scripts sent to JS
 * are read from log entries under Cocos2dxJavascriptJavaBridge.TAG, one script per entry.
 */
package org.zalralia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.zalralia.engagelab.EngageLabData;

/**
 * The host's part for the tests and the example: starts AppActivity as Android does, calls the
 * bridge as the game's JS does, and reads what was sent back to JS.
 */
class GameHost {

    final ActivityController<AppActivity> controller;
    final AppActivity activity;

    GameHost() {
        forgetSingletons();
        // setup runs create, start, resume and visible, so the bridge, the SDKs and the overlays
        // are in place before any call.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The process outlives each test's activity; the singletons must start anew as in a new process.
     */
    private static void forgetSingletons() {
        try {
            // Each class listed must have a static field named instance, or getDeclaredField
            // throws and the test fails with an AssertionError. A new singleton must be added here
            // to be reset.
            for (Class<?> singleton : new Class<?>[]{SDKWrapper.class, ConfigStore.class, WebViewManager.class, EngageLabData.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // AdjustHelper keeps these values in static fields that are not part of a singleton, so
        // they are cleared one by one.
        AdjustHelper.adid = "";
        AdjustHelper.clickLabel = "";
        AdjustHelper.attributionJson = "";
    }

    String call(String action, String data) {
        String value = JsBridgeHandler.handleJsMessage(action, data);
        // idle runs only tasks that are already due. Delayed ones, such as the launcher timer,
        // wait for idleFor.
        idle();
        return value;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every script that the JS engine was given, oldest first.
     */
    static List<String> sentToJs() {
        // The list is rebuilt from the log on each call, so it also holds scripts sent during
        // setup.
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    static String last() {
        List<String> scripts = sentToJs();
        // Throws IndexOutOfBoundsException if nothing was sent.
        return scripts.get(scripts.size() - 1);
    }

    static String js(String operation, String data) {
        // For example, js("SendPurchasePoint", "recharge1") gives
        // JsApp.platform.receiveNativeMsg('SendPurchasePoint', 'recharge1');. Both values are put
        // between single quotes unescaped.
        return "JsApp.platform.receiveNativeMsg('" + operation + "', '" + data + "');";
    }
}
