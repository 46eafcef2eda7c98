/*
 * Renders ClearScreenMessage items as one very tall text view filled with repeated vertical text
 * blocks. newView inflates the layout, stores its context in a field and caches the text view in a
 * ViewHolder tag. bindView reads that context, so newView must run first on the same instance.
 * bindView sizes the text view to ten times the default display's height and derives from that how
 * many 25-line blocks to write. Summaries give the content's first 100 characters, and
 * getVersionName reports the app's version name.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.message.ClearScreenMessage;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.ToolsUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = ClearScreenMessage.class, showPortrait = true, centerInHorizontal = false, showProgress = false, showSummaryWithName = false)
public class ClearScreenMessageProvider extends IContainerItemProvider.MessageProvider<ClearScreenMessage> {
    private static final String TAG = "ClearScreenMessageProvider";

    private static class ViewHolder {
        TextView contentTextView;

    }


    /**
     * Set by each newView call and read by bindView; after several newView calls, bindView uses
     * the most recent context.
     */
    Context context;
    @Override
    public View newView(Context context, ViewGroup group) {
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_clearscreen_message, null);
        this.context=context;
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) result.findViewById(R.id.jmui_qingping_content);
        result.setTag(holder);
        return result;
    }

    @Override
    public Spannable getContentSummary(ClearScreenMessage data) {
        if (data == null)
            return null;
        String content = data.getContent();

        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }

        // Null content yields an empty summary, while null data yields null.
        return new SpannableString("");
    }

    @Override
    public Spannable getContentSummary(Context context, ClearScreenMessage data) {
        if (data == null)
            return null;
        String content = data.getContent();

        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }

        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, ClearScreenMessage content, final UIMessage message) {

    }

    @Override
    public void onItemLongClickAction(View view, int position, UIMessage message) {

    }

    @Override
    public void bindView(final View v, int position, final ClearScreenMessage content, final UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.contentTextView.getLayoutParams();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Holds the default display's height in pixels, which drives both the view height and the
        // block count.
        int deviceWidth = wm.getDefaultDisplay().getHeight();
        // The view is made ten times the display height, for example 19200 px for a 1920 px
        // display.
        linearParams.height=deviceWidth*10;

        holder.contentTextView.setLayoutParams(linearParams);

        int dph = ToolsUtil.dip2px(KTApplication.getInstance(), 14.0F);
        // The block count is the view height divided by one line's height (14 dp in pixels), then
        // by 25 lines per block. If 14 dp converts to 42 px, 19200 / 42 = 457 and 457 / 25 = 18
        // blocks, of which the loop below writes 16. A count of 2 or less writes no blocks.
        int zuidashu = deviceWidth*10 / dph /25;
        StringBuffer sbuf = new StringBuffer();
        // Fill the tall view with repeated vertical text blocks
        for (int i = 0; i < zuidashu-2; i++) {
            // Each block is four one-character lines, two blank lines, four more one-character
            // lines and 15 blank lines: 25 line breaks in all, matching the divisor above.
            sbuf.append("\u6e05\n\u5c4f\n\u4e13\n\u7528\n");
            for (int j = 0; j < 2; j++) {
                sbuf.append("\n");
            }
            sbuf.append("\u5b9a\n\u6d77\n\u795e\n\u9488\n");
            for (int j = 0; j < 15; j++) {
                sbuf.append("\n");
            }
        }
        String msgstr=sbuf.toString();

        holder.contentTextView.setText(msgstr);
        // Registering a listener makes the text view clickable, so taps on it are consumed and do
        // nothing.
        holder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Single-method callback that receives a GetOrderDetailBean.
     */
    interface ClickTranferListener {
        void doresult(GetOrderDetailBean orderDetailBean);
    }


    /**
     * Looks up this application's package info with no extra flags and returns its versionName;
     * any failure is printed and leaves the empty string.
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        String version="";
        PackageManager packageManager;
        try {
            packageManager = KTApplication.getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(KTApplication.getInstance().getPackageName(),0);
            version = packInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
}



}
