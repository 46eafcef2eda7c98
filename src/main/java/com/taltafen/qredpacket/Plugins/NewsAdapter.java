/*
 * Shows a list of images and lets the user send one to the current chat or delete it. Two parallel
 * lists are held: bean data in list and local file URIs in urlLocal, where index i of each
 * describes the same item. Binding loads the local file when it exists and the remote picture
 * otherwise. The shared flag switches every row between send mode, where a tap sends the image
 * through StickerSendMessageTask, and delete mode, toggled by a long press, where a tap asks for
 * confirmation and posts a signed delete request; a successful reply removes the item from both
 * lists and deletes its file.
 */
package com.taltafen.qredpacket.Plugins;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetUserFacePicBean;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.ConfirmDialog3;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GetUserFacePicBean> list;
    private OnItemClickListener onItemClickListener;
    private List<String> urlLocal;
    /**
     * Mode shared by all rows: 0 hides the delete icons and a tap sends the image; any other value
     * (the code only sets 1) shows them and a tap asks to delete.
     */
    int flag = 0;

    /**
     * Both lists are kept by reference and must stay the same length in matching order, since
     * binding and deletion index both with the same position.
     */
    public NewsAdapter(List<GetUserFacePicBean> list, List<String> urlLocal) {
        new GetUserFacePicBean();
        this.list = list;
        this.urlLocal = urlLocal;
    }

    public void setData(List<GetUserFacePicBean> list, List<String> urlLocal) {
        new GetUserFacePicBean();
        this.list = list;
        this.urlLocal = urlLocal;
        // Only the last index is announced as inserted, so RecyclerView animates one appended row;
        // any other change to the lists is not signalled by this call.
        notifyItemInserted(list.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_emoji, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        File file = new File(urlLocal.get(position).replace("file://",""));
        Log.d("cbnm",urlLocal.get(position).replace("file://",""));
        // A missing local copy falls back to the remote picture address from the bean; otherwise
        // the URI, prefix included, is handed to the image loader.
        if (!file.exists()) {
            Log.d("cbnm", "网络加载图片");
            ShowImageUtils.showImageViewNormal(context, ((MyViewHolder) holder).iv, list.get(position).getFacePic());
        } else {
            ShowImageUtils.showImageViewNormal(context, ((MyViewHolder) holder).iv, urlLocal.get(position));
            Log.d("cbnm", "本地加载图片");
        }

        // Visibility is set on every bind, in both branches, because a recycled holder keeps
        // whatever state its previous row left.
        if (flag == 0)
            ((MyViewHolder) holder).delete_img.setVisibility(View.GONE);
        else
            ((MyViewHolder) holder).delete_img.setVisibility(View.VISIBLE);

        ((MyViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press on any row flips the mode for all rows, and notifyDataSetChanged
                // rebinds every visible holder so each delete icon follows the new flag.
                if (flag == 0) {
                    flag = 1;
                    notifyDataSetChanged();
                } else {
                    flag = 0;
                    notifyDataSetChanged();
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag == 0) {
                    // The bean's getIsMoving value is passed as the data type, which sendMessage
                    // reads as "0" for a still image and "1" for a GIF.
                    StickerSendMessageTask.sendMessage(context, urlLocal.get(position), list.get(position).getIsMoving());
                } else {
                    final ConfirmDialog3 mOpenAccountDialog = new ConfirmDialog3(context, "确定删除该表情吗？");
                    // Only confirming starts the network delete; cancelling just closes the dialog
                    // and leaves delete mode on.
                    mOpenAccountDialog.setOkListener(new ConfirmDialog3.OkListener() {
                        @Override
                        public void ok() {
                            mOpenAccountDialog.dismissDialog();
                            DelUserFacePic(list.get(position), context, position);
                        }
                    });
                    mOpenAccountDialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                        @Override
                        public void cancel() {
                            mOpenAccountDialog.dismissDialog();
                        }
                    });
                    mOpenAccountDialog.showDialog();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count comes from list alone, so urlLocal must hold at least as many entries or
        // binding throws IndexOutOfBoundsException.
        return list.size();
    }

    /**
     * Posts a delete request for one item to the cloud API and updates the adapter only when the
     * server accepts it. The context is cast to Activity for the loading dialog, so the item view
     * must belong to an Activity or a ClassCastException follows.
     */
    private void DelUserFacePic(final GetUserFacePicBean user, final Context context, final int position) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2((Activity) context);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params2 = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is RSA-encrypted with the configured key and sent as "method"; the JSON
        // parameters are encrypted separately and sent as "param".
        String m = RSAUtil.httprsa("DelUserFacePic", Url.RSA_KRY);
        params2.addBodyParameter("method", m);

        Map<String, Object> param = new HashMap<>();
        // The body carries device "2", the cached user's id and token, and the bean id to delete.
        param.put("device", "2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token", UserCahe.getInstance().getUser().getToken());
        param.put("id", user.getId());
        String json = GsonUtil.mapToJson1(param);
        Log.d("cbnm", json);
        String data = EncryptUtil.httpencrypt(json);
        params2.addBodyParameter("param", data);

        // The sign field is the MD5 of method, param, request time and API key concatenated in
        // that order, so changing any of them or the order changes the signature; if MD5 is
        // unavailable the exception is only printed and s stays null.
        String reqTime = System.currentTimeMillis() + "";
        params2.addBodyParameter("reqtime", reqTime);
        String s = null;
        try {
            s = Md5.getMD532(m + data + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params2.addBodyParameter("sign", s);

        x.http().post(params2,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loadingDialog.dismissLoading();
                        ServiceModel assets = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                        // Status "1" marks success; a null parse result or any other status goes
                        // to the error branch.
                        if (assets != null && assets.getStatus().equals("1")) {
                            Toast.makeText(context, "删除表情成功", Toast.LENGTH_SHORT).show();
                                list.remove(position);
                            // The file path is read before urlLocal.remove shifts later entries
                            // down, and both lists drop the same index so they stay aligned.
                            String file = urlLocal.get(position);
                            urlLocal.remove(position);
                            // Success also leaves delete mode, and the full refresh rebinds every
                            // row with its new position and hidden delete icon.
                            flag=0;
                            notifyDataSetChanged();

                            // The local copy is removed only after the server confirms, and only
                            // when the path names an existing regular file.
                            File localFile = new File(file.replace("file://", ""));
                            if(localFile.exists()&&localFile.isFile()){
                                localFile.delete();
                            }
                        } else {
                            // Offline, a network toast is shown; online, the server's message is
                            // shown only when non-empty, so a rejection without a message shows
                            // nothing.
                            if (!NetUtils.isNet(context)) {
                                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                            } else {
                                if (assets != null && assets.getMsg() != null && !assets.getMsg().equals("")) {
                                    Toast.makeText(context, assets.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadingDialog.dismissLoading();
                        // Transport errors show a failure toast when online and a network toast
                        // when offline.
                        Toast.makeText(context, NetUtils.isNet(context) ? "删除表情失败" : "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // The cancellation toast uses the application context from x.app().
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }
}
