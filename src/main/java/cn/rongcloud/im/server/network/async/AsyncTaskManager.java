/*
 * Runs work for callers on a shared thread pool and delivers results on the main thread. request
 * submits a task that calls doInBackground and records its Future in tasks. The task then posts a
 * main-thread callback, which fires onSuccess or onFailure only if it can still remove its own
 * Future from tasks. cancelRequest empties that list, so callbacks of every pending task are
 * dropped. When the network check fails, the request skips the pool and posts an untracked failure
 * callback.
 */
package cn.rongcloud.im.server.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltafen.qredpacket.util.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程执行 doInBackground，再在主线程回调 onSuccess / onFailure。
 * onFailure 的 state：HTTP_NULL_CODE 无网络，HTTP_ERROR_CODE 请求出错（result 为异常）
 */
public class AsyncTaskManager {

    public static final int HTTP_ERROR_CODE = -200;
    public static final int HTTP_NULL_CODE = -400;

    private static AsyncTaskManager instance;
    private final Context context;
    /**
     * A cached pool starts threads as concurrent requests need them and reuses idle ones; all of
     * them are daemon threads named "AsyncTaskManager".
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTaskManager");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Future<?>> tasks = new ArrayList<>();

    private AsyncTaskManager(Context context) {
        // Keeps the application context only, for the network check, so the singleton never holds
        // an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager(context);
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, true, listener);
    }

    /**
     * @param id 传给 doInBackground 的参数
     */
    public void request(String id, int requestCode, OnDataListener listener) {
        request(id, requestCode, true, listener);
    }

    /**
     * @param checkNetwork 为 true 时无网络直接回调 onFailure(HTTP_NULL_CODE)
     */
    public void request(int requestCode, boolean checkNetwork, OnDataListener listener) {
        request(null, requestCode, checkNetwork, listener);
    }

    private void request(final String id, final int requestCode, boolean checkNetwork, final OnDataListener listener) {
        if (checkNetwork && !NetUtils.isNet(context)) {
            // Posted rather than called directly, so onFailure still arrives on the main thread;
            // it is not put in tasks, so cancelRequest cannot stop it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(requestCode, HTTP_NULL_CODE, null);
                }
            });
            return;
        }
        // A one-element array lets the task refer to its own Future, which exists only after
        // submit returns.
        final Future<?>[] self = new Future<?>[1];
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                // Any Exception from doInBackground, not only HttpException, is delivered to
                // onFailure as HTTP_ERROR_CODE with the exception as result.
                try {
                    result = listener.doInBackground(requestCode, id);
                } catch (Exception e) {
                    error = e;
                }
                final Object finalResult = result;
                final Exception finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (tasks) {
                            // submit and add happen under this same lock, so self[0] is already
                            // set and listed even if the task finished first; remove fails only
                            // after cancelRequest, and then the callback is dropped.
                            if (!tasks.remove(self[0])) {
                                return;
                            }
                        }
                        if (finalError == null) {
                            listener.onSuccess(requestCode, finalResult);
                        } else {
                            listener.onFailure(requestCode, HTTP_ERROR_CODE, finalError);
                        }
                    }
                });
            }
        };
        synchronized (tasks) {
            self[0] = executor.submit(task);
            tasks.add(self[0]);
        }
    }

    /**
     * 取消所有未完成的请求，它们不再回调
     */
    public void cancelRequest() {
        synchronized (tasks) {
            for (Future<?> future : tasks) {
                // cancel(true) interrupts a running task, but whether doInBackground stops depends
                // on that code; its callback is suppressed either way because the list is cleared.
                future.cancel(true);
            }
            tasks.clear();
        }
    }
}
