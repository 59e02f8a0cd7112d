/*
 * Dispatches string-named actions from the Cocos JavaScript layer to native services: Adjust
 * events, WebView control, config lookups, clipboard, gallery saving, orientation and emulator
 * checks. init must run once with the host activity before any message is handled, because every
 * branch relies on SDKWrapper's context and ConfigStore. handleJsMessage has two ways to answer.
 * Most actions return a value directly. Actions that set code instead send that code back through
 * EmulatorUtils.sendJsMessage under the same action name and return "". Unknown actions return ""
 * and send nothing.
 */
package org.zalralia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.io.FileNotFoundException;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.zalralia.engagelab.EngageLabData;
import org.zalralia.engagelab.EngageLabInit;

public class JsBridgeHandler {

    /**
     * Order matters. SDKWrapper comes first because AdjustHelper reads its context to register
     * lifecycle callbacks, and ConfigStore must be ready before initAdjust reads adKey and the
     * event tokens.
     */
    public static void init(Activity activity){
        //初始化SDKWrapper
        SDKWrapper.getInstance().init(activity);
        //初始化其他配置
        ConfigStore.getInstance().init(activity);
        //初始化Adjust
        AdjustHelper.initAdjust(activity);
        //初始化EngageLab
        EngageLabInit.init(activity);
    }

