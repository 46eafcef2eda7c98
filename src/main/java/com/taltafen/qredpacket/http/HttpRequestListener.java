/*
 * Callbacks that HttpObserver forwards each RxJava event to, after it updates the tag registry.
 */
package com.taltafen.qredpacket.http;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public interface HttpRequestListener <T> {

    void onHttpSubscribe(@NonNull Disposable d);

    void onHttpNext(@NonNull T t);

    void onHttpError(@NonNull Throwable e);

    void onHttpComplete();
}
