/*
 * Supplies a reusable RxJava 3 transformer for use with compose. fromNewToMainThread returns the
 * shared RxPlugin$$ExternalSyntheticLambda0 instance, whose apply calls back into
 * _lambda$fromNewToMainThread$0 to attach the schedulers.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxPlugin {
    static {
        NativeUtil.classes3Init0(227);
    }

    // subscribe on a new thread, observe on the Android main thread
    static ObservableSource _lambda$fromNewToMainThread$0(Observable observable) {
        // Schedulers.newThread starts a fresh thread for each subscription, so upstream work never
        // shares a pooled thread; downstream operators and the subscriber run on the main thread.
        return observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The unchecked cast holds for any T because the transformer only changes schedulers and never
     * the element type; one instance serves all types.
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> fromNewToMainThread() {
        return (ObservableTransformer<T, T>) RxPlugin$$ExternalSyntheticLambda0.INSTANCE;
    }
}
