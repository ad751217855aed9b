package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.tools.BaseSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.valvidor.kopapp.activity.AppreciteActivityTest.NS;
import static com.valvidor.kopapp.fragment.AppreciateListFragmentTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends KopTestBase {

    /** SearchActivity in the spinner's mode (0 name, 1 content, 2 author), the key typed, searched and shown. */
    private static ListView search(final SearchActivity activity, int mode, String key, final int rows) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(mode);
        EditText box = (EditText) activity.findViewById(R.id.search_inputKey);
        shadowOf(activity).setCurrentFocus(box);
        if (key != null) {
            box.setText(key);
        }
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) activity.findViewById(R.id.search_listView);
        waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() > 0 && activity.findViewById(R.id.search_loading).getVisibility() == View.GONE);
        return list;
    }

    private static String title(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.search_title)).getText().toString();
    }

    /** J12: a name search lists the poems; picking one sets "learn" and currentFollow and ends with 1001. */
    @Test
    public void nameSearchPicksPoem() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search(activity, 0, "春", 2);
        assertEquals("《春望》", title(list, 0));
        assertEquals("《春晓》", title(list, 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
        String learn = new BaseSharedPref(activity).getSharedPrefString("learn");
        assertTrue(learn.contains("\"title\":\"春晓\"") && learn.contains("\"author\":\"孟浩然\""));
        assertEquals(learn, BaseActivity.currentFollow);
    }

    /** J12: a dictated key fills the box; a content search of five rows, then an empty next page keeps them and ends the footer. */
    @Test
    public void dictatedContentSearchEndsOnEmptyPage() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SpeechRecognizer.setHeardText("天");
        final EditText box = (EditText) activity.findViewById(R.id.search_inputKey);
        shadowOf(activity).setCurrentFocus(box);
        click(activity, R.id.search_voice);
        waitFor(() -> "天".equals(box.getText().toString())
                && activity.findViewById(R.id.search_voice_loading).getVisibility() == View.GONE);
        final ListView list = search(activity, 1, null, 5);
        final View footer = ((ViewGroup) list.getParent()).getChildAt(2);
        pullUp(list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> activity.findViewById(R.id.empty_hint).getVisibility() == View.VISIBLE);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.GONE, footer.getVisibility());
    }

    /** J12: an author search lists authors; a tap opens the author page with the hit's IRI. */
    @Test
    public void authorSearchOpensAuthorPage() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search(activity, 2, "李", 2);
        assertEquals("李白", title(list, 0).trim());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = nextStarted();
        assertEquals(AuthorDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NS + "李白", intent.getStringExtra("iri"));
    }
}
