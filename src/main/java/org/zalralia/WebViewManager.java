/*
 * Singleton that owns the game's overlays: a full-screen launcher view removed after a delay, and
 * a hidden customer view holding a WebView, a close button and a RedPacketBubble. init has to be
 * called with the AppActivity before anything else. loadUrl marks the page as open and sizes the
 * bubble, and page events go to JavaScript through EmulatorUtils.sendJsMessage. For file uploads,
 * onShowFileChooser stores the WebView's callback and starts a picker with request code 100. The
 * activity then has to pass its result to onActivityResult, which delivers the chosen URIs.
 */
package org.zalralia;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.juejin.allgameC01.R;

import org.cocos2dx.javascript.AppActivity;

public class WebViewManager{

    private AppActivity activity = null;

    private View launcherView = null;

    private View customerView = null;
    private RedPacketBubble bubble = null;
    private WebView webView = null;
    private ImageButton closeButton = null;

    /**
     * Waits until onActivityResult answers it. A new chooser request first answers an older one
     * with null, so none is left waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * True from loadUrl until closeWebView. setCustomerVisibleIfOpen does nothing while it is
     * false.
     */
    private boolean webViewShown = false;

    private int screenWidth;
    private int screenHeight;

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static WebViewManager instance;
    /**
     * Bound to the main looper, so the delayed launcher timeout runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * If a launcher is already attached, no second copy is added. The timeout is scheduled either
     * way; for example, 20 seconds becomes 20000 ms.
     */
    private void showLauncherDelayed(final int seconds){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(launcherView == null){
                    launcherView = LayoutInflater.from(activity).inflate(R.layout.launcher, null);
                    FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    fullscreenLayoutParams.gravity = Gravity.CENTER;
                    activity.addContentView(launcherView, fullscreenLayoutParams);
                }

            }
        });

        handler.postDelayed(() -> {
            onLauncherTimeout();
        }, seconds * 1000L);

    }

    /**
     * Builds the customer view only once and adds it hidden with GONE, so the WebView already
     * exists when loadUrl runs. Unlike showLauncherDelayed, it runs on the caller's thread.
     */
    private void initCustomerView(){
        if(customerView == null){
            customerView = LayoutInflater.from(this.activity).inflate(R.layout.customer, null);
            FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
            fullscreenLayoutParams.gravity = Gravity.CENTER;
            this.activity.addContentView(customerView, fullscreenLayoutParams);
            customerView.setVisibility(View.GONE);

            webView = customerView.findViewById(R.id.webview1);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // LOAD_NO_CACHE fetches every load from the network instead of the cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            closeButton = customerView.findViewById(R.id.button1);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWebView();
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Tells JavaScript the page finished loading by sending GetRedPackTrainBubble
                    // "1".
                    sendPageFinished();
                    Log.e("WebView", "loaded finished " );
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    Log.e("WebView", "loaded error: " + description + " URL:" + failingUrl);
                    // On a load error, JavaScript is told the web view closed and the customer
                    // view is hidden.
                    closeWebView();
                    setCustomerVisible(false);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }

                @Override
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                    // Answers an earlier request with null before replacing it.
                    if (WebViewManager.this.filePathCallback != null) {
                        WebViewManager.this.filePathCallback.onReceiveValue(null);
                    }
                    WebViewManager.this.filePathCallback = filePathCallback;

                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    pickIntent.setType("image/*");
                    pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);

                    Intent chooserIntent = Intent.createChooser(pickIntent, "Select a picture");
                    // onActivityResult matches on this request code, 100.
                    activity.startActivityForResult(chooserIntent, 100);

                    return true;
                }

            });
        }

    }

    /**
     * Reads the display size in pixels and passes it to the bubble, which docks itself again.
     */
    private void updateScreenSize(){

        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if(bubble != null) {
            bubble.setScreenSize(width, height);
        }
        screenWidth = width;
        screenHeight = height;

        Log.e("WebView", "screenWidth  :  " + this.screenWidth + "  screenHeight : " + this.screenHeight);
    }
    /**
     * Only clears the flag and notifies JavaScript; the customer view's visibility is not changed
     * here.
     */
    private void closeWebView(){
        webViewShown = false;
        EmulatorUtils.sendJsMessage("ReceiveCloseWebView", "customer");
    }

    private void onLauncherTimeout(){
        removeLauncher();
    }

    public static WebViewManager getInstance(){
        if(instance == null){
            instance = new WebViewManager();
        }
        return instance;
    }

    /**
     * Order matters: initCustomerView has to create customerView before the bubble is initialised,
     * because the bubble finds its views inside it. Launcher removal is scheduled 20 seconds
     * later.
     */
    public void init(Activity _activity){
        this.activity = (AppActivity) _activity;
        showLauncherDelayed(20);
        initCustomerView();

        bubble = new RedPacketBubble();
        bubble.init(_activity, customerView);

    }

    public void loadUrl(final String url){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored when the url is null or init has not built the views.
                if(url != null && webView != null && customerView != null){
                    webViewShown = true;
                    webView.loadUrl(url);
                    updateScreenSize();
                }
            }
        });
    }

    /**
     * Lets the bubble change the customer view's visibility only while a page is open.
     */
    public void setCustomerVisibleIfOpen(boolean visible){
        if(!webViewShown){
            return;
        }
        setCustomerVisible(visible);
    }

    public void setCustomerVisible(final boolean visible){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setCloseButtonVisible(final boolean visible){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void removeLauncher() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity keeps the view. Clearing launcherView means a later
                // showLauncherDelayed inflates a fresh one.
                if(launcherView != null && activity != null && !activity.isFinishing()){
                    // Remove the view from its parent
                    ViewGroup parentView = (ViewGroup) launcherView.getParent();
                    if (parentView != null) {
                        parentView.removeView(launcherView);
                    }
                    // Release resources
                    launcherView = null;
                }
            }
        });

    }

    void forwardBubbleState(int state, boolean needShowBubble, boolean needChangeVisible, int time, String showText){
        if(bubble != null){
            bubble.handleState(state, needShowBubble, needChangeVisible, time, showText);
        }
    }

    void sendBubbleClosed() {
        EmulatorUtils.sendJsMessage("GetRedPackTrainBubble", "2");
    }
    void sendPageFinished() {
        EmulatorUtils.sendJsMessage("GetRedPackTrainBubble", "1");
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, as are results that arrive with no callback waiting.
        if (requestCode == 100 && filePathCallback != null) {
            Uri[] results = null;
            // A cancelled or empty result delivers null. A multiple selection arrives as ClipData
            // with one URI per item; a single pick comes from getData.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clipData = data.getClipData();
                if(clipData!=null){
                    results = new Uri[clipData.getItemCount()];
                    for(int i = 0; i<clipData.getItemCount();i++){
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i]=item.getUri();
                    }
                }else{
                    results = new Uri[]{data.getData()};
                }
            }
            filePathCallback.onReceiveValue(results);
            // Cleared so the next chooser request does not answer this callback a second time.
            filePathCallback = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shows a toast when request 101 is denied or comes back with no results, since an empty
        // grantResults also counts as not granted.
        if (requestCode == 101 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this.activity, "Select a picture", Toast.LENGTH_SHORT).show();
        }
    }
}
