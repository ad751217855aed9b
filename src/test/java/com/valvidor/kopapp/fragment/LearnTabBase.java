package com.valvidor.kopapp.fragment;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Opens a page of the Learn tab (0 follow, 1 recite, 2 dictation, 3 test) with 静夜思 as the poem being learnt. */
abstract class LearnTabBase extends KopTestBase {
    protected MainActivity activity;

    protected void openLearnPage(int page) {
        saveLogin();
        BaseActivity.currentFollow = "{\"title\":\"静夜思\",\"dynasty\":\"唐\",\"author\":\"李白\",\"wordname\":\"\","
                + "\"content\":\"床前明月光，疑是地上霜。举头望明月，低头思故乡。\"}";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.index_item_2);
        idle();
        ((GridView) activity.findViewById(R.id.learnHeadList)).performItemClick(null, page, page);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the row at position of a follow/dictation list is highlighted. */
    protected static boolean lit(ListView list, int position) {
        TextView row = (TextView) list.getAdapter().getView(position, null, list);
        return row.getCurrentTextColor() == row.getResources().getColor(R.color.colorAccent);
    }
}
