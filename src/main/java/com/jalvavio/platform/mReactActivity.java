/*
 * Hosts a React Native screen and supplies its launch properties. The delegate's onCreate takes
 * user and game data from the launching intent's extras when they contain userId, and saves them
 * to the "user" preferences. Otherwise it rebuilds the same five keys from those preferences if a
 * groupId was saved, and finishes the activity if not. getLaunchOptions then passes the chosen
 * bundle to the React app.
 */
package com.jalvavio.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;

public class mReactActivity extends ReactActivity {
    private static ReactInstanceManager reactInstanceManager;
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The delegate's constructor records this activity in its static instance field, which the
        // delegate's onCreate reads.
        return new UIExplorerActivityDelegate(getMainComponentName(),this);
    }

    @Override
    protected String getMainComponentName() {
        // This is the name of the component that the React delegate starts.
        return "AwesomeProject";
    }


    /**
     * 保存用户数据
     */
    public void saveUserData(Bundle bundle) {
        // Writes the five keys that the delegate's onCreate reads back; apply commits them in the
        // background without blocking.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("groupId",bundle.getString("groupId"));
        editor.putString("gameId",bundle.getString("gameId"));
        editor.putString("gameStatus",bundle.getString("gameStatus"));
        editor.putString("userId",bundle.getString("userId"));
        editor.putString("userToken",bundle.getString("userToken"));
        editor.apply();
    }

    /**
     * 判断历史数据有没有
     */
    public SharedPreferences checkUserData() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * 数据没获取到 返回
     */
    public void backPlatrom() {
        this.finish();
    }


    public static class UIExplorerActivityDelegate extends ReactActivityDelegate {
        /**
         * Static. The constructor sets it, so it holds the activity created most recently, until
         * that activity is destroyed.
         */
        public static mReactActivity instance;
        private final mReactActivity mActivity;
        private static final String PARAM_ROUTE = "route";
        private Bundle mInitialProps = null;
        public UIExplorerActivityDelegate(String mainComponentName, mReactActivity activity) {
            super(activity, mainComponentName);
            instance = activity;
            mActivity = activity;
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (instance == mActivity) {
                instance = null;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
           // Reads the intent through the static instance, which the constructor set to this
           // delegate's own activity.
           Bundle bundle =  instance.getIntent().getExtras();
           System.out.print(bundle != null ? bundle.getString("userId") : null);
            // Fresh data from the intent takes priority over saved data and overwrites it.
            if (bundle!=null&&bundle.containsKey("userId")){
                mInitialProps = bundle;
                instance.saveUserData(bundle);
            }else{
                // 本地是否有数据
                SharedPreferences sp = instance.checkUserData();
                // Only groupId decides whether saved data is used; the other four keys are copied
                // as stored, which may be null.
                if (sp!=null&&sp.getString("groupId",null)!= null){
                   Bundle spBundle = new Bundle();
                    spBundle.putString("groupId",sp.getString("groupId",null));
                    spBundle.putString("gameId",sp.getString("gameId",null));
                    spBundle.putString("gameStatus",sp.getString("gameStatus",null));
                    spBundle.putString("userId",sp.getString("userId",null));
                    spBundle.putString("userToken",sp.getString("userToken",null));
                    mInitialProps = spBundle;
                }else{
                    // With no data the activity is finished, but super.onCreate below still runs,
                    // with null launch options.
                    instance.backPlatrom();
                }
            }

            // This runs only after mInitialProps is chosen, because the delegate's onCreate loads
            // the React app, which reads getLaunchOptions at that point.
            super.onCreate(savedInstanceState);
        }

        @Override
        protected Bundle getLaunchOptions() {
            // This is null unless onCreate found data in the intent or in saved preferences.
            return mInitialProps;
        }
    }

}
