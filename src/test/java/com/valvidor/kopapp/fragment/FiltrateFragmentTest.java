/*
 * Tests the filter panel of the 精选 tab. openPanel opens it and waits for the server's options;
 * each test picks options, confirms and reads the filtered list through its adapter. The dynasty
 * test also stops the server and restarts it on the same port, to follow paging through a failed
 * load.
 */
package com.valvidor.kopapp.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.AppreciateModel;
import com.valvidor.kopapp.stubserver.KopStubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.valvidor.kopapp.fragment.AppreciateListFragmentTest.openSelected;
import static com.valvidor.kopapp.fragment.AppreciateListFragmentTest.pullUp;
import static com.valvidor.kopapp.fragment.AppreciateListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FiltrateFragmentTest extends KopTestBase {

    /** Opens the filter panel and waits for the server's options. */
    private static MainActivity openPanel() throws Exception {
        final MainActivity activity = openSelected();
        click(activity, R.id.filtrate_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filtrate_linearLayout).getVisibility());
        // Six children in filtrate_shape show that the server's chips have arrived.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.filtrate_shape)).getChildCount() == 6);
        return activity;
    }

    /**
     * Reads a title from the adapter, which holds every loaded row, not only those on screen.
     */
    private static String title(ListView list, int position) {
        return ((AppreciateModel) list.getAdapter().getItem(position)).getTitle();
    }

    /** A dynasty gives the first page of five; a failed load more is asked again; load more appends the rest;
     *  an empty page ends the footer, rows kept. */
    @Test
    public void dynastyFilterPagesByFive() throws Exception {
        final MainActivity activity = openPanel();
        ListView dynasties = (ListView) activity.findViewById(R.id.listView_dynasty);
        assertEquals(3, dynasties.getAdapter().getCount());
        dynasties.performItemClick(null, 0, 0);
        assertEquals("唐", text(activity.getWindow().getDecorView(), R.id.filtrate_result));
        click(activity, R.id.filtrate_confirm);
        assertEquals(View.GONE, activity.findViewById(R.id.filtrate_linearLayout).getVisibility());
        final ListView list = (ListView) activity.findViewById(R.id.appreciate_listView);
        // Child 2 of the list's parent is the load-more footer.
        final View footer = ((ViewGroup) list.getParent()).getChildAt(2);
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("静夜思", title(list, 0));
        // Keeping the port lets the restarted server answer at the same address.
        int port = server.getPort();
        server.stop();
        pullUp(list);
        waitFor(() -> "筛选失败".equals(ShadowToast.getTextOfLatestToast()) && footer.getVisibility() == View.GONE);
        server = KopStubServer.start(port);
        pullUp(list);
        // The footer shows at once while the next page loads.
        assertEquals(View.VISIBLE, footer.getVisibility());
        // Exactly 8 rows means the page that failed was loaded now: the first five stay in front
        // and three more follow.
        waitFor(() -> list.getAdapter().getCount() == 8 && footer.getVisibility() == View.GONE);
        // Index 3 is still from the first page; index 7 is the last row appended.
        assertEquals("绝句", title(list, 3));
        assertEquals("山居秋暝", title(list, 7));
        pullUp(list);
        waitFor(() -> "筛选结果为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(View.GONE, footer.getVisibility());
    }

    /** A type and a shape chip; the row of a 词 shows its tune name, the dynasty after '#' and the author. */
    @Test
    public void typeAndShapeChipFilter() throws Exception {
        final MainActivity activity = openPanel();
        ((ListView) activity.findViewById(R.id.listView_type)).performItemClick(null, 1, 1);
        // The fourth chip, at index 3, is 长调. Tapping it marks it selected and adds it after the
        // type in the result text, joined by 、.
        ViewGroup chips = (ViewGroup) activity.findViewById(R.id.filtrate_shape);
        View chip = chips.getChildAt(3);
        assertEquals("长调", ((TextView) chip).getText().toString());
        chip.performClick();
        assertTrue(chip.isSelected());
        assertEquals("词、长调", text(activity.getWindow().getDecorView(), R.id.filtrate_result));
        click(activity, R.id.filtrate_confirm);
        final ListView list = (ListView) activity.findViewById(R.id.appreciate_listView);
        // Only one poem matches both the type and the chip.
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("水调歌头•明月几时有", text(row, R.id.appreciate_title));
        assertEquals("宋", text(row, R.id.appreciate_dynasty));
        assertEquals("苏轼", text(row, R.id.appreciate_author));
    }
}
