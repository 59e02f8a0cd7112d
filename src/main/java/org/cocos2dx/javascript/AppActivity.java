/*
 * Ties the game's activity to the bridge. On create it starts JsBridgeHandler and then
 * WebViewManager. On Android 6 and later it asks once for storage write permission when that
 * permission is missing. Activity results and permission answers go to the base class first and
 * then to WebViewManager, which handles the picture chooser's result and the denial toast.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.zalralia.JsBridgeHandler;
import org.zalralia.WebViewManager;

/**
 * The game's activity: starts the bridge's SDKs and the overlays, and hands the picture chooser's
 * results to WebViewManager.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsBridgeHandler.init(this);
        WebViewManager.getInstance().init(this);

        // Request code 101 must match the check in WebViewManager.onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered. The picture chooser that the web page starts uses
        // request code 100.
        WebViewManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebViewManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
