/*
 * A process-wide event bus: post pushes any object into a serialized PublishSubject, and
 * toObservable filters that stream by type.
 */
package cn.nordalix.inspectionframework.utils;

import io.reactivex.subjects.PublishSubject;

public class RxBus {

    private static class InstanceHolder {
        /**
         * The holder class delays creation until getInstance first runs, and JVM class
         * initialization makes that creation happen once.
         */
        private static final RxBus INSTANCE = new RxBus();
    }

    public static RxBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * toSerialized lets post be called from several threads. Subscribers see only events posted
     * after they subscribe.
     */
    private final io.reactivex.subjects.Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> io.reactivex.Observable<T> toObservable(Class<T> eventType) {
        // ofType passes instances of the class and its subclasses, cast to T.
        return subject.ofType(eventType);
    }
}
