/*
 * Declares the view, presenter and model types for uploading a head image. UploadHeadImg takes
 * user id, token and image url and answers through its callback, and the view receives the
 * portrait url.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 上传头像: UpdatPhotoActivity, HeadImagePresenter, UpdatPhotoModel.
 */
public interface PhotoContract {

    interface HeadImageView extends BaseView {
        void onPortraitUploaded(String portraitUrl);
    }

    interface HeadImagePresenterInterface extends BasePresenter {
    }

    interface HeadImageModelInterface extends BaseModel {
        void UploadHeadImg(BaseCallbackListener callBack, String u_id, String token, String imgurl);
    }
}
