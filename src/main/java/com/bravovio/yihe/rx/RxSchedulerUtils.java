package com.bravovio.yihe.rx;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换
 */
public class RxSchedulerUtils {

    /**
     * Used as a SingleTransformer through compose(RxSchedulerUtils::toSimpleSingle): the work runs
     * on an io thread and the result arrives on the Android main thread.
     */
    public static <T> Single<T> toSimpleSingle(Single<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
