/*
 * Whether doInBackground returns a value or throws decides if AsyncTaskManager calls onSuccess or
 * onFailure.
 */
package cn.rongcloud.im.server.network.async;

import cn.rongcloud.im.server.network.http.HttpException;

/**
 * AsyncTaskManager 的回调：doInBackground 在后台线程，其余在主线程
 */
public interface OnDataListener {

    Object doInBackground(int requestCode, String parameter) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
