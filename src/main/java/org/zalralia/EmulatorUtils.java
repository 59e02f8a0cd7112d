/*
 * Decides whether the device looks like an emulator by testing Build fields, system properties
 * read through reflection, QEMU device files, telephony data, the dialer, the light sensor and
 * /proc/cpuinfo, and passes native messages to the game's JavaScript. The checks that need a
 * Context take it from the SDKWrapper singleton, so that must be ready before they run.
 * sendJsMessage queues its work on the Cocos GL thread and builds a call to
 * JsApp.platform.receiveNativeMsg from two escaped string arguments. RedPacketBubble and
 * WebViewManager send all their JavaScript notifications through it.
 */
package org.zalralia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class EmulatorUtils {


    /**
     * Checks run in a fixed order and return true at the first match. It returns false only when
     * every Build field test, both QEMU file tests and the device id test have missed.
     */
    public static boolean checkBuildProperties() {

        String FINGERPRINT = Build.FINGERPRINT;
        if(FINGERPRINT.startsWith("generic") || FINGERPRINT.startsWith("unknown")){
            return true;
        }

        if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86")) {
            return true;
        }

        if (Build.MANUFACTURER.contains("Genymotion")) {
            return true;
        }

        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            return true;
        }

        if ("google_sdk".equals(Build.PRODUCT)) {
            return true;
        }

        String product = Build.PRODUCT;
        if (product.equals("sdk") || product.equals("sdk_x86") || product.equals("vbox86p") || product.equals("emulator")) {
            return true;
        }

        String BOARD = Build.BOARD;
        // A null BOARD matches before any contains call, so those calls never see null. Any name
        // containing "droid" matches, which also covers every name containing "android".
        if (BOARD == null || BOARD.equals("unknown") || (BOARD != null && BOARD.contains("android")) || (BOARD != null && BOARD.contains("droid"))) {
            return true;
        }

        String DEVICE = Build.DEVICE;
        if (DEVICE == null || DEVICE.equals("unknown") || (DEVICE != null && DEVICE.contains("android")) || (DEVICE != null && DEVICE.contains("droid"))) {
            return true;
        }

        String HARDWARE = Build.HARDWARE;
        // goldfish and ranchu are the hardware names the checks treat as emulator kernels. A name
        // that merely contains "ranchu" also matches.
        if (HARDWARE == null || HARDWARE.equals("goldfish") || HARDWARE.equals("ranchu") || (HARDWARE != null && HARDWARE.contains("ranchu"))) {
            return true;
        }

        if (Build.MANUFACTURER.equals("unknown")) {
            return true;
        }

        // QEMU 相关设备文件
        if (new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists()) {
            return true;
        }

        // Any exception from the Context lookup or getDeviceId, such as a SecurityException when
        // the phone-state permission is missing, is swallowed and counts as no match.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) SDKWrapper.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceId = telephonyManager.getDeviceId();
                // A null deviceId just fails contains, because no entry of emulatorSerials is
                // null.
                if (Arrays.asList(emulatorSerials).contains(deviceId)) {
                    return true;
                }
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * A single catch covers the property reads and the sensor lookup, so any reflective or sensor
     * failure gives false instead of propagating.
     */
    public static boolean isEmulator() {

        try {
            String goldfish = getSystemProperty("ro.hardware");
            boolean isGoldfish = goldfish.contains("goldfish");
            // Any non-empty ro.kernel.qemu value counts, whatever it holds.
            boolean isQemu = getSystemProperty("ro.kernel.qemu").length() > 0;
            boolean isSdkBuild = getSystemProperty("ro.product.model").equals("sdk");
            Log.d("checkEmulator", "goldfish: " + isGoldfish + " emu: " + isQemu + " sdk: " );

            // A device with no ambient light sensor is flagged on that alone, so real hardware
            // without one also returns true.
            boolean noLightSensor = hasNoLightSensor();

            Log.d("checkEmulator", " light: " + noLightSensor + " " + Build.HARDWARE);
            if (isQemu || isGoldfish || isSdkBuild || noLightSensor) {
                return true;
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Sixteen fixed ids, compared with the phone's device id in checkBuildProperties.
     */
    private static final String[] emulatorSerials = new String[]{
            "15555215554", "15555215556", "15555215558", "15555215560",
            "15555215562", "15555215564", "15555215566", "15555215568",
            "15555215570", "15555215572", "15555215574", "15555215576",
            "15555215578", "15555215580", "15555215582", "15555215584"
    };

    /**
     * SystemProperties is not in the public SDK, so its static get(String) is found by reflection.
     * The receiver passed to invoke is ignored for a static method. Each reflective failure is
     * thrown to the caller.
     */
    private static String getSystemProperty(String key) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clz = Class.forName("android.os.SystemProperties");
        Method method = clz.getMethod("get", String.class);
        return (String) method.invoke(clz, key);
    }

    /**
     * Unlike checkBuildProperties, every Build signal is ORed in without an early return, and the
     * dial check is added last.
     */
    public static boolean isPossibleEmulator() {

        Intent dialIntent = new Intent();
        dialIntent.setData(Uri.parse("tel:" + "123456"));
        dialIntent.setAction(Intent.ACTION_DIAL);
        PackageManager packageManager = SDKWrapper.getInstance().getContext().getPackageManager();
        // If no activity can handle ACTION_DIAL for a sample number, isDialable is false and the
        // method returns true whatever else matched.
        ComponentName componentName = dialIntent.resolveActivity(packageManager);
        boolean isDialable = componentName != null;

        boolean possibleEmulator = false;
        // 检查产品和设备信息
        String fingerprint = Build.FINGERPRINT;
        possibleEmulator |= fingerprint.startsWith("generic") ||
                fingerprint.toLowerCase().contains("vbox") ||
                fingerprint.toLowerCase().contains("test-keys");
        possibleEmulator |= Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.SERIAL.equalsIgnoreCase("unknown") || // 检查序列号是否为unknown
                Build.SERIAL.equalsIgnoreCase("android") || // 检查android序列号
                Build.MODEL.contains("Android SDK built for x86"); // 检查x86模拟器

        possibleEmulator |= Build.MANUFACTURER.contains("Genymotion");
        possibleEmulator |= (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        possibleEmulator |= "google_sdk".equals(Build.PRODUCT);
        // The operator name is read only when no Build signal matched. An operator named "android"
        // in any letter case counts.
        if (!possibleEmulator) {
            TelephonyManager telephonyManager = (TelephonyManager) SDKWrapper.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getNetworkOperatorName();
            possibleEmulator |= operator.toLowerCase().equals("android");
        }
        possibleEmulator |= !isDialable;

        return possibleEmulator;

    }

    /**
     * readCpuInfo lowercases its output, so these substrings match "Intel" or "AMD". The empty
     * string it returns on a read failure gives false.
     */
    public static boolean isIntelOrAmdCpu() {
        String s = readCpuInfo();
        return s.contains("intel") || s.contains("amd");
    }

    /**
     * Check the ambient light sensor to determine if it is an emulator
     *
     * @return returns true if emulator
     */
    public static boolean hasNoLightSensor() {
        SensorManager sensorManager = (SensorManager) SDKWrapper.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * Runs cat on /proc/cpuinfo as a child process and joins the lines with no separator. An
     * IOException leaves the result as the empty string.
     */
    public static String readCpuInfo() {
        String result = "";
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {

        } finally {
            // Ends the child and closes its streams, the reader's too on an error.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Returns at once, because evaluation has to happen on the GL thread. For example, operation
     * GetRedPackTrainBubble with data 1 evaluates
     * JsApp.platform.receiveNativeMsg('GetRedPackTrainBubble', '1');.
     */
    public static void sendJsMessage(final String operation, final String data) {

        Cocos2dxHelper.runOnGLThread(() -> {

            Log.d("returnJsMsg", "operation: "+operation + " data: " + data );
            Cocos2dxJavascriptJavaBridge.evalString(String.format("JsApp.platform.receiveNativeMsg('%s', '%s');", escapeJsString(operation), escapeJsString(data)));
        });
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJsString(String value) {
        // A null is returned unchanged, and String.format then writes the word null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example, a'b becomes a\'b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
