/*
 * onFinish runs only on completion. It is not called after onError unless a subclass calls it.
 */
package observer;

import rx.Subscriber;

/**
 * 接口回调：onNext / onError，请求结束时 onFinish
 */
public abstract class ApiObserver<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        onFinish();
    }

    public void onFinish() {
    }
}
