/*
 * Uploads a head image for the cached user through an UpdatPhotoModel and reports the outcome to a
 * HeadImageView. uploadHeadImage shows a loading dialog and hands the model a callback. Each
 * callback closes the dialog, then either passes the returned string to onPortraitUploaded or
 * shows the failure text. onDestroy nulls the view and cancels the model, so replies that arrive
 * later are ignored.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.PhotoContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.UpdatPhotoModel;

public class HeadImagePresenter implements PhotoContract.HeadImagePresenterInterface {

    private PhotoContract.HeadImageView view;
    private PhotoContract.HeadImageModelInterface model;

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }


    public HeadImagePresenter(PhotoContract.HeadImageView view) {
        this.view = view;
        model = new UpdatPhotoModel();
    }

    /**
     * The image string is sent with the cached user's id and token. Both are read when the call is
     * built, so UserCahe must already hold a user.
     */
    public void uploadHeadImage(String image) {
        if (view!=null){
            view.showLoadDialog();
            model.UploadHeadImg(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        view.onPortraitUploaded((String)o);
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // Every failure, whatever its status, shows the ServiceModel message; no
                        // login redirect happens in this presenter.
                        view.showToast(((ServiceModel)o).getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view!=null){
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable)e).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),image);
        }
    }


    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null)
            model.cancel();
        model = null;
        System.gc();
    }
}
