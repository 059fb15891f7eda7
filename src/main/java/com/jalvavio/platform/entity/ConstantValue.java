package com.jalvavio.platform.entity;

import com.jalvavio.platform.R;
import com.jalvavio.platform.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide constants: the backend's addresses, the actions sent to the game API and the device
 * state the screens share.
 */
public class ConstantValue {

    /** Actions served by the game API; every other action goes to the forum API. */
    public static final String[] GAME_ACTIONS = {
            "getWebGamesForMobile", "getWebGameProcessForMobile", "getGameProcessSecondsForMobile",
            "submitGameProcessSecondsForMobile", "submitControlForMobile", "getGameFieldsForMobile",
            "getGamersForMobile", "addGamerForMobile", "getGameRunYearForMobile"};

    /** Whether the device is on Wi-Fi: pages then fetch their images. */
    public static boolean WIFI_TYPE = false;

    /** The screen width in pixels. */
    public static int deviceWidth;

    /**
     * The backend's URLs, built from the server_url setting.
     */
    public static Map<String, String> getDefaultApiUrl() {
        String server = ContextUtils.getInstance().getString(R.string.server_url);
        Map<String, String> urls = new HashMap<>();
        urls.put("MAIN_URL", server + "/");
        urls.put("API_FORUM", server + "/api/forum");
        urls.put("API_GAME", server + "/api/game");
        urls.put("AD_URL", server + "/ads/");
        return urls;
    }
}
