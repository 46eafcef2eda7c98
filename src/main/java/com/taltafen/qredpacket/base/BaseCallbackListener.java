/*
 * Generic callback contract that reports a start, a success, an error and an onFaile outcome, each
 * carrying a payload of type T.
 */
package com.taltafen.qredpacket.base;

public interface BaseCallbackListener<T> {
    void onStart();
    void onSuccess(T data);
    void onError(Throwable throwable);
    void onFaile(T data);


}
