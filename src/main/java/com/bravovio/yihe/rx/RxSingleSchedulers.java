/*
 * Supplies RxJava schedulers: one shared background scheduler backed by a single thread pool, and
 * Android's main-thread scheduler. io_main combines them into a transformer that subscribes and
 * unsubscribes on the background pool and delivers results on the main thread.
 */
package com.bravovio.yihe.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RxSingleSchedulers {

    private static volatile Scheduler ioScheduler;

    static {
        // With an unbounded queue the executor adds threads beyond its one core thread only when
        // the queue is full, which never happens, so io() tasks run one at a time in submission
        // order.
        ioScheduler = Schedulers.from(new ThreadPoolExecutor(1, 100, 20, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()));
    }

    public static Scheduler io() {
        return ioScheduler;
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static <T> ObservableTransformer<T, T> io_main() {
        return observable -> observable.subscribeOn(io())
                .unsubscribeOn(io())
                .observeOn(mainThread());
    }

}
