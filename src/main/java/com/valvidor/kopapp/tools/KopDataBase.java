/*
 * Supplies list data for the app's screens. Some lists are built in code: tab headers that pair a
 * Chinese display title with a type string, and a list of filter labels. Two more lists are
 * restored from JSON strings saved in shared preferences through BaseSharedPref. Each getter
 * builds a new list on every call.
 */
package com.valvidor.kopapp.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvidor.kopapp.models.AppreciateModel;
import com.valvidor.kopapp.models.HeadViewModel;
import com.valvidor.kopapp.models.parameters.CircleNewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KopDataBase {

    /**
     * Builds two headers in this order: poetry appreciation with type appreciate, then circle news
     * with type news.
     */
    public static List<HeadViewModel> getHeadViewData() {
        List<HeadViewModel> headViewModelList = new ArrayList<>();

        HeadViewModel model1 = new HeadViewModel();
        model1.setTitle("诗词赏析");
        model1.setType("appreciate");
        headViewModelList.add(model1);

        HeadViewModel model2 = new HeadViewModel();
        model2.setTitle("圈内新闻");
        model2.setType("news");
        headViewModelList.add(model2);

        return headViewModelList;
    }

    /**
     * Builds four learning headers in this order: read-along (follow), recitation (recite),
     * dictation (dictation) and a learning test (netGreat).
     */
    public static List<HeadViewModel> getLearnHeadViewData() {
        List<HeadViewModel> headViewModelList = new ArrayList<>();

        HeadViewModel model1 = new HeadViewModel();
        model1.setTitle("跟读");
        model1.setType("follow");
        headViewModelList.add(model1);

        HeadViewModel model2 = new HeadViewModel();
        model2.setTitle("背诵");
        model2.setType("recite");
        headViewModelList.add(model2);

        HeadViewModel model3 = new HeadViewModel();
        model3.setTitle("听写");
        model3.setType("dictation");
        headViewModelList.add(model3);

        HeadViewModel model4 = new HeadViewModel();
        model4.setTitle("学习测试");
        model4.setType("netGreat");
        headViewModelList.add(model4);

        return headViewModelList;
    }

    /**
     * Returns eighteen entries made of the same six strings repeated three times, so the list
     * holds duplicates.
     */
    public static List<String> getFiltrateTypeData() {
        List<String> list = new ArrayList<>();
        list.add("sdf");
        list.add("ssfdfadf");
        list.add("sdfsdf");
        list.add("sdfsdf");
        list.add("sdddff");
        list.add("sddfdsdff");
        list.add("sdf");
        list.add("ssfdfadf");
        list.add("sdfsdf");
        list.add("sdfsdf");
        list.add("sdddff");
        list.add("sddfdsdff");
        list.add("sdf");
        list.add("ssfdfadf");
        list.add("sdfsdf");
        list.add("sdfsdf");
        list.add("sdddff");
        list.add("sddfdsdff");
        return list;
    }

    /**
     * Parses the string saved under appreciateList as a JSON array. The anonymous TypeToken
     * subclass keeps the element type at runtime, so Gson builds AppreciateModel objects rather
     * than generic maps. A null stored string makes Gson return null, not an empty list.
     */
    public static List<AppreciateModel> getAppreciateModelList(Context context){
        String listStringData = new BaseSharedPref(context).getSharedPrefString("appreciateList");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<AppreciateModel>>(){}.getType();
        return gson.fromJson(listStringData,type);
    }

    /**
     * Works the same way as getAppreciateModelList, but reads the newsList key and builds
     * CircleNews elements.
     */
    public static List<CircleNewModel.CircleNews> getNewsList(Context context){
        String listStringData = new BaseSharedPref(context).getSharedPrefString("newsList");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<CircleNewModel.CircleNews>>(){}.getType();
        return gson.fromJson(listStringData,type);
    }

}
