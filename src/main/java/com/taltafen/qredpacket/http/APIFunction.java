/*
 * Declares the Retrofit service that the model classes reach through
 * RetrofitFactory.getInstence().API() to talk to the server. Every method is a form-encoded POST
 * to the same relative path, WebApiByCloud.ashx, so the Java method chosen only picks which
 * interface entry runs. The map's contents, such as the encrypted method field the models build,
 * are all that differs between requests. @FieldMap spreads each map into separate form fields.
 * Each reply is read into a ServiceModel<String>, whose string data the callers decrypt and parse
 * themselves. A returned Observable sends nothing until it is subscribed, and callers choose their
 * threads at that point.
 */
package com.taltafen.qredpacket.http;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIFunction {


    /**
     *提现规则
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetTiXianRule(@FieldMap Map<String, Object> options);

    /**
     *资金记录列表
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetCapitalList(@FieldMap Map<String, Object> options);

    /**
     *添加银行卡
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> AddBankCard(@FieldMap Map<String, Object> options);

    /**
     *用户信息
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetUserInfo(@FieldMap Map<String, Object> options);

    /**
     *银行列表
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetBankDict(@FieldMap Map<String, Object> options);

    /**
     *提交提现申请
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SubmitCashApply(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *所有转账记录
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SearchTransferList(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *转账
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> AddOrderTransfer(@FieldMap Map<String, Object> stringObjectMap);



    /**
     * 测试
     *
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> Test(@FieldMap Map<String, Object> options);

    /**
     *发送验证码
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendCode(@FieldMap Map<String, Object> options);

    /**
     *注册
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> Register(@FieldMap Map<String, Object> options);

    /**
     *密码登录
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> UserLogin(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *忘记密码
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> ForgetPwdLogin(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *验证码登录
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> UserLoginByCode(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *根据用户id取银行卡列表
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetBankCardList(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *根据用户id取默认银行卡
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetBankCardDefault(@FieldMap Map<String, Object> stringObjectMap);


    /**
     *取升级订单
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetOrderUpgrade(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *初始化群升级
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> InitGroupUpgrade(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *群升级
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GroupUpgrade(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *群降级
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GroupDowngrade(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *普通红包
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendRedPacket_Ordinary(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *个人专属
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendRedPacket_Person(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *群专属
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendRedPacket_Group(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *独家专享
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendRedPacket_Exclusive(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *上传我的头像
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> UploadHeadImg(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *群列表
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetGroupListAll(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *根据用户ID取群聊列表
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetGroupListOfUser(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *根据用户id用户转账记录
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> CardTransferRecord(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *新建群聊
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> CreateGroup(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *修改群头像
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> UpdateGroupAvatar(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *收藏朋友
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> AddFriendCollect(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *群续订
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GroupRenewal(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *获取用户钱袋列表
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetUserCashList(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *根据用户查询发红包记录列表
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendHistory_RedPacket(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *根据用户查询收取红包记录列表
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> ReceiveHistory_RedPacket(@FieldMap Map<String, Object> stringObjectMap);

    /**
     *按用户发送短信验证码
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendCodeByUid(@FieldMap Map<String, Object> stringObjectMap);

}
