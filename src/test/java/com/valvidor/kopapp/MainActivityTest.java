package com.valvidor.kopapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.widget.RadioButton;

import com.valvidor.kopapp.activity.LoginActivity;
import com.valvidor.kopapp.fragment.AppreciateFragment;
import com.valvidor.kopapp.fragment.LearnFragment;
import com.valvidor.kopapp.fragment.MeFragment;
import com.valvidor.kopapp.fragment.StudyPlanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends KopTestBase {
    private static final int[] RADIOS = {R.id.index_item, R.id.index_item_1, R.id.index_item_2, R.id.index_item_3};
    private static final Class<?>[] TABS = {StudyPlanFragment.class, AppreciateFragment.class, LearnFragment.class, MeFragment.class};

    /** The plan tab shows first; each radio then shows its own tab and hides the others. */
    @Test
    public void radiosShowTheirTabs() throws Exception {
        saveLogin();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTabShown(activity, 0);
        for (int i : new int[]{1, 2, 3, 0}) {
            click(activity, RADIOS[i]);
            waitFor(() -> true);
            assertTabShown(activity, i);
        }
    }

    /** A returning user with a saved login goes from the login screen straight to MainActivity; without one, MainActivity sends to login. */
    @Test
    public void savedLoginSkipsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        saveLogin();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** No update is offered when the server's version (1.1) is not newer: the same, the same with a trailing .0, older. */
    @Test
    public void noUpdateOfferWhenServerVersionNotNewer() throws Exception {
        saveLogin();
        Context app = context();
        for (String installed : new String[]{"1.1", "1.1.0", "1.2"}) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> !rxCallsRunning());
            waitFor(() -> true);
            assertNull(installed, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    private static void assertTabShown(MainActivity activity, int shown) {
        FragmentManager manager = activity.getFragmentManager();
        for (int i = 0; i < RADIOS.length; i++) {
            Fragment tab = manager.findFragmentByTag(String.valueOf(RADIOS[i]));
            assertEquals(i == shown, ((RadioButton) activity.findViewById(RADIOS[i])).isChecked());
            if (i == shown) {
                assertTrue(TABS[i].isInstance(tab) && tab.isVisible() && tab.getView().isShown());
            } else {
                assertTrue(tab == null || tab.isHidden());
            }
        }
    }

    /** Server calls run on RxJava's new threads, which end once their answer is posted to the main looper. */
    static boolean rxCallsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxNewThreadScheduler")) {
                return true;
            }
        }
        return false;
    }
}
