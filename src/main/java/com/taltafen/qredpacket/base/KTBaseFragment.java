/*
 * Base fragment that implements the BaseView callbacks that presenters drive. onCreateView gets
 * the layout from the subclass, binds ButterKnife views, creates the presenter and a loading
 * dialog, and records screen metrics before handing off to initView and initData. onCreateView can
 * run again for the same instance, so it first releases the previous binding and presenter. The
 * toast, hint and dialog-creation paths depend on mContext, which is set in onAttach or taken from
 * getActivity. GoLogin clears static, persisted and IM session state before it switches to the
 * login screen, and onDestroy tears down the presenter and the binding.
 */
package com.taltafen.qredpacket.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.rongcloud.im.SealUserInfoManager;

import com.taltafen.qredpacket.LoginActivity;
import com.taltafen.qredpacket.callback.OnSuccessListener;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.AppManager;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.HintDialog;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.taltafen.qredpacket.view.ToastHelper;

import io.rong.imkit.RongIM;

public abstract class KTBaseFragment extends Fragment implements BaseView {

    /**
     * Replaced on each onCreateView and released in onDestroy, so at most one presenter is live
     * per fragment.
     */
    private BasePresenter presenter = null;
    public LoadingDialog2 loadDialogManager = null;
    public Context mContext;

    /**
     * Holds the ButterKnife binding from the latest onCreateView and is unbound before any rebind
     * and in onDestroy.
     */
    Unbinder unbinder;

    protected abstract BasePresenter bindPresenter();

    /**
     * These screen metrics are filled before initView runs, so subclasses can use them in initView
     * and initData.
     */
    protected int mWidth;
    protected int mHeight;
    protected float mDensity;
    protected float mRatio;
    protected int mDensityDpi;
    protected int mAvatarSize;
    View view;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = initLayout(inflater, container, savedInstanceState);
        // Releasing the earlier binding and presenter first stops a recreated view from leaving
        // two bindings or two presenters attached to this fragment.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        unbinder = ButterKnife.bind(this, view);
        presenter = bindPresenter();
        // A fallback for when onAttach has not set the context; the cast below requires an
        // Activity.
        if (mContext == null) {
            mContext = getActivity();
        }
        loadDialogManager = new LoadingDialog2((Activity) mContext);
        // mRatio scales against a 720x1280 reference and takes the smaller axis ratio. For
        // example, 1080x2400 gives min(1.5, 1.875) = 1.5. mAvatarSize is 50 dp in pixels, for
        // example 150 at density 3.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //当前设备的屏幕密度
        mDensity = dm.density;
        //当前设备的屏幕密度Dpi
        mDensityDpi = dm.densityDpi;
        //当前设备的屏幕像素
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        //屏幕密度计算比率
        mRatio = Math.min(mWidth / 720f, mHeight / 1280f);
        //头像的大小
        mAvatarSize = (int) (50 * mDensity);
        // initView runs after binding and metrics so it can use bound views and sizes; initData
        // follows it.
        initView(view);
        initData();
        return view;
    }

    public abstract View initLayout(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);
    public abstract void initView(View view);

    public abstract void initData();



    @Override
    public void finishActivity() {
    }

    @Override
    public void showLoadDialog() {
        // Builds the dialog lazily if onCreateView has not done so yet, and does nothing when
        // there is no context either.
        if (loadDialogManager != null) {
            loadDialogManager.show();
        } else if (mContext != null) {
            loadDialogManager = new LoadingDialog2((Activity) mContext);
            loadDialogManager.show();
        }
    }

    @Override
    public void showToastSuccess(String s, OnSuccessListener listener) {
        // The success variant passes 1 to ToastHelper and showToastFail passes 0; the rest of the
        // arguments are the same.
        ToastHelper.showToast(s, 1, mContext, listener);
    }

    @Override
    public void showToastFail(String s, OnSuccessListener listener) {
        ToastHelper.showToast(s, 0, mContext, listener);
    }

    @Override
    public void closeLoadDialog() {
        if (loadDialogManager != null) {
            loadDialogManager.dismiss();
        }
    }


    @Override
    public void showHintDialog(String showMessage) {
        new HintDialog.HintDialogBuilder(mContext).setMessage(showMessage).show();
    }

    @Override
    public void GoLogin() {
        // Resets the static session state on KTApplication before the persisted data is cleared.
        KTApplication.currentmTargetId = "";
        KTApplication.currentmGroupId = "";
        KTApplication.IsFindFirst = 1;
        KTApplication.showred = false;
        // commit writes synchronously, so the exit flag and the blank login token and id are
        // stored before the activities are finished.
        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("exit", true);
        editor.putString("loginToken", "");
        editor.putString("loginid", "");
        editor.putInt("getAllUserInfoState", 0);
        editor.commit();
        // Closes the user database, logs out of RongIM, and then blanks every stored UserCahe key
        // through setUser(null).
        SealUserInfoManager.getInstance().closeDB();
        RongIM.getInstance().logout();
        UserCahe.getInstance().setUser(null);
        // Every tracked activity is finished, then the login screen is started and the host
        // activity is finished.
        AppManager.getAppManager().finishAllActivity();
        ActivityUtil.switchTo(getActivity(), LoginActivity.class);
        getActivity().finish();
    }

    @Override
    public void finishActivity(int resultCode) {
    }

    @Override
    public void finishActivityReturnData(Intent intent, int resultCode) {
    }

    @Override
    public void showToast(String msg) {
        // The expired-login text is shown only while login_invalid is false, and showing it sets
        // the flag, so later repeats are suppressed. Any other message is shown every time.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(KTConstant.
                JJDAi_FIRST, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (msg.equals("登录信息过期，请重新登录")) {
            boolean temp = mSharedPreferences.getBoolean("login_invalid", false);
            if (!temp) {
                editor.putBoolean("login_invalid", true);
                editor.commit();
                ToastUtil.showShort(mContext, msg);
            }
        } else {
            ToastUtil.showShort(mContext, msg);
        }
    }


    @Override
    public void onDestroy() {
        // Destroying the presenter clears its view reference, so late callbacks are dropped; the
        // binding is released afterwards.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
            System.gc();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