    public static String handleJsMessage(String action,String data) {
        Log.d("调用revJsMessage", "操作： "+action+" , 参数： "+data);
        String code = "";
        // The cast runs before the switch, so every call, whatever the action, requires
        // SDKWrapper's context to be a Cocos2dxActivity.
        Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity)SDKWrapper.getInstance().getContext();
        SDKWrapper sdkWrapper = SDKWrapper.getInstance();
        String value = "";
        switch (action) {
            //获取UUID
            case "GetUUid":
                // This returns "" until Adjust's adid callback has run.
                value = AdjustHelper.adid;
                break;
            //打开活动网页
            case "OpenWebView":
                WebViewManager.getInstance().loadUrl(data);
                value = "1";
                break;
            //隐藏活动网页
            case "WebViewVisible":
                // Only the exact string "1" shows the view; any other value hides it, and null
                // data throws a NullPointerException here.
                if (data.equals("1")) {
                    WebViewManager.getInstance().setCustomerVisible(true);
                } else {
                    WebViewManager.getInstance().setCustomerVisible(false);
                }
                value = "1";
                break;
            //显示返回键
            case "WebViewBackVisible":
                if (data.equals("1")) {
                    WebViewManager.getInstance().setCloseButtonVisible(true);
                } else {
                    WebViewManager.getInstance().setCloseButtonVisible(false);
                }
                value = "1";
                break;
            //关闭加载界面
            case "CloseLauncher":
                WebViewManager.getInstance().removeLauncher();
                value = "1";
                break;
            //获取环境
            case "GetEnvironment":
                // This is a fixed constant, not read from config.
                value = "2";
                break;
            //获取项目ID
            case "GetProjectId":
                try {
                    // A getConfig exception falls back to "1"; whatever getConfig returns
                    // otherwise is passed through unchanged.
                    value = ConfigStore.getInstance().getConfig("projectId");
                } catch (Exception e) {
                    e.printStackTrace();
                    value = "1";
                }
                break;
            //获取项目编码
            case "GetProjectCode":
                try {
                    value = ConfigStore.getInstance().getConfig("projectCode");
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback for project code is "B", unlike the "1" used by the id lookups.
                    value = "B";
                }
                break;
            //获取包ID
            case "GetPackageId":
                try {
                    value = ConfigStore.getInstance().getConfig("packageId");
                } catch (Exception e) {
                    e.printStackTrace();
                    value = "1";
                }
                break;
            //获得品牌ID
            case "GetBrandId":
                try {
                    value = ConfigStore.getInstance().getConfig("brandId");
                } catch (Exception e) {
                    e.printStackTrace();
                    value = "1";
                }
                break;
            //获取国家编码
            case "GetNationCode":
                try {
                    value = ConfigStore.getInstance().getConfig("nation");
                } catch (Exception e) {
                    e.printStackTrace();
                    value = "";
                }
                break;
            //获得App包名
            case "GetPackageName":
                PackageManager pm = sdkWrapper.getContext().getPackageManager();
                try {
                    // The app looks up its own package, so the package name comes back from
                    // PackageInfo; a lookup failure yields "".
                    PackageInfo pinfo = pm.getPackageInfo(sdkWrapper.getContext().getPackageName(),
                            0);
                    value = pinfo.packageName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    value = "";
                }
                break;
            //获取App版本号
            case "GetAppVersion":
                PackageManager pm2 = sdkWrapper.getContext().getPackageManager();
                try {
                    PackageInfo pinfo2 = pm2.getPackageInfo(sdkWrapper.getContext().getPackageName(),
                            0);
                    // versionName is the display version string, not the integer version code.
                    value = pinfo2.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    value = "";
                }
                break;
            case "GetAdjustKey":
                try {
                    // This returns the same adKey that initAdjust used as the Adjust app token.
                    value = ConfigStore.getInstance().getConfig("adKey");
                } catch (Exception e) {
                    e.printStackTrace();
                    value = "";
                }
                break;
            case "SendRegisterPoint":
                try {
                    // This only queues the event and returns "". The outcome reaches JavaScript
                    // later through AdjustHelper's listeners, either as this same action name or
                    // as receiveAdjustPointFail.
                    String token = ConfigStore.getInstance().getConfig("adRegisterCode");
                    AdjustEvent event = new AdjustEvent(token);
                    Adjust.trackEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "SendFirstLoginPoint":
                try {
                    String token = ConfigStore.getInstance().getConfig("adLoginCode");
                    AdjustEvent event = new AdjustEvent(token);
                    Adjust.trackEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "SendPurchasePoint":
                try {
                    String token = ConfigStore.getInstance().getConfig("adRechargeCode");
                    AdjustEvent event = new AdjustEvent(token);
                    // Revenue must be a whole number. For example, "5" records 5 USD, but "4.99"
                    // throws NumberFormatException, so the event is never tracked.
                    event.setRevenue(Integer.parseInt(data),"USD");
                    Adjust.trackEvent(event);
                } catch (NumberFormatException e) {
                    System.out.println("SendPurchasePoint data not number !!!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //改变屏幕方向:V-竖屏;H-横屏
            case "ChangeOrientation":
                // Only "V" selects sensor portrait; any other value selects sensor landscape.
                if (data.equals("V")) {
                    cocos2dxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    cocos2dxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            //返回屏幕方向：1为竖屏，0为其他
            case "GetOrientation":
                // Any orientation other than portrait, including landscape or undefined, reports
                // "0".
                if (cocos2dxActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                   value = "1";
                }else{
                    value = "0";
                }
                break;
            //JS保存图片到相册中1205（成功）、1206（失败）
            case "SavePicture":
                try {
                    // data must be JSON with "path" and "filename". Success sets 1205. A missing
                    // file or bad JSON sets 1206. Other exception types are not caught here. The
                    // result is delivered through the code path, not returned.
                    JSONObject jsonObj = new JSONObject(data);
                    String imgPath = jsonObj.getString("path");
                    String imgName = jsonObj.getString("filename");
                    MediaStore.Images.Media.insertImage(sdkWrapper.getContext().getContentResolver(), imgPath, imgName, null);//将图片信息加入到媒体库
                    sdkWrapper.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgPath)));//更新图库
                    code = "1205";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    code = "1206";
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    code = "1206";
                }
                break;
            //CopyToClipboard 操作剪切板
            case "CopyToClipboard":
                try {
                    ClipboardManager clipboard = (ClipboardManager)sdkWrapper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", data));
                    // On success the reply "1063" is sent right here and code stays empty, so the
                    // call returns "". On failure code is set to 1207 and the trailing block sends
                    // it.
                    EmulatorUtils.sendJsMessage(action, "1063");
                } catch (Exception e) {
                    code = "1207";
                }
                break;
            //设置小红包气泡参数
            case "SetRedPackTrainBubble":
                try {
                    // All five keys are required. A missing or mistyped key throws JSONException,
                    // which is only logged, so nothing reaches the WebView.
                    JSONObject jsonObj = new JSONObject(data);
                    Integer state = jsonObj.getInt("state");
                    Boolean isShow = jsonObj.getBoolean("isShow");
                    Boolean isPart = jsonObj.getBoolean("isPart");
                    Integer countTime = jsonObj.getInt("countTime");
                    String text = jsonObj.getString("text");
                    WebViewManager.getInstance().forwardBubbleState(state,isShow,isPart,countTime,text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "GetPlatformModel":
                // The result has the form 品牌:<Build.BRAND>-型号:<Build.MODEL>.
                value = "品牌:" + Build.BRAND + "-型号:" + Build.MODEL;
                break;
            //获取剪贴板内容
            case "GetClipboardContent":
                ClipboardManager clipboard2 = (ClipboardManager)sdkWrapper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard2!=null){
                    // Only the first clip item counts, and only if its text is non-empty;
                    // otherwise "" is returned.
                    if (clipboard2.hasPrimaryClip() && clipboard2.getPrimaryClip().getItemCount()>0){
                        CharSequence addedText = clipboard2.getPrimaryClip().getItemAt(0).getText();
                        if (!TextUtils.isEmpty(addedText)){
                            value = addedText.toString();
                        }
                    }
                }
                break;
            case "CheckIsEmulator":
                // All four checks always run, and any single true result marks the device as an
                // emulator.
                boolean intelOrAmdCpu = EmulatorUtils.isIntelOrAmdCpu();
                boolean possibleEmulator = EmulatorUtils.isPossibleEmulator();
                boolean emulator = EmulatorUtils.isEmulator();
                boolean buildPropertiesMatch = EmulatorUtils.checkBuildProperties();
                if (possibleEmulator || emulator || buildPropertiesMatch || intelOrAmdCpu) {
                    // Because code is set to "1" or "0", this answer is always sent asynchronously
                    // and the call returns "".
                    code = "1";
                } else {
                    code = "0";
                }
                break;
            case "GetEngagelabCallBackData":
                value = EngageLabData.getInstance().getCallBackData();
                break;
            case "GetEngagelabRegistrationId":
                value = EngageLabData.getInstance().getRegistrationId();
                break;
            case "GetAdjustAttribution":
                // Like adid, this stays "" until Adjust's attribution callback has filled it.
                value = AdjustHelper.attributionJson;
                break;
            case "GetReferrerID":
                // The referrer id is the click label from Adjust attribution, "" until it arrives.
                value = AdjustHelper.clickLabel;
                break;
        }

        // 需要异步回传结果的操作通过JS消息发送，并返回空串
        if (!code.isEmpty()){
            // Only SavePicture, CopyToClipboard on failure, and CheckIsEmulator assign code, so
            // only those actions reach this send.
            EmulatorUtils.sendJsMessage(action,code);
            return "";
        }
        return value;
    }
}
