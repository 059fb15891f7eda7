/*
 * Shows the details of one game event in a WebView page bundled with the app. requestData asks for
 * the event by id. The reply's first event is kept as a JSON string, and only then is the WebView
 * set up and the asset page loaded. When the page finishes loading, the JsFunction bridge receives
 * that string and the WebView is made visible. The button hands control to the hosting
 * RaceActivity.
 */
package com.jalvavio.platform.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.RaceActivity;
import com.jalvavio.platform.entity.GameEvents;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.JsFunction;
import com.jalvavio.platform.view.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInformationFragment extends BaseFragment  implements ResponseListener, ReloadCallback {
    @ViewInject(R.id.game_information_wv)
    private WebView webView;
    @ViewInject(R.id.game_information_bt)
    private Button game_information_bt;
    private View view;
    /**
     * Each fragment instance has its own http helper, created with the fragment as its listener.
     */
    private MyHttpUtils httpUtils = new MyHttpUtils(this);
    /**
     * Raw JSON of the first returned event. onPageFinished passes it to the page, so it must be
     * set before the page loads.
     */
    private String gameEvents;
    private Gson gson = new Gson();
    private GameEvents gameEventsObj;
    private JsFunction jsFunction;
    private String gameEventId;

    public GameInformationFragment(String gameEventId) {
        this.gameEventId = gameEventId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and injection happen once, but the data request and the button listener are
        // repeated on every onCreateView.
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_game_information, container, false);
            ViewUtils.inject(this,view);
        }
        requestData();
        setListener();
        return view;
    }

    private void setListener() {
        // The cast requires the host activity to be a RaceActivity.
        game_information_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RaceActivity) getActivity()).goGameRace();
            }
        });
    }

    private void requestData() {
        loading(view);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("gameEventId",gameEventId);
            requestParams.put("inquireType",5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getGameEventsForMobile",requestParams);
    }

    private void initView() {
        setWebView();
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getGameEventsForMobile":
                JsonArray coursesArray = jsonObject.getAsJsonArray("gameEvents");
                // An event that is gone can come back as an empty list, shown as a failed load.
                if (coursesArray.size() == 0) {
                    error(this, view);
                    break;
                }
                // Only the first event is used.
                JsonObject object = coursesArray.get(0).getAsJsonObject();
                gameEvents = object.toString();
                // The string is also parsed into a GameEvents object.
                gameEventsObj = gson.fromJson(gameEvents, GameEvents.class);
                success(view);
                // The WebView is set up only after the data arrives, because onPageFinished reads
                // gameEvents.
                initView();
                break;
        }
    }


    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        error(this, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        error(this, view);
    }

    private void setWebView() {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);

        jsFunction = new JsFunction(webView, getContext());
        // JavaScript in the page reaches jsFunction under the name javaMethod.
        webView.addJavascriptInterface(jsFunction, "javaMethod");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        // Set client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Asset pages stay in this WebView, and any other URL is handed to another app
                // through ACTION_VIEW; if no app can open it, the link is dropped. Returning true
                // in both cases stops the WebView from loading the URL itself.
                if (isAssetUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished page load, so an asset page opened from a link
                // also receives the event JSON.
                jsFunction.init(gameEvents, "default");
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        webView.loadUrl("file:///android_asset/gameEventInfo.html");
    }

    private static boolean isAssetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    @Override
    public void reload() {
        // A reload shows the loading state and sends the event request again.
        requestData();
    }

}
