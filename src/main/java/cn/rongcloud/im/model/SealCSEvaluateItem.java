package cn.rongcloud.im.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One star level of the customer-service rating form: its score and text, the tags a user may
 * pick, and whether a tag, a solved/unsolved answer or a typed suggestion is asked for.
 */
public class SealCSEvaluateItem {

    private int score;
    private String scoreExplain;
    private List<String> labelNameList = new ArrayList<>();
    private boolean questionFlag;
    private boolean tagMust;
    private boolean inputMust;
    private String inputLanguage;

    public SealCSEvaluateItem(JSONObject json) {
        score = json.optInt("score");
        scoreExplain = json.optString("scoreExplain");
        JSONArray labels = json.optJSONArray("labelName");
        if (labels != null) {
            for (int i = 0; i < labels.length(); i++) {
                labelNameList.add(labels.optString(i));
            }
        }
        questionFlag = json.optInt("isQuestionFlag") == 1;
        tagMust = json.optInt("isTagMust") == 1;
        inputMust = json.optInt("isInputMust") == 1;
        inputLanguage = json.optString("inputLanguage");
    }

    public int getScore() {
        return score;
    }

    public String getScoreExplain() {
        return scoreExplain;
    }

    public List<String> getLabelNameList() {
        return labelNameList;
    }

    public boolean isQuestionFlag() {
        return questionFlag;
    }

    public boolean isTagMust() {
        return tagMust;
    }

    public boolean isInputMust() {
        return inputMust;
    }

    public String getInputLanguage() {
        return inputLanguage;
    }
}
