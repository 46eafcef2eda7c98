/*
 * Serves as the base Observer for the HTTP calls. When a subscription starts, it registers the
 * Disposable under its tag with RxActionManagerImpl so that a model's cancel(tag) can stop the
 * request. When a result, error or completion arrives, it removes that tag again. Each event is
 * then forwarded to the matching onHttp callback.
 */
package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class HttpObserver<T> implements HttpRequestListener ,Observer<T> {

	private String mTag;

	public HttpObserver() {
		super();
	}

	public HttpObserver(String tag) {
		super();
		mTag = tag;
	}

	@Override
	public void onSubscribe(@NonNull Disposable d) {
		// Only a non-empty tag is registered, so a request built with the no-argument constructor
		// cannot be cancelled by tag.
		if (!StringUtils.isEmpty(mTag)) {
			RxActionManagerImpl.getInstance().add(mTag, d);
		}
		onHttpSubscribe(d);
	}

	/**
	 * @desc 成功的返回
	 * @param  t
	 */
	@Override
	public void onNext(@NonNull T t) {

		if (!StringUtils.isEmpty(mTag)) {
			RxActionManagerImpl.getInstance().remove(mTag);
		}
		// HttpRequestListener is implemented raw, so subclasses receive t as Object and must cast
		// it.
		onHttpNext(t);
	}

	/**
	 * @desc 错误返回
	 * @param e
	 */
	@Override
	public void onError(@NonNull Throwable e) {

		if (!StringUtils.isEmpty(mTag)) {
			RxActionManagerImpl.getInstance().remove(mTag);
		}
		onHttpError(e);
	}

	/**
	 * @desc 完成订阅的事件
	 */
	@Override
	public void onComplete() {
		if (!StringUtils.isEmpty(mTag)) {
			RxActionManagerImpl.getInstance().remove(mTag);
		}
		onHttpComplete();
	}
}
