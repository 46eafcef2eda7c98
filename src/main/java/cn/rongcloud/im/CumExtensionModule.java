/*
 * Extends the IM kit's default extension module so a chat's input bar shows the user's own sticker
 * tab and a set of plugins chosen by conversation type. When the module is attached to a chat, it
 * sets the sticker target, points the cache at the app's data directory and posts a signed,
 * encrypted request for the user's sticker list. getEmoticonTabs builds the sticker tab from the
 * list field, mapping each entry to a cached file path and downloading missing files in the
 * background. The server reply replaces that list and, if a tab already exists, refills it through
 * refush. Either order ends with the fetched stickers in the tab: a tab built after the reply
 * reads the new list, and one built before it is refilled.
 */
package cn.rongcloud.im;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetUserFacePicBean;
import com.taltafen.qredpacket.Plugins.GPSQPacketPlugin;
import com.taltafen.qredpacket.Plugins.GPTPacketPlugin;
import com.taltafen.qredpacket.Plugins.GZSPacketPlugin;
import com.taltafen.qredpacket.Plugins.MyContactCardPlugin;
import com.taltafen.qredpacket.Plugins.MyEmoticon;
import com.taltafen.qredpacket.Plugins.QingPingPlugin;
import com.taltafen.qredpacket.Plugins.SPacketPlugin;
import com.taltafen.qredpacket.Plugins.StickerSendMessageTask;
import com.taltafen.qredpacket.Plugins.ZhengPlugin;
import com.taltafen.qredpacket.Plugins.ZhuanZhangPlugin;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.StringUtils;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.http.RequestParams;

public class CumExtensionModule extends DefaultExtensionModule {

    /**
     * Cache directory for sticker images. It is static so generate can use it, and it is reset for
     * each attached chat to the app's data directory plus /temp.
     */
    private static String SAVEADDRESS = "/data/data/com.taltafen.gogo/temp";
    /**
     * Custom sticker tab from the latest getEmoticonTabs call. It is null until that call, and
     * refush and the server reply write into it.
     */
    MyEmoticon bean;

    List<MyEmoticon> tabs = new ArrayList<>();
    /**
     * Stickers from the last server reply. It stays empty until the reply arrives, so a tab built
     * earlier starts with zero entries.
     */
    ArrayList<GetUserFacePicBean> list = new ArrayList<>();

