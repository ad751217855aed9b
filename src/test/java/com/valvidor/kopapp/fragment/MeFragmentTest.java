/*
 * Opens the Me tab of MainActivity for the saved user, reads the name and version it shows, and
 * changes the voice spinner twice, waiting each time for the choice to reach shared preferences.
 */
package com.valvidor.kopapp.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.tools.BaseSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MeFragmentTest extends KopTestBase {

    /** The Me tab shows the user's name and the app's version; the voice chosen is saved as voiceName. */
    @Test
    public void voiceSavedAndVersionShown() throws Exception {
        saveLogin();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.index_item_3);
        waitFor(() -> true);
        // Tab fragments are tagged with the id of their tab button, turned into a string.
        View me = activity.getFragmentManager().findFragmentByTag(String.valueOf(R.id.index_item_3)).getView();
        assertEquals("诗词学员", ((TextView) me.findViewById(R.id.nickName)).getText().toString());
        assertEquals("1.0", ((TextView) me.findViewById(R.id.versionCode)).getText().toString());
        final BaseSharedPref pref = new BaseSharedPref(activity);
        Spinner voices = (Spinner) me.findViewById(R.id.synthesis_select);
        voices.setSelection(1);
        // The saved voice is polled rather than read at once; position 1 stores vixx and position
        // 2 vils.
        waitFor(() -> "vixx".equals(pref.getSharedPrefString("voiceName")));
        voices.setSelection(2);
        waitFor(() -> "vils".equals(pref.getSharedPrefString("voiceName")));
    }
}
