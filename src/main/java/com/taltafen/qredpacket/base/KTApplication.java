/*
 * Starts the app: onCreate keeps the instance for getInstance, initialises xUtils and the IM, then
 * registers the custom message types, their item templates, the replacement input-bar module, the
 * receive listener and providers that fetch user and group names and portraits from the server.
 * Static fields hold state that screens share across pages, such as the open chat ids and the
 * @-mention lists.
 */
package com.taltafen.qredpacket.base;

import android.app.Application;
import android.net.Uri;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.CumExtensionModule;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.message.ClearScreenMessage;
import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.message.ShakeMessage;
import cn.rongcloud.im.message.ShakeNotifyMessage;
import cn.rongcloud.im.message.ShareMessage;
import cn.rongcloud.im.message.provider.BJMessageItemProvider;
import cn.rongcloud.im.message.provider.ClearScreenMessageProvider;
import cn.rongcloud.im.message.provider.MyContactMessageItemProvider;
import cn.rongcloud.im.message.provider.ShakeMessageProvider;
import cn.rongcloud.im.message.provider.ShakeNotifyMessageProvider;
import cn.rongcloud.im.message.provider.ShareMessageProvider;
import cn.rongcloud.im.message.provider.SingleRedPacketMessageProvider;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.message.BJMessage;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * 应用入口：初始化 xUtils 与 IM，保存跨页面共享的状态
 */
public class KTApplication extends Application {

    private static KTApplication instance;

    /** 当前打开的单聊对象 id */
    public static String currentmTargetId = "";
    /** 当前打开的群聊 id */
    public static String currentmGroupId = "";
    /** 发现页是否处于第一层（1 时返回键直接关闭页面） */
    public static int IsFindFirst = 1;
    /** 通讯录是否显示新朋友红点 */
    public static boolean showred = false;
    /** 刚注册成功的账号，登录页回来时填入 */
    public static String u_zh;
    /** 群聊输入框中 @ 到的成员 */
    public static List<GroupMember> mAtList = new ArrayList<>();
    /** 从 mAtList 中待删除的成员 */
    public static List<GroupMember> forDel = new ArrayList<>();
    /** 是否 @ 了所有人 */
    public static boolean mAtAll = false;
    /** “@成员”搜索页的候选成员 */
    public static List<GroupMember> mSearchAtMember = new ArrayList<>();

    private boolean runForeground;

    public static KTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialisation, so getInstance is null only until the Application is
        // created and code run by the initialisers below can already reach it.
        instance = this;
        x.Ext.init(this);
        // RongIM.init comes before registerIMModules, which registers types, templates, modules
        // and providers with the IM it set up.
        RongIM.init(this);
        registerIMModules();
    }

    /**
     * 注册 App 的消息类型与其显示模板、会话输入栏扩展模块（替换默认模块），
     * 以及会话列表和会话页取名字、头像用的用户/群信息来源（IM 在后台线程调用）
     */
    private void registerIMModules() {
        // A custom message class has to be registered before the IM can send or parse it; the
        // seven templates that follow supply how these messages are drawn in a conversation.
        RongIM.registerMessageType(RedPacketMessage.class);
        RongIM.registerMessageType(ShakeMessage.class);
        RongIM.registerMessageType(ShakeNotifyMessage.class);
        RongIM.registerMessageType(ShareMessage.class);
        RongIM.registerMessageType(ClearScreenMessage.class);
        RongIM.registerMessageType(CardMessage.class);
        RongIM.registerMessageType(BJMessage.class);
        RongIM.registerMessageTemplate(new SingleRedPacketMessageProvider());
        RongIM.registerMessageTemplate(new ShakeMessageProvider());
        RongIM.registerMessageTemplate(new ShakeNotifyMessageProvider());
        RongIM.registerMessageTemplate(new ShareMessageProvider());
        RongIM.registerMessageTemplate(new ClearScreenMessageProvider());
        RongIM.registerMessageTemplate(new BJMessageItemProvider());
        RongIM.registerMessageTemplate(new MyContactMessageItemProvider());
        // Each DefaultExtensionModule is unregistered before CumExtensionModule is added, so the
        // input bar uses the custom module instead of both.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) {
                RongExtensionManager.getInstance().unregisterExtensionModule(module);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new CumExtensionModule());
        RongIM.setOnReceiveMessageListener(cn.rongcloud.im.SealAppContext.getInstance());
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // Makes a blocking server call per requested user: code 200 gives a UserInfo with
                // nickname and portrait, with a null portrait turned into Uri.parse(""), while any
                // other code or an HttpException returns null and the IM gets no info for that id.
                try {
                    GetUserInfoByIdResponse res = new SealAction(KTApplication.this).getUserInfoById(userId);
                    if (res.getCode() == 200) {
                        String portrait = res.getResult().getPortraitUri();
                        return new UserInfo(userId, res.getResult().getNickname(), Uri.parse(portrait == null ? "" : portrait));
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, true);
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                // Same pattern for groups: code 200 gives a Group with name and portrait, a
                // missing portrait becomes an empty Uri, and other codes or an HttpException give
                // null.
                try {
                    GetGroupInfoResponse res = new SealAction(KTApplication.this).getGroupInfo(groupId);
                    if (res.getCode() == 200) {
                        String portrait = res.getResult().getPortraitUri();
                        return new Group(groupId, res.getResult().getName(), Uri.parse(portrait == null ? "" : portrait));
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, true);
    }

    /**
     * Reads versionName from the package manager; any exception is printed and yields an empty
     * string.
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 有页面在前台时为 true
     */
    public void setRunForeground(boolean runForeground) {
        this.runForeground = runForeground;
    }
}
