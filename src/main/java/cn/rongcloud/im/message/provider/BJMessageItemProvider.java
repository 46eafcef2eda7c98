/*
 * Renders BJMessage chat items as a single text bubble. newView inflates the layout and caches its
 * TextView in a ViewHolder set as the view's tag, and bindView reads that holder back. bindView
 * picks the send or receive background and parses the message's extra JSON into BJMessageData. For
 * an award message it swaps pipe-separated old substrings for new ones, uses shiftOffsets to track
 * where each replacement lands, then colors those ranges red or underlines them; otherwise it
 * shows the raw content. When the raw content is longer than 500 characters and the view has a
 * handler, the text is set after a 50 ms delay.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BJMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.StringUtils;

import io.rong.imkit.message.BJMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ProviderTag(messageContent = BJMessage.class, showReadState = true)
public class BJMessageItemProvider extends IContainerItemProvider.MessageProvider<BJMessage> {
    private static final String TAG = "BJMessageItemProvider";

    /**
     * Holds the text view looked up once in newView; it is stored as the item view's tag so
     * bindView can reuse it without another findViewById.
     */
    private static class ViewHolder {
        TextView message;
        boolean longClick;
    }

    // Moves stored offsets that lie after a match by the length change of its replacement.
    private static void shiftOffsets(HashMap<String, ArrayList<Integer>> offsets,
            List<Integer> matches, int oldLen, int newLen) {
        // Each stored offset p moves by the length change times the number of match starts
        // strictly before p. For example, with p=10 and a 1-character text replaced by a
        // 3-character one at matches 2 and 6, p becomes 10+2*2=14. A match starting exactly at p
        // does not count.
        for (ArrayList<Integer> list : offsets.values()) {
            for (int i = 0; i < list.size(); i++) {
                int p = list.get(i);
                int count = 0;
                for (int s : matches) {
                    if (s < p) {
                        count++;
                    }
                }
                list.set(i, p + (newLen - oldLen) * count);
            }
        }
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_bj_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView)result.findViewById(android.R.id.text1);
        result.setTag(holder);
        return result;
    }

    @Override
    public Spannable getContentSummary(BJMessage data) {
        // The context-free summary yields no text; the overload below builds one.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, BJMessage data) {
        if (data == null)
            return null;
        String content = data.getContent();
        if (content != null) {
            // Summaries keep at most the first 100 characters, so a 250-character content gives
            // characters 0 to 99.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, BJMessage content, final UIMessage message) {
    }

    @Override
    public void bindView(final View v, int position, final BJMessage content, UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(io.rong.imkit.R.drawable.jmui_msg_send_bg);
        } else {
            holder.message.setBackgroundResource(io.rong.imkit.R.drawable.jmui_msg_receive_bg);
        }
        final TextView textView = holder.message;
        BJMessageData data = null;
        try {
            // Any parse failure leaves data null, which sends the item to the plain-content branch
            // below.
            data = JsonMananger.jsonToBean(content.getExtra(),BJMessageData.class);
        } catch (HttpException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Spans are applied only when awardInfo equals the literal "AwardInfo"; any other or
        // missing value shows the content unchanged.
        if(data!=null && !StringUtils2.isEmpty(data.getAwardInfo()) && data.getAwardInfo().equals("AwardInfo")){
            String str = data.getText();
            // A null text becomes empty so the replace and span steps still work on a real string.
            if (str == null) {
                str = "";
            }
            String[] mRed = null;
            String[] mRedChange = null;
            // Red replacement runs only when the old list is non-empty and the new list is
            // present; otherwise mRed stays null and every red step is skipped.
            if(StringUtils.isEmpty(data.getRedTextOld())
                    || data.getRedTextNew() == null){
            }else {
                // Old and new lists are pipe-separated and paired by position; the pipe is escaped
                // because split takes a regex.
                mRed = data.getRedTextOld().split("\\|");
                mRedChange = data.getRedTextNew().split("\\|");
            }
            String[] mUnder = null;
            String[] mUnderChange = null;
            if (StringUtils.isEmpty(data.getUnderlineOld()) || data.getUnderlineNew() == null) {
            }else {
                mUnder = data.getUnderlineOld().split("\\|");
                mUnderChange = data.getUnderlineNew().split("\\|");
            }
            HashMap<String, ArrayList<Integer>> mIndex =
                    new HashMap<>();
            HashMap<String, ArrayList<Integer>> mUnderIndex =
                    new HashMap<>();
            if(mRed!=null){
                // Stops at the shorter list, so unpaired entries on either side are ignored.
                for (int m = 0; m < mRed.length && m < mRedChange.length; m++) {
                    Log.e("cly", "onReceived:" + data.getRedTextOld());
                    // Empty parts are skipped because an empty search text matches between every
                    // character, and String.replace would insert the new text everywhere.
                    if (mRed[m].isEmpty()) {
                        continue;
                    }
                    // Offsets are found in the text before this entry's replacement, so each one
                    // must then be moved to where it lands afterwards.
                    List<Integer> index = StringUtils.getIndex(str, mRed[m]);
                    ArrayList<Integer> mIndex1 = new ArrayList<>();
                    // The k-th match is pushed by k times the length change, because k earlier
                    // matches were replaced before it; both branches compute index + (new - old) *
                    // k. For example, replacing "X" with "YYY" in "a X b X" moves starts 2 and 6
                    // to 2 and 8. This relies on the offsets being in ascending order.
                    for (int k = 0; k < index.size(); k++) {
                        if (k == 0) {
                            mIndex1.add(index.get(0));
                        } else {
                            if (mRedChange[m].length() > mRed[m].length()) {
                                mIndex1.add(index.get(k)
                                        + (mRedChange[m].length() - mRed[m]
                                        .length()) * k);
                            } else {
                                mIndex1.add(index.get(k)
                                        - (mRed[m].length() - mRedChange[m]
                                        .length()) * k);
                            }
                        }
                    }
                    // Earlier entries' offsets are shifted before this entry's list is stored, so
                    // the new list is not shifted a second time.
                    shiftOffsets(mIndex, index, mRed[m].length(), mRedChange[m].length());
                    // The replacement happens after the shifts, so every stored offset now points
                    // into the updated str.
                    str = str.replace(mRed[m], mRedChange[m]);
                    mIndex.put(mRed[m], mIndex1);
                }
            }

            if(mUnder!=null){
                for (int m = 0; m < mUnder.length && m < mUnderChange.length; m++) {
                    if (mUnder[m].isEmpty()) {
                        continue;
                    }
                    List<Integer> index = StringUtils.getIndex(str, mUnder[m]);
                    ArrayList<Integer> mIndex1 = new ArrayList<>();
                    for (int k = 0; k < index.size(); k++) {
                        if (k == 0) {
                            mIndex1.add(index.get(0));
                        } else {
                            if (mUnderChange[m].length() > mUnder[m]
                                    .length()) {
                                mIndex1.add(index.get(k)
                                        + (mUnderChange[m].length() - mUnder[m]
                                        .length()) * k);
                            } else {
                                mIndex1.add(index.get(k)
                                        - (mUnder[m].length() - mUnderChange[m]
                                        .length()) * k);
                            }
                        }
                    }
                    // Red offsets are shifted too, because underline replacements also change the
                    // text that red ranges point into.
                    shiftOffsets(mIndex, index, mUnder[m].length(), mUnderChange[m].length());
                    shiftOffsets(mUnderIndex, index, mUnder[m].length(), mUnderChange[m].length());
                    str = str.replace(mUnder[m], mUnderChange[m]);
                    mUnderIndex.put(mUnder[m], mIndex1);
                }
            }
            // All replacements are done, so every stored offset now refers to this final string.
            SpannableString spannable = new SpannableString(str);
            if(mRed!=null){
                for (int m = 0; m < mRed.length && m < mRedChange.length; m++) {
                    // Entries skipped as empty have no stored list.
                    if (mIndex.get(mRed[m]) == null) {
                        continue;
                    }
                    for (int size = 0; size < mIndex.get(mRed[m]).size(); size++) {
                        int indexstart = mIndex.get(mRed[m]).get(size);
                        // A range covers the replacement text, so its end is the start plus the
                        // new length.
                        int indexend = mIndex.get(mRed[m]).get(size)
                                + mRedChange[m].length();
                        // Ranges outside the final string are skipped, since setSpan would throw
                        // on them.
                        if (indexstart >= 0 && indexstart <= str.length() && indexend <= str.length()) {
                            spannable.setSpan(new ForegroundColorSpan(Color
                                            .parseColor("#FF0000")), indexstart,
                                    indexend,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
            if(mUnder!=null){
                for (int m = 0; m < mUnder.length && m < mUnderChange.length; m++) {
                    if (mUnderIndex.get(mUnder[m]) == null) {
                        continue;
                    }
                    for (int size = 0; size < mUnderIndex.get(mUnder[m])
                            .size(); size++) {
                        int indexstart = mUnderIndex.get(mUnder[m]).get(size);
                        int indexend = mUnderIndex.get(mUnder[m]).get(size)
                                + mUnderChange[m].length();

                        // Same bounds check as for red ranges; a range may carry both a color and
                        // an underline.
                        if (indexstart >= 0 && indexstart <= str.length() && indexend <= str.length()) {
                            spannable.setSpan(new UnderlineSpan(), indexstart,
                                    indexend,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        }
                    }
                }
            }
            // The delay decision uses the raw content length, not the length of the rewritten
            // text.
            int clen = content.getContent() == null ? 0 : content.getContent().length();
            // A view without a handler gets its text at once, even for long content.
            if (v.getHandler() != null && clen > 500) {
                v.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(spannable);
                    }
                }, 50);
            }else{
                textView.setText(spannable);

            }

        }else if (content.getContent() != null) {
            int clen = content.getContent().length();
            if (v.getHandler() != null && clen > 500) {
                v.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(content.getContent());
                    }
                }, 50);
            }else{
                textView.setText(content.getContent());
            }
        } else {
            // Clearing matters because a reused view would otherwise keep the previous item's
            // text.
            textView.setText("");
        }
    }
}
