/*
 * Sends and receives in-process broadcasts for a permission round trip. One side broadcasts a
 * check action, a request action carrying permission names, or a result action carrying 1 or 0.
 * The receiving side turns incoming intents into Handler messages: 100 for a request and 101 for a
 * granted result. Sender and receiver must use the same action strings and the same extra keys.
 */
package com.calderio.colorful.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;

/**
 **请求开启权限广播工具类
 */
public class PermissionsBroadcastUtils {
    
    /**
     **检查权限状态广播-发送
     */
    public static void sendCheckPermissionBroadcast(Context context) {
        Intent intent = new Intent("wl.action.ACTION_CHECK_PERMISSION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     **请求权限广播-接收
     */
    public static void sendPermissionsMessage(Intent intent, Handler handler) {
        // If the intent has no such extra, this is null, and null is put into the bundle
        // unchanged.
        String[] permissions = intent.getStringArrayExtra("wl.extra.permission");
        // Message.obtain takes a message from the platform pool instead of allocating a new one.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putStringArray("wl.extra.permission", permissions);
        msg.what = 100;
        msg.setData(data);
        handler.sendMessage(msg);
    }
    
    /**
     **请求权限结果广播-接收
     */
    public static void sendPermissionsMessageResult(Intent intent, Handler handler) {
        Message msg = Message.obtain();
        msg.what = 101;
        // A missing result extra defaults to 0, which reads the same as a denial.
        msg.arg1 = intent.getIntExtra("wl.extra.permission.result", 0);
        // Only a granted result (1) reaches the handler, so a refusal sends no message at all.
        if (msg.arg1 == 1) {
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Request permissions
     */
    public static void sendRequestPermissionBroadcast(Context context, String[] permissions) {
        // Arrays.stream only exists from API 24 (N), so the log line is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i("巧克力","sendRequestPermissionBroadcast: "+Arrays.toString(Arrays.stream(permissions).toArray()));
        }
        Intent intent = new Intent("wl.action.PERMISSIONS");
        intent.putExtra("wl.extra.permission", permissions);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     **请求权限结果广播
     */
    public static void sendRequestPermissionResultBroadcast(Context context,boolean isGranted , String[] permissions) {
        
        Intent intent = new Intent("wl.action.PERMISSIONSRESULT");
        intent.putExtra("wl.extra.permission", permissions);
        // Encoding the boolean as 1 or 0 matches the check against 1 in
        // sendPermissionsMessageResult.
        intent.putExtra("wl.extra.permission.result", isGranted ? 1 : 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
