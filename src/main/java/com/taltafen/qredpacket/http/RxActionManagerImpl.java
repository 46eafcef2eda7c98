/*
 * Keeps one process-wide map from tag to Disposable so a request can be cancelled later by its
 * tag. cancel disposes the entry and removes it, and isDisposed treats unknown tags as already
 * disposed.
 */
package com.taltafen.qredpacket.http;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import io.reactivex.disposables.Disposable;

/**
 * Rx生命周期的管理（防止内存泄露）
 */
public class RxActionManagerImpl implements RxActionManager<Object>{

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile RxActionManagerImpl mInstance;

    private ArrayMap<Object, Disposable> mMaps;

    public static RxActionManagerImpl getInstance(){
        if(mInstance==null){
            synchronized (RxActionManagerImpl.class){
                if(mInstance==null){
                    mInstance=new RxActionManagerImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * ArrayMap，比HashMap省内存
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private RxActionManagerImpl() {
        this.mMaps = new ArrayMap<>();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void add(Object tag, Disposable disposable) {
        // put replaces any Disposable already stored under the same tag, so only the newest one
        // remains cancellable by that tag.
        mMaps.put(tag, disposable);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void remove(Object tag) {
        if(!mMaps.isEmpty()){
            mMaps.remove(tag);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void cancel(Object tag) {
        if (mMaps.isEmpty()){
            return;
        }
        if (mMaps.get(tag)==null){
            return;
        }
        if (!mMaps.get(tag).isDisposed()){
            mMaps.get(tag).dispose();
        }
        // The entry is removed even if it was already disposed, so a second cancel with the same
        // tag returns early.
        mMaps.remove(tag);
    }

    public boolean isDisposed(Object tag){
        if (mMaps.isEmpty()){
            return true;
        }
        if (mMaps.get(tag)==null){
            return true;
        }
        return mMaps.get(tag).isDisposed();

    }

}
