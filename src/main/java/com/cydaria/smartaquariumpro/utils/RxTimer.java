package com.cydaria.smartaquariumpro.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Repeating timer over RxJava. Ticks are handed to the main thread, so the callback may touch
 * views.
 */
public class RxTimer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);
    private Disposable mDisposable;

    /**
     * Calls next every milliseconds ms with the tick number 0, 1, 2, ... The first tick comes
     * after one period. A running interval of this timer is cancelled first.
     */
    public void interval(long milliseconds, final IRxNext next) {
        cancel();
        mDisposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(MAIN_THREAD)
                .subscribe(number -> {
                    if (next != null) {
                        next.doNext(number);
                    }
                });
    }

    /**
     * Stops the ticks; a tick already handed to the main thread is dropped too.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