    /**
     * Bound to a chat: stickers go to that chat, the cache lives in the app's own data directory
     * (/data/data/com.taltafen.gogo on a device), and the user's saved stickers are fetched.
     */
    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
        StickerSendMessageTask.config(extension.getTargetId(), extension.getConversationType());
        // Overrides the static default, so generate and later downloads write under the current
        // app's data directory.
        SAVEADDRESS = extension.getContext().getApplicationInfo().dataDir + "/temp";
        // The request is asynchronous, so its reply may arrive before or after getEmoticonTabs
        // runs.
        getData();
    }

    /**
     * Rebuilds the custom tab from the list field and appends it to the default tabs. list1 holds
     * one display path per sticker at the same index, so the tab can pair each model with its
     * image.
     */
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {

        // Cleared first so that repeated calls don't pile up several custom tabs.
        tabs.clear();
        ArrayList<String> list1 = new ArrayList<>();
        for (final GetUserFacePicBean model : list) {
            if (model.getFacePic() == null) {
                Log.d("nmp", "路径为null");
                // An empty entry keeps list1 aligned index by index with list.
                list1.add("");
                continue;
            }
            // Keeps the text after the last '/', so a URL ending in /img/smile.gif gives
            // smile.gif. A string with no '/' is kept whole, because lastIndexOf returns -1 and
            // the substring then starts at 0.
            String path = model.getFacePic().substring(model.getFacePic().lastIndexOf("/") + 1);
            //判断文件是否存在
            String s = generate(path, UserCahe.getInstance().getUser().getU_id());

            if (StringUtils.isEmpty(s)) {
                final File localFile = new File(SAVEADDRESS, UserCahe.getInstance().getUser().getU_id() + "_" + path);
                //本地文件不存在就进行下载
                if (!localFile.exists()) {
                    Log.d("cbnm", path + "不存在," + "file://" + SAVEADDRESS + File.separator + UserCahe.getInstance().getUser().getU_id() + "_" + path);
                    Log.d("cbnm", model.getFacePic());
                    // Uses a new client for each missing file. enqueue runs the request on
                    // OkHttp's own threads, so the loop carries on without waiting.
                    OkHttpClient okHttpClient = new OkHttpClient();
                    final Request request = new Request.Builder()
                            .url(model.getFacePic()).build();
                    //异步请求，在回调中把结果写入本地文件
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Replies outside the 2xx range write nothing, and closing the
                            // response releases its connection.
                            if (!response.isSuccessful()) {
                                response.close();
                                return;
                            }
                            //拿到字节流
                            InputStream is = response.body().byteStream();
                            int len = 0;
                            //设置一个值是保存的
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(localFile);
                                //从输入流当中读取字节流，并且写到文件输出流当中去
                                byte[] buf = new byte[1024];
                                // Copies the body in 1024-byte chunks until read signals end of
                                // stream.
                                while ((len = is.read(buf)) > 0) {
                                    fileOutputStream.write(buf, 0, len);
                                }
                                is.close();
                                //将文件输出流关闭掉
                                fileOutputStream.close();
                            } catch (IOException e) {
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                // Deletes the partial file so the exists check won't treat it as
                                // cached, and the download is retried on the next call.
                                localFile.delete();
                                throw e;
                            } finally {
                                // Runs on every path after the success check, including after an
                                // error.
                                response.close();
                            }
                        }
                    });
                }
                // The path is recorded even while the download is still running, so the tab points
                // to where the file will be written.
                list1.add("file://" + SAVEADDRESS + File.separator + UserCahe.getInstance().getUser().getU_id() + "_" + path);

            } else {
                list1.add(s);
            }
        }
        //自定义表情
        bean = new MyEmoticon(list, list1, "");
        tabs.add(bean);

        // The default tabs come first and the custom tab is added at the end.
        List<IEmoticonTab> iEmoticonTabs = super.getEmoticonTabs();
        iEmoticonTabs.addAll(tabs);
        return iEmoticonTabs;
    }

    public static String generate(String FileName, String u_id) {
        String s = null;
        //取文件名的第一个字符
        if (!TextUtils.isEmpty(FileName)) {
           s = String.valueOf(FileName.charAt(0));
        }
        if (TextUtils.isEmpty(s)) {
        }
        //创建文件夹
        createDir(SAVEADDRESS);
        //本地图片路径,以用户id加文件名命名
        File apkFile = new File(SAVEADDRESS, u_id + "_" + FileName);
        if (apkFile.exists()) {
            return "file://" + apkFile.getPath();
        } else {
            return "";
        }
    }

    /**
     * Creates the cache directory, with any missing parent directories.
     */
    private static void createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Filters the default plugins and adds custom ones by conversation type. Groups and
     * discussions get four extra plugins, private chats with anyone but the two service accounts
     * get four others, and other types get none. Removal goes through the iterator, so the list
     * from the parent is changed in place and then returned.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> arrayList = new ArrayList<>();
        IPluginModule iPluginModule = null;
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);

        Iterator<IPluginModule> itPlugin = pluginModules.iterator();
        while (itPlugin.hasNext()) {
            iPluginModule = itPlugin.next();

            /*
             * 移除默认的 LocationPlugin
             */
            if (iPluginModule instanceof DefaultLocationPlugin) {
                itPlugin.remove();
            }
            // The combined location plugin is removed as well, so neither of these two location
            // plugins remains.
            if (iPluginModule instanceof CombineLocationPlugin) {
                itPlugin.remove();
            }
            //去掉客服的音视频
            if (conversationType.equals(Conversation.ConversationType.PRIVATE) && (KTApplication.currentmTargetId.equals(KTConstant.KeFu) || KTApplication.currentmTargetId.equals(KTConstant.KeFu1))) {
                if (iPluginModule instanceof AudioPlugin || iPluginModule instanceof VideoPlugin) {
                    itPlugin.remove();
                }
            }
        }
        // New instances are created on each call, and zhengPlugin is used in both the group and
        // the private branch.
        ZhengPlugin zhengPlugin = new ZhengPlugin();
        GPTPacketPlugin gptPacketPlugin = new GPTPacketPlugin();
        GZSPacketPlugin gzsPacketPlugin = new GZSPacketPlugin();
        GPSQPacketPlugin gpsqPacketPlugin = new GPSQPacketPlugin();
        ZhuanZhangPlugin zhuanZhangPlugin = new ZhuanZhangPlugin();
        SPacketPlugin sPacketPlugin = new SPacketPlugin();
        MyContactCardPlugin myContactCardPlugin = new MyContactCardPlugin ();
        if (conversationType.equals(Conversation.ConversationType.GROUP) || conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            pluginModules.add(gpsqPacketPlugin);
            pluginModules.add(gzsPacketPlugin);
            pluginModules.add(zhengPlugin);
            pluginModules.add(new QingPingPlugin());
        }

        // Private chats with a service account get neither set, only what remains of the defaults.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE) && !KTApplication.currentmTargetId.equals(KTConstant.KeFu) && !KTApplication.currentmTargetId.equals(KTConstant.KeFu1)) {
            pluginModules.add(sPacketPlugin);
            pluginModules.add(zhuanZhangPlugin);
            pluginModules.add(zhengPlugin);
            pluginModules.add(myContactCardPlugin);
        }

        return pluginModules;
    }

    /**
     * 设置新下载的图片
     *
     * @param model
     */
    public void refush(final GetUserFacePicBean model) {
        Log.d("xcvb",model.getFacePic());
        Log.d("xcvb",bean.listdata.size()+"");
        // Uses the same name rule as getEmoticonTabs, so both look up the same cache file.
        String path = model.getFacePic().substring(model.getFacePic().lastIndexOf("/") + 1);
        String s = generate(path, UserCahe.getInstance().getUser().getU_id());
        //判断文件是否存在
        if (StringUtils.isEmpty(s)) {
            final File localFile = new File(SAVEADDRESS, UserCahe.getInstance().getUser().getU_id() + "_" + path);

            //本地文件不存在就进行下载
            if (!localFile.exists()) {
                try {
                    Log.d("cbnm", path + "不存在," + "file://" + SAVEADDRESS + File.separator + UserCahe.getInstance().getUser().getU_id() + "_" + path);
                    Log.d("cbnm", model.getFacePic());
                    //更新数据源
                    bean.listdata.add(model);
                    bean.urlLocal.add("file://" + SAVEADDRESS + File.separator + UserCahe.getInstance().getUser().getU_id() + "_" + path);
                    Log.d("xcvb1",bean.listdata.size()+"");
                    Log.d("cbnmrefush", "刷新结束后启动下载程序");
                    //网络请求
                    RequestParams request = new RequestParams(model.getFacePic());
                    // Saves straight to the cache file name that getEmoticonTabs and generate
                    // check.
                    request.setSaveFilePath(SAVEADDRESS + File.separator + UserCahe.getInstance().getUser().getU_id() + "_" + path);
                    // Lets xUtils resume a partly written file instead of starting over.
                    request.setAutoResume(true);
                    org.xutils.x.http().get(request, new org.xutils.common.Callback.ProgressCallback<File>() {
                        @Override
                        public void onSuccess(File result) {
                            Log.i("cbnm", "下载成功");
                            // Second redraw, now that the image file exists.
                            bean.refush();

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.i("cbnm", "下载失败");
                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                            Log.i("cbnm", "取消下载");
                        }

                        @Override
                        public void onFinished() {
                            Log.i("cbnm", "结束下载");
                        }

                        @Override
                        public void onWaiting() {
                            Log.i("cbnm", "等待下载");
                        }

                        @Override
                        public void onStarted() {
                            Log.i("cbnm", "开始下载");
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isDownloading) {
                            Log.i("cbnm", "正在下载中......");
                        }
                    });
                    //刷新并加载图片
                    bean.refush();
                } catch (Exception e) {
                    if (e != null) {
                        Log.d("cbnm", e.getMessage());
                    }
                }
            }
        } else {
            bean.listdata.add(model);
            bean.urlLocal.add(s);
            Log.d("xcvb1",bean.listdata.size()+"");
            bean.refush();
        }

    }

    /**
     * Public entry point that starts the sticker-list request; it is also called when the module
     * is attached.
     */
    public void getData() {
        GetUserFacePic();
    }

    private void GetUserFacePic() {
        // Posts a signed request to the sticker API. On status "1", it replaces the list field
        // with the decoded stickers.
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams request = new RequestParams(url);

        String METHOD = "GetUserFacePic";
        // The method name is RSA-encrypted with the key from Url, and the same encrypted value
        // also goes into the signature below.
        String method = RSAUtil.httprsa(METHOD, Url.RSA_KRY);
        request.addBodyParameter("method", method);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("version", KTApplication.getInstance().getVersionName());
        String s1 = "";
        //加密
        s1 = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(paramsMap));
        String param = s1;
        request.addBodyParameter("param", param);
        String reqtime = "" + System.currentTimeMillis();
        // The signature covers the encrypted method, the encrypted param, the request time in
        // milliseconds and the API key, concatenated in that order and then MD5-hashed. Changing
        // any of these fields, or their order, changes the resulting sign.
        String key = method + param + reqtime + Url.API_KEY;
        request.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        request.addBodyParameter("sign", sign);

        org.xutils.x.http().post(request, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // A null model or any other status leaves the list and the tab unchanged.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    //解密
                    String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    JsonArray jsonElements = GsonUtil.fromJsonToObject(data, JsonArray.class);
                    Log.d("cbmn", data);
                    list = (ArrayList<GetUserFacePicBean>) GsonUtil.JSONArrayToList(jsonElements, GetUserFacePicBean.class);
                    // The tab built before the reply is filled with the fetched stickers.
                    if (bean != null) {
                        // Both lists are cleared together, then refush re-adds each sticker with
                        // its path so they stay aligned.
                        bean.listdata.clear();
                        bean.urlLocal.clear();
                        for (GetUserFacePicBean model : list) {
                            refush(model);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                // Only cancellation shows a message to the user.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
