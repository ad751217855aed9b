/*
 * Shows the user's portrait and nickname when UserInfoTool holds a login model, the app's version
 * name, and a spinner of synthesis voices. Picking a voice turns its label into a voice code,
 * stores it under "voiceName" in shared preferences and passes it to the shared VoiceTools. The
 * choice is therefore kept and applied at once. The helpers built in onCreate are reused each time
 * the view is created.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.ImageLoader;
import com.valvidor.kopapp.tools.RoundImageView;
import com.valvidor.kopapp.tools.UserInfoTool;

public class MeFragment extends Fragment {

    private TextView versionCode;
    private VoiceTools voiceTools;
    private BaseSharedPref baseSharedPref;
    private UserInfoTool userInfoTool;
    private RoundImageView userPhoto;
    private TextView nickName;
    public ImageLoader imageLoader;

    private Spinner synthesis_select;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voiceTools = VoiceTools.getInstance(getActivity());
        baseSharedPref=new BaseSharedPref(getActivity());
        userInfoTool=new UserInfoTool(getActivity());
        imageLoader=new ImageLoader(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_me,container,false);
        synthesis_select=(Spinner) view.findViewById(R.id.synthesis_select);
        nickName=(TextView) view.findViewById(R.id.nickName);
        userPhoto=(RoundImageView) view.findViewById(R.id.user_photo);
        // Without a login model, the portrait and nickname keep their layout defaults.
        if (UserInfoTool.userLoginModel!=null){
            imageLoader.DisplayImage(UserInfoTool.userLoginModel.getUserInfo().getPortrait(),userPhoto);
            nickName.setText(UserInfoTool.userLoginModel.getUserInfo().getNickName());
        }
        versionCode=(TextView)view.findViewById(R.id.versionCode);
        synthesis_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The voice is chosen by the selected item's label text, not by its position.
                String name = synthesis_select.getSelectedItem().toString();
                String voiceName = getVoiceName(name);
                baseSharedPref.saveSharedPrefString("voiceName", voiceName);
                voiceTools.setVoiceName(voiceName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // versionName comes from the installed package entry; GET_CONFIGURATIONS only adds
        // configuration data and does not affect it.
        versionCode.setText(getPackageInfo(getActivity()).versionName);
        return view;
    }

    /**
     * Labels must match the spinner entries exactly; any other label leaves name at its initial
     * value, which the caller then saves and applies as it is.
     */
    private String getVoiceName(String synthesis) {
        String name = "";
        switch (synthesis) {
            case "萍萍":
                name = "vinn";
                break;
            case "蜡笔小新":
                name = "vixx";
                break;
            case "老祥":
                name = "vils";
                break;
        }
        return name;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
