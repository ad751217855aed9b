/*
 * Checks the path from a notification click to the plan tab. The test logs in and moves
 * MainActivity to another tab, then broadcasts to NotificationClickReceiver. It reads the activity
 * intent the receiver starts and feeds that intent back into the same running activity. Finally it
 * checks the intent's contents and the tab state after the activity has handled it.
 */
package com.valvidor.kopapp.broadcast;

import android.app.Fragment;
import android.content.Intent;
import android.widget.RadioButton;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NotificationClickReceiverTest extends KopTestBase {

    /** A notification click opens MainActivity with start=plan, which brings the plan tab back from another tab. */
    @Test
    public void clickOpensMainOnThePlanTab() throws Exception {
        saveLogin();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        click(activity, R.id.index_item_3);
        context().sendBroadcast(new Intent(context(), NotificationClickReceiver.class));
        waitFor(() -> true);
        Intent open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("plan", open.getStringExtra("start"));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as a receiver's.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // newIntent hands the intent to the activity already built rather than a new one, so the
        // fragments checked below are the ones switched earlier.
        controller.newIntent(open);
        waitFor(() -> true);
        Fragment plan = activity.getFragmentManager().findFragmentByTag(String.valueOf(R.id.index_item));
        assertTrue(plan.isVisible());
        assertTrue(activity.getFragmentManager().findFragmentByTag(String.valueOf(R.id.index_item_3)).isHidden());
        assertTrue(((RadioButton) activity.findViewById(R.id.index_item)).isChecked());
    }
}
