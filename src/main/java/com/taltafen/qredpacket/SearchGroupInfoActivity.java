/*
 * Shows a group's public details and lets the user apply to join it. initView takes the group id
 * from a serialized LgroupAll "bean" extra, or from a "groupId" string extra when there is no
 * bean, and issues request 30. doInBackground maps code 30 to getGroupInfo and code 4235 to
 * getGroupMember. A successful 30 fills the header views and then issues 4235, whose result counts
 * the members with role 2 and shows the first such member's portrait. Tapping apply opens
 * ApplyGroupActivty for a result, and this screen closes when that result code is 1234.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupInfoActivity  extends KTBaseActivity {
    @BindView(R.id.group_photo_img)
    SelectableRoundedImageView group_photo_img;
    @BindView(R.id.group_name)
    TextView group_name;
    @BindView(R.id.group_id_tv)
    TextView group_id_tv;
    @BindView(R.id.create_time_tv)
    TextView create_time_tv;
    @BindView(R.id.desc_tv)
    TextView desc_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.gly_photo_img)
    SelectableRoundedImageView gly_photo_img;
    @BindView(R.id.gly_tv)
    TextView gly_tv;
    @BindView(R.id.apply_tv)
    TextView apply_tv;
    /**
     * Holds the last group info response, and is replaced on each code 30 success.
     */
    GetGroupInfoResponse groupInfoResponse;
    String groupId;
    LgroupAll group;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_info);
    }
    @Override
    public void initView() {
        setTitle("",R.mipmap.back_img);
        // The bean extra takes precedence. The plain groupId extra is read only when no bean was
        // passed.
        group = (LgroupAll)getIntent().getSerializableExtra("bean");
        if(group==null){
            groupId = getIntent().getStringExtra("groupId");
        }else{
            groupId =group.getGid();
        }
        // Both background calls read groupId, so it must be resolved before this first request.
        request(30);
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
    @OnClick(R.id.apply_tv)
    public void click(View view) {
        // The group id is passed as "gid" so the apply screen knows which group to join.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.apply_tv:

                intent.setClass(mContext,ApplyGroupActivty.class);
                intent.putExtra("gid",groupId);
                startActivityForResult(intent,1234);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This compares the result code, not the request code, so the screen closes only when the
        // child returns exactly 1234.
        if(resultCode==1234){
            finish();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 4235:
                return action.getGroupMember(groupId);
            case 30:
                return action.getGroupInfo(groupId);
            default:
                break;
        }
        return super.doInBackground(requestCode, id);
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 30:
                    groupInfoResponse = (GetGroupInfoResponse) result;
                    if (groupInfoResponse.getCode() == 200) {
                        group_name.setText(groupInfoResponse.getResult().getName());
                        group_id_tv.setText("撩魅群号:"+groupInfoResponse.getResult().getId());
                        create_time_tv.setText(groupInfoResponse.getResult().getCtime());
                        number_tv.setText("共"+groupInfoResponse.getResult().getMemberCount()+"人");
                        ShowImageUtils.showImageViewNormal(mContext,group_photo_img,groupInfoResponse.getResult().getPortraitUri());
                        desc_tv.setText(groupInfoResponse.getResult().getBulletin());
                        // The member list is fetched only after group info succeeds, so code 4235
                        // never runs for an unknown group.
                        request(4235);
                    } else if (groupInfoResponse.getCode() == 404) {
                        ToastUtil.showShort(mContext,"未知群组");
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        setResult(501);
                        finish();
                    } else if (groupInfoResponse.getCode() == 500) {
                        ToastUtil.showShort(mContext,"应用服务器内部错误");
                    }
                    break;
                case 4235:
                    GetGroupMemberResponse response = (GetGroupMemberResponse) result;
                    if (response.getCode() == 200) {
                        List<GetGroupMemberResponse.ResultEntity> list = response.getResult();
                        List<GetGroupMemberResponse.ResultEntity> glyList = new ArrayList<>();
                        // num always equals glyList's size. For example, roles [2, 1, 2] give
                        // "共2人", and the portrait comes from the first role-2 member.
                        int num=0;
                        for(GetGroupMemberResponse.ResultEntity result2:list){
                            if(result2.getRole()==2){
                                num=num+1;
                                glyList.add(result2);
                            }
                        }
                        gly_tv.setText("共"+num+"人");
                        // An empty admin list leaves gly_photo_img as it was, because get(0) would
                        // throw.
                        if (!glyList.isEmpty()) {
                            ShowImageUtils.showImageViewNormal(mContext,gly_photo_img,glyList.get(0).getUser().getPortraitUri());
                        }
                        // LoadDialog is dismissed only when the member response code is 200.
                        LoadDialog.dismiss(mContext);

                    }
                    break;
            }
        }
    }
}
