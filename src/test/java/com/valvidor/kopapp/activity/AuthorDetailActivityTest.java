/*
 * Checks the author page built from an iri alone. It covers the details the replacement server
 * sends for the author, the downloaded photo, and a works list that opens a poem with its author
 * and dynasty. With the server stopped first, it checks that pressing play reads nothing.
 */
package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.valvidor.kopapp.activity.AppreciteActivityTest.NS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuthorDetailActivityTest extends KopTestBase {

    /** Name, "N篇", the photo from the server's URL, the rows, the name read first; the works list opens a poem. */
    @Test
    public void authorPageAndWorks() throws Exception {
        Intent intent = new Intent(context(), AuthorDetailActivity.class).putExtra("iri", NS + "李白");
        final AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class, intent).setup().get();
        final TextView count = (TextView) activity.findViewById(R.id.countText);
        final ImageView photo = (ImageView) activity.findViewById(R.id.photo);
        // The count text and the photo load asynchronously, so the wait covers both before any
        // assertion.
        waitFor(() -> "2篇".equals(count.getText().toString()) && photo.getDrawable() != null);
        // Checking the width proves a decoded bitmap was set, not just any drawable.
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals("李白", ((TextView) activity.findViewById(R.id.author_name)).getText().toString());
        assertEquals(5, ((ListView) activity.findViewById(R.id.content_ListView)).getAdapter().getCount());
        assertEquals("李白", readAloud(activity).get(0));

        click(activity, R.id.openAuthorProduction);
        Intent works = nextStarted();
        assertEquals(AuthorProductionActivity.class.getName(), works.getComponent().getClassName());
        AuthorProductionActivity list = Robolectric.buildActivity(AuthorProductionActivity.class, works).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.productionListView);
        // Two rows, matching the 2篇 count; row 1 is the one checked and tapped.
        waitFor(() -> rows.getChildCount() == 2);
        TextView row = (TextView) rows.getChildAt(1).findViewById(R.id.appreciate_property);
        assertTrue(row.getText().toString().endsWith("望庐山瀑布》"));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent poem = nextStarted();
        assertEquals(AppreciteActivity.class.getName(), poem.getComponent().getClassName());
        // The poem intent carries the url, author and dynasty, the same extras
        // AppreciteActivityTest passes by hand.
        assertEquals(NS + "望庐山瀑布", poem.getStringExtra("url"));
        assertEquals("李白", poem.getStringExtra("author"));
        assertEquals("唐", poem.getStringExtra("dynasty"));
    }

    /** With the server down: a tap on play reads nothing (and does not crash). */
    @Test
    public void playWithoutDetailReadsNothing() throws Exception {
        // Stopping the server before the activity is built leaves the author detail unloaded, so
        // play has no segments to read.
        server.stop();
        Intent intent = new Intent(context(), AuthorDetailActivity.class).putExtra("iri", NS + "李白");
        AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class, intent).setup().get();
        click(activity, R.id.apprecite_play);
        // readAloud reads the private synthesisList, which exists but holds nothing.
        assertTrue(readAloud(activity).isEmpty());
    }
}
