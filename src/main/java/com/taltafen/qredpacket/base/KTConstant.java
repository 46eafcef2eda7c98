/*
 * Holds app-wide static strings: the two SharedPreferences file names, web page addresses, numeric
 * message-type codes, and the customer-service ids, display names and avatar.
 */
package com.taltafen.qredpacket.base;

public class KTConstant {

    /**
     * UserCahe stores the cached user fields in this preferences file.
     */
    public static String kt_head ="com.taltafen.qredpacket.preferences";

    /**
     * KTBaseFragment.showToast keeps its login_invalid flag in this preferences file, so the
     * expired-login toast appears only once.
     */
    public static String JJDAi_FIRST = "com.taltafen.qredpacket.preferences_first_v1";

    public static String xieyi_url = "http://www.appserver.example/dist/common/registration.html";//登录注册协议
    public static String twocode = "http://www.appserver.example/dist/common/registe.html";//邀请二维码
    public static String backmoney = "http://www.appserver.example/dist/code.html";//我要回款
    public static String FriendNotify = "2001";
    public static String GroupInvit = "2002";
    public static String AddGroup = "2003";
    public static String SystemMsg = "2000";

    public static String KeFu = "8888";
    public static String KeFuDisplayName = "撩魅客服";
    public static String KeFu1 = "9999";
    public static String KeFuDisplayName1 = "撩魅客服(充值问题处理)";
    public static String KeFuHead = "http://www.appserver.example/images/customer.png";
    public static String shop = "http://www.appserver.example/dist/common/token.html?uid=";
    public static String zfb_cz = "http://www.appserver.example/KKPay/DaTang/Pay_Index.aspx?u_id=";//支付宝充值
    public static String ys_url="http://www.appserver.example/dist/common/ruler.html";//隐私政策
    public static String shouquan_login="http://www.appserver.example/auth/";//授权登录

}
