/*
 * Lets the user type a query, shows the matching members of the shared
 * KTApplication.mSearchAtMember list, and passes a tapped member back to the calling screen. Each
 * text change starts an AsyncTask on a private thread pool. searchMembers does the matching off
 * the UI thread, and showResults rebuilds the list on the UI thread. The filterStr field is the
 * state they share: a result whose query no longer equals it is dropped, and the adapter reads it
 * to highlight matches. initView creates the receiver, the executor and the click handler, and
 * onDestroy cancels the latest task, unregisters the receiver and shuts the executor down.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GroupMemberInfoModel;
import com.taltafen.qredpacket.Mode.SearchResult;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.PinYin4j;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.pinyin.CharacterParser;
import com.taltafen.qredpacket.util.query.TextSearcher;
import com.qiniu.android.dns.NetworkReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchAtMemberActivity extends KTBaseActivity implements View.OnClickListener {

    private ImageView clearImage;
    private TextView noConnectText;

    private EditText searchEdit;

    private LinearLayout pressBackLayout;

    private ListView searchListView;

    private TextView noResultsText;

    private CharacterParser characterParser;

    /**
     * Rows for the latest accepted result; onTextChanged swaps in a fresh list on every keystroke,
     * and showResults fills it on the UI thread before wrapping it in a new adapter.
     */
    private ArrayList<GroupMember> searchResults = new ArrayList();
    /**
     * Runs every search task; it is created in initView and shut down in onDestroy.
     */
    private ThreadPoolExecutor searchExecutor;
    private NetworkReceiver connectivityReceiver;

    /**
     * Only the most recently started task is kept here. Earlier tasks keep running, and their
     * results show only if their query still equals filterStr.
     */
    private AsyncTask searchTask;
    /**
     * Latest text of the search box, set in onTextChanged before its task is queued; showResults
     * uses it to reject stale results, and the adapter uses it for highlighting.
     */
    private String filterStr;

    PinYin4j pinYinHelper = new PinYin4j();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout comes from this call; getLayoutId below returns 0.
        setContentView(R.layout.activity_search_at_member);
    }

    @Override
    public void initView() {

        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.white);

        registerConnectivityReceiver();

        noConnectText = (TextView) findViewById(R.id.no_connect);

        searchEdit = (EditText) findViewById(R.id.ac_et_search);

        pressBackLayout = findViewById(R.id.ac_iv_press_back);
        clearImage = findViewById(R.id.iv_clear);

        noResultsText = findViewById(R.id.ac_tv_search_no_results);

        pressBackLayout.setOnClickListener(this);
        clearImage.setOnClickListener(this);

        searchListView = findViewById(R.id.lv_searchGroup);

        // 开始监听用户输入
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence sequence, int s, int i1, int i2) {

                // A new list for each keystroke, so rows appended for an earlier accepted result
                // are not mixed into the next one.
                searchResults = new ArrayList();
                // Set before the task is queued, so any older task that finishes later is compared
                // against this newest text.
                filterStr = sequence.toString();
                // 开始异步任务
                searchTask = new AsyncTask() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        return searchInBackground((String[]) objects);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        showResults((SearchResult) o);
                    }

                    protected SearchResult searchInBackground(String... inputStr) {
                        // Searches the text passed to executeOnExecutor, not the filterStr field.
                        return searchMembers(inputStr[0]);
                    }

                    protected void showResults(SearchResult result) {
                        // Drops stale results. Example: typing "a" then "ab" queues two tasks; if
                        // the "a" task finishes after filterStr became "ab", then "a".equals("ab")
                        // is false and the screen is left unchanged.
                        if (result.getFilterStr().equals(filterStr)) {
                            //定义数据源
                            for (GroupMember item : result.getmMemberInfos()) {
                                searchResults.add(item);
                            }


                            //如果没有找到结果
                            if (searchResults.size() == 0) {
                                //过滤字符串为空时不显示无结果提示
                                if (filterStr.equals("")) {
                                    noResultsText.setVisibility(View.GONE);
                                } else {
                                    noResultsText.setVisibility(View.VISIBLE);
                                    // Builds the message as prefix, query and suffix, with the
                                    // colour span covering every character of filterStr. A lone
                                    // apostrophe also lands here, because searchMembers returns an
                                    // empty list tagged "'" for it.
                                    SpannableStringBuilder builder = new SpannableStringBuilder();
                                    //创建文本
                                    builder.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder str2 = new SpannableStringBuilder(filterStr);
                                    //设置颜色
                                    str2.setSpan(new ForegroundColorSpan(Color.parseColor("#51BAF9")), 0,
                                            filterStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    builder.append(str2);
                                    builder.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    //设置给TextView
                                    noResultsText.setText(builder);
                                }
                            } else {
                                noResultsText.setVisibility(View.GONE);
                            }
                            // The list shows only when there are rows, and each accepted result
                            // gets a new adapter instead of an update to the old one.
                            if (searchResults.size() > 0) {
                                searchListView.setVisibility(View.VISIBLE);
                                //创建一个adapter
                                SearchMemberAdapter adapter = new SearchMemberAdapter(searchResults);
                                //设置给listview
                                searchListView.setAdapter(adapter);
                            } else {
                                searchListView.setVisibility(View.GONE);
                            }
                        }
                    }
                }.executeOnExecutor(searchExecutor, new String[]{sequence.toString()});
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Because the LinkedBlockingQueue is unbounded, the pool never starts more than its 3 core
        // threads and the maximum of 5 is never reached. At most 3 searches run at once, and the
        // rest wait in arrival order.
        searchExecutor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());


        characterParser = CharacterParser.getInstance();
        setupItemClick();

    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_iv_press_back:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the box fires onTextChanged with "", and searchMembers answers that
                // with an empty result. showResults then hides both the list and the no-results
                // text.
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts with a NetworkReceiver; this registration is
     * paired with unregisterReceiver in onDestroy.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    private void setupItemClick() {

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition goes through the adapter's getItem, which returns null for an
                // out-of-range position, so the instanceof check also skips that case.
                Object item = adapterView.getItemAtPosition(i);
                if (item instanceof GroupMember) {
                    GroupMember member = (GroupMember) item;
                    Intent intent = new Intent();
                    // The chosen member travels through the GroupMemberInfoModel singleton's
                    // friendInfo field. The Intent given to setResult with code 33 carries no
                    // extras, so the member reaches the caller only through that field.
                    GroupMemberInfoModel.getInstance().friendInfo = member;

                    setResult(33, intent);
                    finish();

                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels only the last started task, because earlier tasks on the executor are not
        // tracked.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        unregisterReceiver(connectivityReceiver);
        if (searchExecutor != null) {
            // shutdown refuses new tasks but lets queued and running ones finish.
            searchExecutor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground.
        hideSoftInput();
        super.onPause();
    }

    private void hideSoftInput() {
        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each check guards the next call: without a focused view there is no window token to pass
        // to hideSoftInputFromWindow.
        if (imm.isActive() && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the SearchResult for one query and tags it with that query in every branch, so
     * showResults can test whether it is stale. For other input, each member is first tested with
     * TextSearcher.contains on name, userId, displayName and hhNo, and the pinyin sets are tried
     * only if none of these match. Because of the break statements and the flag, a member is added
     * at most once.
     */
    private SearchResult searchMembers(String friendInput) {

        List<GroupMember> resultList = new ArrayList<>();
        SearchResult result = new SearchResult();

        if (friendInput.equals("")) {// 当输入框为空时，返回空结果，不显示搜索无结果
            result = new SearchResult();
            result.setFilterStr("");
            result.setmMemberInfos(resultList);
        } else if (friendInput.equals("'")) {//如果是这种特殊字符，也返回空结果
            result = new SearchResult();
            result.setFilterStr(friendInput);
            result.setmMemberInfos(resultList);
        } else {
            // 搜索成员，包括名称，userId，显示名，hhNo，以及拼音
            List<GroupMember> mMemberInfos = KTApplication.mSearchAtMember;
            // The try wraps each member. An exception from one member skips only that member.
            for (GroupMember mMemberInfo : mMemberInfos) {
                try {
                    if (TextSearcher.contains(false, mMemberInfo.getName(), friendInput) ||
                            TextSearcher.contains(false, mMemberInfo.getUserId(), friendInput) ||
                            TextSearcher.contains(false, mMemberInfo.getDisplayName(), friendInput) ||
                            TextSearcher.contains(false, mMemberInfo.getHhNo(), friendInput)) {

                        resultList.add(mMemberInfo);

                        // 拼音匹配 (displayName 和 name)
                    } else {
                        boolean displayNamePinyinFind = false;
                        // The full set holds the getPinyin results for displayName and, when name
                        // differs from displayName, for name as well, so one loop covers both
                        // fields.
                        Set<String> displayNameFullPinyin = pinYinHelper.getPinyin(mMemberInfo.getDisplayName());
                        if (!mMemberInfo.getDisplayName().equals(mMemberInfo.getName())) {
                            displayNameFullPinyin.addAll(pinYinHelper.getPinyin(mMemberInfo.getName()));
                        }
                        // Built the same way from getAllPinyin; these entries are checked only
                        // when no entry of the full set matched.
                        Set<String> displayNameShortPinyin = pinYinHelper.getAllPinyin(mMemberInfo.getDisplayName());
                        if (!mMemberInfo.getDisplayName().equals(mMemberInfo.getName())) {
                            displayNameShortPinyin.addAll(pinYinHelper.getAllPinyin(mMemberInfo.getName()));
                        }
                        for (String oneDisplayNamePinyin : displayNameFullPinyin) {
                            // Each entry is tested with contains against the lowercased input, so
                            // input "ZS" is compared as "zs"; the entries themselves are not
                            // lowercased here.
                            if (oneDisplayNamePinyin.toString().contains(friendInput.toLowerCase())) {
                                resultList.add(mMemberInfo);
                                displayNamePinyinFind = true;
                                break;
                            }
                        }
                        if (!displayNamePinyinFind) {
                            for (String oneDisplayNamePinyin : displayNameShortPinyin) {
                                if (oneDisplayNamePinyin.toString().contains(friendInput.toLowerCase())) {
                                    resultList.add(mMemberInfo);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Reached only for input other than "" and the apostrophe. The list may still be
            // empty, which makes showResults display the no-results message.
            result.setFilterStr(friendInput);
            result.setmMemberInfos(resultList);
        }
        return result;
    }

    /**
     * Shows the rows of one accepted result; it keeps the list it was given, not a copy of it.
     */
    private class SearchMemberAdapter extends BaseAdapter {
        private List<GroupMember> items;

        public SearchMemberAdapter(List<GroupMember> arrayList) {
            items = arrayList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // getItem returns null past the end, and the binding below is skipped for null.
            GroupMember info = (GroupMember) getItem(i);

            // 复用
            ViewHolder2 viewHolder;
            // Recycled rows reuse the ViewHolder2 stored in their tag, so findViewById runs only
            // for newly inflated rows.
            if (view == null) {
                viewHolder = new ViewHolder2();
                view = View.inflate(SearchAtMemberActivity.this, R.layout.item_filter_friend_list1, null);
                viewHolder.avatarView = (SelectableRoundedImageView) view.findViewById(R.id.item_aiv_friend_image);
                viewHolder.nameView = (TextView) view.findViewById(R.id.item_tv_friend_name_single);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) view.getTag();
            }


            if (info != null) {
                viewHolder.nameView.setVisibility(View.VISIBLE);

                String name = info.getName();
                String userId = info.getUserId();
                String displayName = info.getDisplayName();
                String hhno = info.getHhNo();
                // 如果备注名包括搜索字段，高亮显示
                if (TextSearcher.contains(false, info.getDisplayName(), filterStr)) {
                    viewHolder.nameView.setText(characterParser.getColoredName(filterStr, displayName));
                } else if (TextSearcher.contains(false, info.getName(), filterStr)) {
                    viewHolder.nameView.setText(characterParser.getColoredName(filterStr, name));
                } else if (TextSearcher.contains(false, info.getUserId(), filterStr)) {
                    viewHolder.nameView.setText(characterParser.getColoredName(filterStr, userId));
                } else if (TextSearcher.contains(false, info.getHhNo(), filterStr)) {
                    viewHolder.nameView.setText(characterParser.getColoredName(filterStr, hhno));
                } else {
                    viewHolder.nameView.setText(displayName);
                }
                ShowImageUtils.showImageViewNormal(mContext,viewHolder.avatarView,info.getPortraitUri().toString());
            }
            return view;
        }

        @Override
        public Object getItem(int i) {
            // This bounds check lets getView and the item click handler treat any position past
            // the end as null.
            if (items != null && i < items.size()) {
                return items.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }
    }

    /**
     * Caches the avatar and name views of one inflated row; it is stored as that row's tag.
     */
    class ViewHolder2 {
        SelectableRoundedImageView avatarView;
        TextView nameView;
    }
}
