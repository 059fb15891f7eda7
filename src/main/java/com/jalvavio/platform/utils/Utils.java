package com.jalvavio.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Childrens;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    // ---- status bar and keyboard ----

    /**
     * Colours the status bar with the app's title colour (screens whose title bar is not passed).
     */
    public static void setStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.primary_red));
    }

    /**
     * Colours the status bar and the screen's title bar with the same colour.
     */
    public static void setStatusBar(Activity activity, int colorId, View titleBar) {
        int color = activity.getResources().getColor(colorId);
        activity.getWindow().setStatusBarColor(color);
        titleBar.setBackgroundColor(color);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Whether a touch should close the keyboard: the focused view is an input field and the touch
     * lands outside it.
     */
    public static boolean isShouldHideInput(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }

    // ---- dates and times (timestamps are milliseconds as text) ----

    public static String getDateByTimestamp(String timestamp) {
        return getDateByTimestamp(timestamp, "yyyy-MM-dd HH:mm");
    }

    /**
     * The date of a millisecond timestamp in the pattern, "" when there is none.
     */
    public static String getDateByTimestamp(String timestamp, String pattern) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(timestamp)));
    }

    /**
     * A birthday-like date of a millisecond timestamp in the pattern; "未完善" when not filled in.
     */
    public static String getDateByTimesYears(String timestamp, String pattern) {
        if (TextUtils.isEmpty(timestamp)) {
            return "未完善";
        }
        return getDateByTimestamp(timestamp, pattern);
    }

    /** The time a list was refreshed, as its header shows it. */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * A countdown or stage length: 125 gives "02:05", 3725 gives "01:02:05".
     */
    public static String getTimeBySeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, rest);
    }

    /**
     * A media length: 83 gives 1'23", 5 gives 5".
     */
    public static String getTimeFromSeconds(int seconds) {
        if (seconds / 60 == 0) {
            return seconds + "\"";
        }
        return seconds / 60 + "'" + String.format(Locale.CHINA, "%02d", seconds % 60) + "\"";
    }

    /**
     * A number in Chinese numerals: 2 gives "二", 12 gives "十二", 105 gives "一百零五".
     */
    public static String getChineseByArabicNumerals(int number) {
        String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] units = {"", "十", "百", "千", "万"};
        if (number == 0) {
            return digits[0];
        }
        String text = String.valueOf(number);
        StringBuilder result = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - '0';
            int unit = text.length() - 1 - i;
            if (digit == 0) {
                zero = true;
            } else {
                if (zero) {
                    result.append(digits[0]);
                    zero = false;
                }
                result.append(digits[digit]).append(units[unit]);
            }
        }
        // 10 to 19 are said "十…", not "一十…".
        if (number >= 10 && number < 20) {
            result.deleteCharAt(0);
        }
        return result.toString();
    }

    // ---- input checks ----

    /**
     * Whether the text holds an emoji (or another pictograph a message cannot carry).
     */
    public static boolean isEmojiCharacter(String text) {
        int i = 0;
        while (i < text.length()) {
            int c = text.codePointAt(i);
            if ((c > 0xFFFF && !Character.isIdeographic(c))
                    || (c >= 0x2300 && c <= 0x23FF) || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF) || c == 0xFE0F || c == 0x200D) {
                return true;
            }
            i += Character.charCount(c);
        }
        return false;
    }

    /**
     * Whether the field holds a whole number of minutes (silent: a sum counts failing fields as 0).
     */
    public static boolean judgeInputValue(EditText editText) {
        return editText.getText().toString().matches("\\d{1,9}");
    }

    /**
     * Checks a year stage length (advertising, order rounds, year end), 1 to 30 minutes, and says
     * what is wrong.
     */
    public static boolean judgeYearManageValue(EditText editText) {
        return judgeManageValue(editText, 30);
    }

    /**
     * Checks a quarter length, 1 to 60 minutes, and says what is wrong.
     */
    public static boolean judgeQuarterManageValue(EditText editText) {
        return judgeManageValue(editText, 60);
    }

    private static boolean judgeManageValue(EditText editText, int maxMinutes) {
        Context context = editText.getContext();
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            Toast.makeText(context, "请填写各阶段时长", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!judgeInputValue(editText) || Integer.parseInt(editText.getText().toString()) < 1
                || Integer.parseInt(editText.getText().toString()) > maxMinutes) {
            Toast.makeText(context, "时长须为1到" + maxMinutes + "分钟", Toast.LENGTH_SHORT).show();
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNO(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static boolean isMobileNum(String number) {
        return isMobileNO(number);
    }

    // ---- network ----

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /**
     * The connection in use: NETWORK_NONE (0), NETWORK_WIFI, NETWORK_MOBILE or NETWORK_OTHER.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /** Whether the connection in use is mobile data. */
    public static boolean isMobile(Context context) {
        return getNetworkType(context) == NETWORK_MOBILE;
    }

    /**
     * Asks the server for the length of the file at the link, on a worker thread, and sends the
     * handler message 1 with the size text under "size" (e.g. "1.50MB") when the length is known.
     */
    public static void getFileSize(final String link, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long length = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                    connection.setRequestMethod("HEAD");
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String header = connection.getHeaderField("Content-Length");
                        if (header != null) {
                            length = Long.parseLong(header.trim());
                        }
                    }
                    connection.disconnect();
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
                if (length < 0) {
                    return;
                }
                Message message = handler.obtainMessage(1);
                Bundle data = new Bundle();
                data.putString("size", formatSize(length));
                message.setData(data);
                handler.sendMessage(message);
            }
        }).start();
    }

    /** Bytes as text: "512B", "2.00KB", "1.50MB", "1.20GB". */
    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.CHINA, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    // ---- files, assets, JSON ----

    // The MIME type of a file by its extension, the any-type when unknown.
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        return type == null ? "*/*" : type;
    }

    /** The text of an asset file (UTF-8), "" when it cannot be read. */
    public static String getFromAssets(String fileName) {
        try {
            InputStream in = ContextUtils.getInstance().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The name of a city by its id, looked up in the assets' CityData.json (provinces with their
     * cities, as the school picker lists them); "" when not found.
     */
    public static String getCity(String cityId) {
        Childrens[] provinces = new Gson().fromJson(getFromAssets("CityData.json"), Childrens[].class);
        if (provinces != null) {
            for (Childrens province : provinces) {
                for (Childrens.Children city : province.children) {
                    if (cityId.equals(city.value)) {
                        return city.label;
                    }
                }
            }
        }
        return "";
    }

    /** Parses a JSON object into the class (Gson: field names are the JSON names). */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    // ---- sizes ----

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Gives the view the screen's width and the height that keeps width / height = ratio
     * (rounded up).
     */
    public static void setRatio(float ratio, View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = (int) Math.ceil(width / ratio);
        view.setLayoutParams(params);
    }
}
