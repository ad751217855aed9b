/*
 * Opens the poem detail screen with the poem's names in the intent but no body. It checks what the
 * screen fills in from the replacement server: the heading, the detail rows and the jump menu. It
 * also follows the play button's icon through a reading and checks the read-aloud list and the
 * author link.
 */
package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppreciteActivityTest extends KopTestBase {
    /**
     * Prefix shared by the server's IRIs: a poem or author name is appended to it, and
     * AuthorDetailActivityTest reuses it.
     */
    static final String NS = "http://www.valvidor.com/20171016141734/古诗词实例#";

    private static String text(AppreciteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opened without the body (as a plan opens it): title, author, body and detail rows from the server, jump menu, each segment read aloud once, author link. */
    @Test
    public void detailRowsMenuAndReadAloud() throws Exception {
        // wordName and title are joined with no space in the heading, as the news_title check
        // shows.
        Intent intent = new Intent(context(), AppreciteActivity.class).putExtra("url", NS + "明月几时有")
                .putExtra("title", "明月几时有").putExtra("wordName", "水调歌头•").putExtra("author", "苏轼").putExtra("dynasty", "宋");
        final AppreciteActivity activity = Robolectric.buildActivity(AppreciteActivity.class, intent).setup().get();
        final ListView rows = (ListView) activity.findViewById(R.id.content_ListView);
        // The rows and the body both come from the server, so the wait covers both before any
        // assertion.
        waitFor(() -> rows.getAdapter().getCount() == 5 && text(activity, R.id.appreciate_body).length() > 0);
        assertEquals("水调歌头•明月几时有", text(activity, R.id.news_title));
        // The author, two spaces, then the dynasty in ASCII parentheses.
        assertEquals("苏轼  (宋)", text(activity, R.id.appreciate_detail_author));
        assertTrue(text(activity, R.id.appreciate_body).startsWith("明月几时有？把酒问青天。"));

        ListView menu = (ListView) activity.findViewById(R.id.appreciate_menu_list);
        assertEquals(5, menu.getCount()); // told of the rows after the body row left them
        click(activity, R.id.more_menu_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_container).getVisibility());
        // Idling lets the now visible menu lay out its children before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("赏析", ((TextView) menu.getChildAt(3).findViewById(R.id.appreciate_property)).getText().toString());
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        // Choosing an entry closes the menu again.
        assertEquals(View.GONE, activity.findViewById(R.id.menu_container).getVisibility());

        ImageView play = (ImageView) activity.findViewById(R.id.apprecite_play);
        click(activity, R.id.apprecite_play);
        // After one idle the icon is the pause image; advancing the clock a minute lets the
        // reading end and the play icon return.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.suspend, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(R.mipmap.play_blue, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Title, author, dynasty, the body, then each row's label and text: each once.
        assertEquals(14, readAloud(activity).size());

        click(activity, R.id.appreciate_detail_author);
        // The author link passes the namespace plus the author's name as iri.
        assertEquals(NS + "苏轼", nextStarted().getStringExtra("iri"));
    }
}
