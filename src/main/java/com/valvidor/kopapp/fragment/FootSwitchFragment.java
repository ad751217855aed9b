/*
 * Builds a bottom bar of four radio buttons and gives each one a 25dp icon above its label. Every
 * change of the checked button is passed to the hosting MainActivity through footSwitchFragment,
 * with the checked view id. selectRadio checks a button from code and goes through the same
 * listener. The static scale is written in onCreateView and read by dip2px, so dip2px returns 0
 * for any input until a view has been created.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;

public class FootSwitchFragment extends Fragment {
    private RadioGroup rgGroup;
    private RadioButton indexButton,i1Button,i2Button,i3Button;

    /**
     * Screen density shared by every instance; it stays 0 until onCreateView has run once.
     */
    private static float scale = 0.0f;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_footswitch,container,false);
        scale=getActivity().getResources().getDisplayMetrics().density;
        rgGroup = (RadioGroup) view.findViewById(R.id.rd_group);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                ((MainActivity)getActivity()).footSwitchFragment(i);
            }
        });
        indexButton= (RadioButton) view.findViewById(R.id.index_item);
        i1Button= (RadioButton) view.findViewById(R.id.index_item_1);
        i2Button= (RadioButton) view.findViewById(R.id.index_item_2 );
        i3Button= (RadioButton) view.findViewById(R.id.index_item_3);

        Drawable drawableplan = getResources().getDrawable(R.drawable.foot_switch_plan);
        /// 这一步必须要做,否则不会显示.
        drawableplan.setBounds(0, 0, dip2px(25), dip2px(25));
        // The icon goes in the top slot, and setCompoundDrawables draws it at the bounds set above
        // rather than at the drawable's own size.
        indexButton.setCompoundDrawables(null, drawableplan, null, null);
        // The listener is already attached at this point, so this first check also calls
        // MainActivity.footSwitchFragment with index_item's id while the view is being built.
        indexButton.setChecked(true);

        Drawable drawable1 = getResources().getDrawable(R.drawable.foot_switch_selected);
        /// 这一步必须要做,否则不会显示.
        drawable1.setBounds(0, 0, dip2px(25), dip2px(25));
        i1Button.setCompoundDrawables(null, drawable1, null, null);

        Drawable drawable2 = getResources().getDrawable(R.drawable.foot_switch_learn);
        /// 这一步必须要做,否则不会显示.
        drawable2.setBounds(0, 0, dip2px(25), dip2px(25));
        i2Button.setCompoundDrawables(null, drawable2, null, null);

        Drawable drawable3 = getResources().getDrawable(R.drawable.foot_switch_me);
        /// 这一步必须要做,否则不会显示.
        drawable3.setBounds(0, 0, dip2px(25), dip2px(25));
        i3Button.setCompoundDrawables(null, drawable3, null, null);

        return view;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 25dp at density 1.5 gives 37.5
        // + 0.5 = 38, and at density 2 it gives 50.5, cut to 50.
        return (int) (dpValue * scale + 0.5f);
    }

    public void selectRadio(int id){
        // Checking through the group fires onCheckedChanged, so the activity switches again for
        // this id; if id is already the checked one, RadioGroup does nothing.
        rgGroup.check(id);
    }
}
