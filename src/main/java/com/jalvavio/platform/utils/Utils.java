package com.jalvavio.platform.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared by the screens.
 */
public class Utils {

    /**
     * The request header: the client's platform and version.
     */
    public static JSONObject getHeader() {
        JSONObject header = new JSONObject();
        try {
            ContextUtils context = ContextUtils.getInstance();
            header.put("platform", "android");
            header.put("osVersion", Build.VERSION.RELEASE);
            header.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * The lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String stringToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }
}
