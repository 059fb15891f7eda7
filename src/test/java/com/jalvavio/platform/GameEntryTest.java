package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameEntryTest extends Backend {

    /** What the JavaScript side reaches: the native modules of the app's React host. */
    static ReactInstanceManager js() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** The game screen of a race, as the my-races list opens it. */
    static GameInfoActivity gameInfo(String gameId) {
        Bundle b = new Bundle();
        b.putString("gameId", gameId);
        b.putInt("platformModule", 2);
        GameInfoActivity info = Robolectric.buildActivity(GameInfoActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        waitFor(() -> ((ViewGroup) info.findViewById(R.id.game_run_year_layout)).getChildCount() > 0);
        return info;
    }

    /** Taps 进入比赛 and opens the React screen it starts. */
    static mReactActivity enterGame() {
        GameInfoActivity info = gameInfo("g1");
        info.findViewById(R.id.game_info_bottom_enter_game).performClick();
        return Robolectric.buildActivity(mReactActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    /** The props the React app starts with (the stand-in's root view holds them). */
    static Bundle props(mReactActivity game) {
        return (Bundle) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getTag();
    }

    /** Waits until the request the JavaScript side made, and any other still under way, has been answered. */
    static void callJs(String method) {
        js().callNativeMethod("RNmanager", method, "");
        settle();
    }

    @Test
    public void aGamerEntersTheGameWhoseJsSideChecksTheSessionAndCloses() throws Exception {
        signIn("student");
        mReactActivity game = enterGame();

        Bundle props = props(game);
        assertEquals("u1", props.getString("userId"));
        assertEquals("grp1", props.getString("groupId"));
        assertEquals("g1f1", props.getString("gameId"));
        assertEquals("4", props.getString("gameStatus"));
        SharedPreferences user = game.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("grp1", user.getString("groupId", null));
        assertEquals(props.getString("userToken"), user.getString("userToken", null));

        callJs("login");
        assertFalse(game.isFinishing());
        js().callNativeMethod("RNmanager", "finish", "");
        assertTrue(game.isFinishing());
    }

    @Test
    public void onlyAGamerEntersAndTheGameScreenNeedsPropsFromTheExtrasOrSaved() throws Exception {
        signIn("teacher");
        gameInfo("g8").findViewById(R.id.game_info_bottom_enter_game).performClick();
        assertEquals("您不是参赛者哦！", ShadowToast.getTextOfLatestToast());

        mReactActivity empty = Robolectric.buildActivity(mReactActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(props(empty));

        MyDbUtils.wipeUserData(); // signs the teacher out, as the app does before another sign-in
        signIn("student");
        enterGame();
        mReactActivity again = Robolectric.buildActivity(mReactActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertEquals("grp1", props(again).getString("groupId"));
        assertEquals("u1", props(again).getString("userId"));
    }

    @Test
    public void aStaleSessionClosesTheGameScreen() throws Exception {
        signIn("student");
        mReactActivity game = enterGame();
        // signing in again elsewhere issues a new token, so the stored one goes stale
        call("loginForMobile", new JSONObject().put("userName", "student").put("password", Utils.stringToMD5("123456")));

        callJs("login");
        assertTrue(game.isFinishing());
    }
}
