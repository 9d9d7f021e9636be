package com.bravovio.yihe.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线（RxJava 2）
 * <p>
 * post sends an event to everyone subscribed at that moment; toObservable gives the events of one
 * type. Nothing is replayed to later subscribers.
 */
public class RxBus {

    private final Subject<Object> mBus;

    private RxBus() {
        // toSerialized lets events be posted from any thread.
        mBus = PublishSubject.create().toSerialized();
    }

    private static class RxBusHolder {
        private static final RxBus INSTANCE = new RxBus();
    }

    public static RxBus getDefault() {
        return RxBusHolder.INSTANCE;
    }

    /**
     * 发送事件
     */
    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * 根据事件类型返回对应的Observable
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
