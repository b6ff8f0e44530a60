/*
 * Turns RxJava's onCompleted into an optional onComplete hook; subclasses still supply onNext and
 * onError.
 */
package callback;

import rx.Subscriber;

/**
 * 接口回调：onNext / onError，请求结束时 onComplete
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        onComplete();
    }

    public void onComplete() {
    }
}
