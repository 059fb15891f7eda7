/*
 * Lazily creates one fragment per home-screen id, caches it and hands out the same instance on
 * later calls, all held by a process-wide singleton. A bundle given to setBundle is applied to
 * each fragment as it is fetched. release drops the singleton, so the next getInstance starts with
 * no cached fragments.
 */
package com.jalvavio.platform.util.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvavio.platform.R;
import com.jalvavio.platform.fragment.BasicDynamicFragment;
import com.jalvavio.platform.fragment.BasicFindingFragment;
import com.jalvavio.platform.fragment.BasicPersonalCenterFragment;
import com.jalvavio.platform.fragment.BasicStudyFragment;
import com.jalvavio.platform.view.BottomNavigationBar;

public class HomeTabManager {

    /**
     * Created by getInstance on first use and cleared by release.
     */
    private static HomeTabManager mInstance;
    /**
     * Kept until replaced, so it is reapplied on every later fetch.
     */
    private Bundle mBundle;

    private BottomNavigationBar bottomNavigationBar;
    private BasicDynamicFragment dynamicFragment;
    private BasicStudyFragment studyFragment;
    private BasicFindingFragment findingFragment;
    private BasicPersonalCenterFragment personalCenterFragment;

    public static HomeTabManager getInstance(){
        if(mInstance == null)
            mInstance = new HomeTabManager();
        return mInstance;
    }

    /** The home screen that used the tabs is gone: the next one builds its own. */
    public static void release(){
        mInstance = null;
    }

    public HomeTabManager setBundle(Bundle bundle){
        this.mBundle = bundle;
        // Returns the shared instance rather than this, for chaining after getInstance.
        return mInstance;
    }

    public Fragment getFragmentByIndex(int index){
        Fragment fragment = null;
        // An unknown id falls to default and returns null with no bundle applied.
        switch (index){
            case R.id.nav_dynamic:
                if (bottomNavigationBar == null){
                    bottomNavigationBar = new BottomNavigationBar();
                }
                fragment = bottomNavigationBar;
                break;
            case R.id.fragment_dynamic:
                if (dynamicFragment == null){
                    dynamicFragment = new BasicDynamicFragment();
                }
                fragment = dynamicFragment;
                break;
            case R.id.fragment_study:
                if (studyFragment == null){
                    studyFragment = new BasicStudyFragment();
                }
                fragment = studyFragment;
                break;
            case R.id.fragment_finding:
                if (findingFragment == null){
                    findingFragment = new BasicFindingFragment();
                }
                fragment =  findingFragment;
                break;
            case R.id.fragment_personal:
                if (personalCenterFragment == null){
                    personalCenterFragment = new BasicPersonalCenterFragment();
                }
                fragment = personalCenterFragment;
                break;
            default:
                break;
        }
        if (fragment != null && mBundle != null){
            // A fragment that already has arguments gets the bundle's keys copied in, overwriting
            // keys of the same name.
            if (fragment.getArguments() != null){
                fragment.getArguments().putAll(mBundle);
            } else if (!fragment.isAdded()){
                fragment.setArguments(mBundle);
            }
        }
        return fragment;
    }

}
