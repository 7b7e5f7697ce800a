/*
 * Holds the Rx subscription a task's execute stores, so dispose can cancel it.
 */
package cn.nordalix.measure.biz.sync.task;

/**
 * 用于中断请求
 */
public abstract class DisposableTask {
    protected io.reactivex.disposables.Disposable disposable;

    /**
     * 中断请求
     */
    public void dispose() {
        // Does nothing before execute sets it or after it was already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public abstract void execute();
}
