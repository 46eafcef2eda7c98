/*
 * Every change of score goes through selectStar, which finds the service item for that score and
 * rebuilds the tag row, clears the picked tags, sets the explanation and hint, and shows or hides
 * the solved row. Submit reads that state: it checks the item's required tag and input rules,
 * works out the solved status from the visible row, dismisses the dialog and calls the listener.
 * Cancelling takes a separate path through the dialog's cancel listener.
 * setEvaluateDialogBehaviorListener must be called before the user can submit or cancel, because
 * both paths call the listener without a null check.
 */
package cn.rongcloud.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.model.SealCSEvaluateItem;

import com.taltafen.gogo.R;

import io.rong.imlib.CustomServiceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer-service rating at the bottom of the screen: one to five stars (five at first), the
 * tags the service offers for that score, "solved or not" when it asks, and a suggestion. Submit
 * checks the required parts, closes it and reports star, the picked tags (comma separated),
 * the solved answer and the suggestion. ✕ or back reports onCancel. Without the service's
 * rating items (none received yet) only stars and suggestion are asked.
 */
public class BottomEvaluateDialog extends Dialog {

    /**
     * May be null; selectStar then finds no item, so no tags, explanation or solved row are shown.
     */
    private final List<SealCSEvaluateItem> items;
    /**
     * Index i stands for a score of i + 1.
     */
    private final TextView[] stars = new TextView[5];
    /**
     * Holds the tags chosen for the current score only; selectStar empties it on every score
     * change.
     */
    private final List<String> pickedLabels = new ArrayList<>();
    private final TextView explainText;
    private final LinearLayout labelLayout;
    private final View solveLayout;
    private final TextView solvedText;
    private final TextView unsolvedText;
    private final EditText suggestEdit;
    private OnEvaluateDialogBehaviorListener listener;
    /**
     * The item whose score equals star, or null when items is null or none matches.
     */
    private SealCSEvaluateItem currentItem;
    /**
     * Always between one and five, since selectStar is only called with count values from the star
     * loop or with stars.length.
     */
    private int star;

    public BottomEvaluateDialog(Context context, List<SealCSEvaluateItem> items) {
        super(context, R.style.views_dialog);
        this.items = items;
        setContentView(R.layout.dialog_bottom_evaluate);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        explainText = (TextView) findViewById(R.id.evaluate_explain_tv);
        labelLayout = (LinearLayout) findViewById(R.id.evaluate_label_layout);
        solveLayout = findViewById(R.id.evaluate_solve_layout);
        solvedText = (TextView) findViewById(R.id.evaluate_solved_tv);
        unsolvedText = (TextView) findViewById(R.id.evaluate_unsolved_tv);
        suggestEdit = (EditText) findViewById(R.id.evaluate_suggest_et);

        LinearLayout starLayout = (LinearLayout) findViewById(R.id.evaluate_star_layout);
        for (int i = 0; i < stars.length; i++) {
            // The loop variable is copied to a final per star, so the third star (i = 2) selects a
            // score of 3.
            final int count = i + 1;
            stars[i] = new TextView(context);
            stars[i].setText("★");
            stars[i].setTextSize(34);
            stars[i].setPadding(8, 0, 8, 0);
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectStar(count);
                }
            });
            starLayout.addView(stars[i]);
        }
        // The two options act as a radio pair: the clicked view becomes selected and the other is
        // cleared.
        View.OnClickListener solveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solvedText.setSelected(v == solvedText);
                unsolvedText.setSelected(v == unsolvedText);
            }
        };
        solvedText.setOnClickListener(solveClick);
        unsolvedText.setOnClickListener(solveClick);
        // Preselecting "solved" makes RESOLVED the answer unless the user picks the other option.
        solvedText.setSelected(true);

        findViewById(R.id.evaluate_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.evaluate_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Both the ✕ button (through cancel()) and the back key reach this listener; submit uses
        // dismiss(), which does not trigger it.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        // Runs last because selectStar uses the views found above; the dialog opens with all five
        // stars.
        selectStar(stars.length);
    }

    private void selectStar(int count) {
        star = count;
        for (int i = 0; i < stars.length; i++) {
            // Stars below count are gold and the rest grey; a count of 3 colours indices 0 to 2
            // gold and 3 to 4 grey.
            stars[i].setTextColor(getContext().getResources().getColor(i < count ? R.color.views_gold : R.color.views_line));
        }
        currentItem = null;
        if (items != null) {
            // The loop does not stop at the first match, so if two items share a score the later
            // one is used.
            for (SealCSEvaluateItem item : items) {
                if (item.getScore() == count) {
                    currentItem = item;
                }
            }
        }
        explainText.setText(currentItem != null ? currentItem.getScoreExplain() : "");
        // Tags and picks from the previous score are dropped, so a tag chosen for one score cannot
        // be sent with another.
        labelLayout.removeAllViews();
        pickedLabels.clear();
        if (currentItem != null) {
            for (final String label : currentItem.getLabelNameList()) {
                final TextView labelText = new TextView(getContext());
                labelText.setText(label);
                labelText.setTextSize(13);
                labelText.setGravity(Gravity.CENTER);
                labelText.setPadding(24, 10, 24, 10);
                labelText.setBackgroundResource(R.drawable.views_tag_bg);
                labelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is flipped first and the list is then made to match it;
                        // unpicking removes one copy of the label.
                        labelText.setSelected(!labelText.isSelected());
                        if (labelText.isSelected()) {
                            pickedLabels.add(label);
                        } else {
                            pickedLabels.remove(label);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);
                labelLayout.addView(labelText, params);
            }
            // An empty hint leaves the current hint in place, which may be one set earlier for
            // another score.
            if (!TextUtils.isEmpty(currentItem.getInputLanguage())) {
                suggestEdit.setHint(currentItem.getInputLanguage());
            }
        }
        // Visible only when the current item asks the question; with no item it stays hidden.
        solveLayout.setVisibility(currentItem != null && currentItem.isQuestionFlag() ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        String suggest = suggestEdit.getText().toString().trim();
        // Both required-field checks apply only when an item exists; with no items any rating can
        // be submitted.
        if (currentItem != null && currentItem.isTagMust() && pickedLabels.isEmpty()) {
            Toast.makeText(getContext(), "请选择评价标签", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentItem != null && currentItem.isInputMust() && suggest.isEmpty()) {
            Toast.makeText(getContext(), "请填写您的建议", Toast.LENGTH_SHORT).show();
            return;
        }
        // UNRESOLVED is sent only if the row is visible and "unsolved" is selected. A hidden row
        // always gives RESOLVED, even if "unsolved" was picked under another score.
        CustomServiceConfig.CSEvaSolveStatus solved = solveLayout.getVisibility() == View.VISIBLE && unsolvedText.isSelected()
                ? CustomServiceConfig.CSEvaSolveStatus.UNRESOLVED : CustomServiceConfig.CSEvaSolveStatus.RESOLVED;
        dismiss();
        // Picked tags are joined in pick order, so ["a", "b"] becomes "a,b" and no picks give "";
        // this string is passed as problemId.
        listener.onSubmit(star, TextUtils.join(",", pickedLabels), solved, suggest);
    }

    public void setEvaluateDialogBehaviorListener(OnEvaluateDialogBehaviorListener listener) {
        this.listener = listener;
    }

    public interface OnEvaluateDialogBehaviorListener {
        void onSubmit(int star, String problemId, CustomServiceConfig.CSEvaSolveStatus solveStatus, String suggest);

        void onCancel();
    }
}
