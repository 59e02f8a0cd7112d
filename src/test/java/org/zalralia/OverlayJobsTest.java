/*
 * Robolectric tests of the two overlays that WebViewManager adds. The first is the web page layer,
 * reached as the WebView's parent, with its back button, page callbacks and picture chooser. The
 * second is the red packet bubble, set through SetRedPackTrainBubble JSON. Each test starts a new
 * GameHost, then checks view visibility, texts, positions and the scripts sent to JS after the
 * main looper runs.
 */
package org.zalralia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalralia.GameHost.js;
import static org.zalralia.GameHost.last;
import static org.zalralia.GameHost.sentToJs;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.juejin.allgameC01.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {

    private GameHost host;
    private View customer;
    private WebView webView;

    @Before
    public void start() {
        host = new GameHost();
        // The tests check the visibility of this parent layer, not of the WebView itself.
        webView = host.activity.findViewById(R.id.webview1);
        customer = (View) webView.getParent();
    }

    private View view(int id) {
        return host.activity.findViewById(id);
    }

    @Test
    public void webPageLayerOpensShowsHidesAndCloses() {
        assertEquals(View.GONE, customer.getVisibility());
        // OpenWebView loads the URL and answers "1" but leaves the layer GONE until WebViewVisible
        // gets "1".
        assertEquals("1", host.call("OpenWebView", "https://example.com/page"));
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        host.call("WebViewVisible", "1");
        assertEquals(View.VISIBLE, customer.getVisibility());
        // "0" makes the back button GONE and "1" makes it VISIBLE.
        host.call("WebViewBackVisible", "0");
        assertEquals(View.GONE, view(R.id.button1).getVisibility());
        host.call("WebViewBackVisible", "1");
        assertEquals(View.VISIBLE, view(R.id.button1).getVisibility());

        // Clicking back sends ReceiveCloseWebView with "customer" once the looper runs. The test
        // then hides the layer itself with WebViewVisible "0".
        view(R.id.button1).performClick();
        host.idle();
        assertEquals(js("ReceiveCloseWebView", "customer"), last());
        host.call("WebViewVisible", "0");
        assertEquals(View.GONE, customer.getVisibility());
    }

    @Test
    public void pageFinishedTellsJsAndALoadErrorClosesTheLayer() {
        host.call("OpenWebView", "https://example.com/page");
        host.call("WebViewVisible", "1");
        // The WebViewClient callbacks are called directly, as the WebView would call them. A
        // finished page sends GetRedPackTrainBubble with "1".
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/page");
        host.idle();
        assertEquals(js("GetRedPackTrainBubble", "1"), last());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. A received error both tells JS the layer closed
        // and hides it.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://example.com/page");
        host.idle();
        assertEquals(js("ReceiveCloseWebView", "customer"), last());
        assertEquals(View.GONE, customer.getVisibility());
    }

    @Test
    public void pictureChooserHandsThePickedUrisToThePage() {
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");

        // Returning true keeps the page's callback. The picker is started for a result with
        // request code 100.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null));
        ShadowActivity.IntentForResult chooser = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        // A multi-select result arrives as ClipData, and each item's URI goes to the page in
        // order.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(host.activity).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{first, second}, answers.get(0));

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        chooser = shadowOf(host.activity).getNextStartedActivityForResult();
        // A single pick arrives as the intent's data and gives a one-element array.
        shadowOf(host.activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(first));
        assertArrayEquals(new Uri[]{first}, answers.get(1));

        // A second chooser while one is pending answers the first with null; a cancel answers null.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        assertNull(answers.get(2));
        chooser = shadowOf(host.activity).getNextStartedActivityForResult();
        shadowOf(host.activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(3));
    }

    @Test
    public void deniedPermissionShowsAToast() {
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The request was made during setup with code 101, since Robolectric had not granted the
        // permission.
        assertEquals(101, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        // Calling onRequestPermissionsResult directly stands for the user's answer. A grant shows
        // no toast, and a denial shows "Select a picture".
        host.activity.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        host.activity.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Select a picture", ShadowToast.getTextOfLatestToast());
    }

    /**
     * For example, (1, true, false, 90, "") gives
     * {"state":1,"isShow":true,"isPart":false,"countTime":90,"text":""}. text is quoted without
     * escaping.
     */
    private static String bubbleState(int state, boolean isShow, boolean isPart, int countTime, String text) {
        return "{\"state\":" + state + ",\"isShow\":" + isShow + ",\"isPart\":" + isPart
                + ",\"countTime\":" + countTime + ",\"text\":\"" + text + "\"}";
    }

    private void bubble(int state, boolean isShow, boolean isPart, int countTime, String text) {
        host.call("SetRedPackTrainBubble", bubbleState(state, isShow, isPart, countTime, text));
    }

    private String bubbleText() {
        return ((TextView) view(R.id.redpacketText)).getText().toString();
    }

    @Test
    public void bubbleCountsDownAndShowsTheText() throws Exception {
        View bubble = view(R.id.redpacketView);
        // Before any bubble call the bubble is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        bubble(1, true, false, 90, "");
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.redpacketCloseBtn).getVisibility());
        // The countdown runs on real time. After 1.5 s a 90-second count shows 89 s as "01:29"
        // once idle runs the posted update.
        Thread.sleep(1500);
        host.idle();
        assertEquals("01:29", bubbleText());

        // State 4 shows the given text instead of a count and hides the close button.
        bubble(4, true, false, 0, "GO");
        assertEquals("GO", bubbleText());
        assertEquals(View.INVISIBLE, view(R.id.redpacketCloseBtn).getVisibility());
        // The JS calls from the GL thread: a show right after a hide, before the UI thread ran either.
        Thread gl = new Thread(() -> {
            JsBridgeHandler.handleJsMessage("SetRedPackTrainBubble", bubbleState(4, false, false, 0, "GO"));
            JsBridgeHandler.handleJsMessage("SetRedPackTrainBubble", bubbleState(4, true, false, 0, "GO"));
        });
        gl.start();
        gl.join();
        host.idle();
        // The posted updates run in the order the calls were made, so the later show wins and the
        // bubble ends VISIBLE.
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // isShow false makes the bubble INVISIBLE and leaves the last text in place.
        bubble(2, false, false, 30, "");
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        assertEquals("GO", bubbleText());
    }

    @Test
    public void bubbleHidesAndShowsTheOpenPageWhereIsPart() {
        // With isPart, state 3 hides the page layer. A layer that was never opened stays GONE
        // after state 5, while an open and visible one comes back with state 5.
        bubble(3, true, true, 10, "");
        assertEquals(View.GONE, customer.getVisibility());
        bubble(5, true, true, 0, "");
        assertEquals(View.GONE, customer.getVisibility());

        host.call("OpenWebView", "https://example.com/page");
        host.call("WebViewVisible", "1");
        bubble(3, true, true, 10, "");
        assertEquals(View.GONE, customer.getVisibility());
        bubble(5, true, true, 0, "");
        assertEquals(View.VISIBLE, customer.getVisibility());
    }

    @Test
    public void bubbleDragsVerticallyWithinTheScreenAndClosesOnItsButton() {
        host.call("OpenWebView", "https://example.com/page");
        bubble(2, true, false, 10, "");
        View bubble = view(R.id.redpacketView);
        float x = bubble.getX();
        float y = bubble.getY();
        int height = host.activity.getResources().getDisplayMetrics().heightPixels;
        // Pressing at y 100 and moving to y 150 moves the bubble down 50 px and leaves x
        // unchanged, so only vertical drags move it.
        touch(bubble, MotionEvent.ACTION_DOWN, 100, 100);
        touch(bubble, MotionEvent.ACTION_MOVE, 0, 150);
        assertEquals(x, bubble.getX(), 0);
        assertEquals(y + 50, bubble.getY(), 0);
        // Moving far below the screen clamps the bubble's top to heightPixels minus its height, so
        // it stays fully on screen.
        touch(bubble, MotionEvent.ACTION_MOVE, 0, 100 + 2 * height);
        touch(bubble, MotionEvent.ACTION_UP, 0, 100 + 2 * height);
        assertEquals(height - bubble.getHeight(), bubble.getY(), 0);

        // Close makes the bubble INVISIBLE and sends GetRedPackTrainBubble with "2".
        view(R.id.redpacketCloseBtn).performClick();
        host.idle();
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        assertEquals(js("GetRedPackTrainBubble", "2"), last());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same. x and y are in the view's own coordinates, as
        // dispatchTouchEvent on that view takes them.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
