/*
 * Lays four fixed-size chips into a FlowViewGroup 300 px wide with 5 px padding, then checks each
 * chip's position and the group's measured height.
 */
package com.valvidor.kopapp.component;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlowViewGroupTest {

    /**
     * Adds a plain View, then sizes it to width by 40 with 10 px margins on every side, so each
     * chip takes its width plus 20 px across and 60 px down.
     */
    private static View chip(FlowViewGroup group, int width) {
        View chip = new View(RuntimeEnvironment.getApplication());
        group.addView(chip);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) chip.getLayoutParams();
        lp.width = width;
        lp.height = 40;
        lp.setMargins(10, 10, 10, 10);
        return chip;
    }

    /** Chips with margins fill a row and wrap when the next one would pass the width; the height covers the rows. */
    @Test
    public void wrapsChipsIntoRows() {
        FlowViewGroup group = new FlowViewGroup(RuntimeEnvironment.getApplication());
        group.setPadding(5, 5, 5, 5);
        View a = chip(group, 100);
        View b = chip(group, 100);
        View c = chip(group, 100);
        View wide = chip(group, 400);
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        group.layout(0, 0, 300, group.getMeasuredHeight());
        // a sits at 5 + 10 = 15 and ends, margin included, at 125, so b starts at 135 and ends at
        // 245. c would end at 365, past 295, so it wraps to 5 + 60 + 10 = 75. wide, 420 px with
        // margins, fits no row, yet gets its own row at 135. Height is 5 + 3 × 60 + 5 = 190.
        assertEquals(15, a.getLeft());
        assertEquals(15, a.getTop());
        assertEquals(135, b.getLeft());
        assertEquals(15, b.getTop());
        assertEquals(15, c.getLeft());
        assertEquals(75, c.getTop());
        assertEquals(15, wide.getLeft());
        assertEquals(135, wide.getTop());
        assertEquals(190, group.getMeasuredHeight());
    }
}
