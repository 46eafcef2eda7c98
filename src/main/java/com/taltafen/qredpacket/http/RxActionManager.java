/*
 * Tag-keyed contract for adding, removing and cancelling Rx Disposables.
 */
package com.taltafen.qredpacket.http;

import io.reactivex.disposables.Disposable;

public interface RxActionManager<T> {

    void add(T tag, Disposable disposable);

    void remove(T tag);

    void cancel(T tag);



}
