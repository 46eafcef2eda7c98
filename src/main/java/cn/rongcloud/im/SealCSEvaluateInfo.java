package cn.rongcloud.im;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.model.SealCSEvaluateItem;

/**
 * The customer-service rating form sent with a human evaluation request: its "evaluation" array,
 * one item per star level.
 */
public class SealCSEvaluateInfo {

    private List<SealCSEvaluateItem> sealCSEvaluateInfoList = new ArrayList<>();

    public SealCSEvaluateInfo(JSONObject jsonObject) {
        JSONArray items = jsonObject.optJSONArray("evaluation");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    sealCSEvaluateInfoList.add(new SealCSEvaluateItem(item));
                }
            }
        }
    }

    public List<SealCSEvaluateItem> getSealCSEvaluateInfoList() {
        return sealCSEvaluateInfoList;
    }
}
