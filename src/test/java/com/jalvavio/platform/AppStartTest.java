/*
 * Drives the app from sign-in to the home screen against the server Backend starts for each test.
 * An empty sign-in is rejected first. The seeded account then signs in, and MainActivity is built
 * from the intent the finishing login screen started. Each of the four tab buttons is then clicked
 * in turn, checking which fragment it puts in the top container.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.jalvavio.platform.fragment.BasicDynamicFragment;
import com.jalvavio.platform.fragment.BasicFindingFragment;
import com.jalvavio.platform.fragment.BasicPersonalCenterFragment;
import com.jalvavio.platform.fragment.BasicStudyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends Backend {

    @Test
    public void signingInOpensTheHomeScreenWithItsFourTabs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        // With both fields still empty, the click must only raise a toast; the assertion runs with
        // no looper idling in between.
        assertEquals("请填写账号", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.account)).setText("student");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // waitFor idles the main looper, so the sign-in answers are delivered and the login screen
        // can finish.
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A condition that is already true still runs one idle pass of the main looper, so work
        // the new screen posted has run.
        waitFor(() -> true);
        // tabs and shown are parallel: clicking tabs[i] must show an instance of shown[i].
        int[] tabs = {R.id.fragment_study, R.id.fragment_finding, R.id.fragment_personal, R.id.fragment_dynamic};
        Class<?>[] shown = {BasicStudyFragment.class, BasicFindingFragment.class, BasicPersonalCenterFragment.class,
                BasicDynamicFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            Fragment visible = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a fragment that is both visible and hosted in top_container counts; if none
                // matches, visible stays null and isInstance fails.
                if (f.isVisible() && f.getId() == R.id.top_container) {
                    visible = f;
                }
            }
            assertTrue(shown[i].isInstance(visible));
        }
    }
}
