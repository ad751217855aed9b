package com.valvidor.kopapp.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：解析语音听写结果
 */
public class JsonParser {

    /**
     * Joins the first candidate word of each segment. For example
     * {"sn":1,"ls":false,"ws":[{"cw":[{"w":"床前"}]},{"cw":[{"w":"明月光"}]}]} gives "床前明月光".
     * Text that is not such JSON gives the words read before the fault ("" at worst).
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                text.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
