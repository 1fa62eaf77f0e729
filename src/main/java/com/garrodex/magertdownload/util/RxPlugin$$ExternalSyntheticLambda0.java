/*
 * A stateless ObservableTransformer kept as one shared instance. Its apply forwards the upstream
 * to RxPlugin._lambda$fromNewToMainThread$0, which sets the threads on which the chain subscribes
 * and observes.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * Description: rxJava3 自定义变换器 切换线程
 */

public final class RxPlugin$$ExternalSyntheticLambda0 implements ObservableTransformer {
    /**
     * Created once in the static initializer, after the classes3Init0 call, and shared by every
     * caller; the private constructor prevents other instances.
     */
    public static final RxPlugin$$ExternalSyntheticLambda0 INSTANCE;

    static {
        NativeUtil.classes3Init0(311);
        INSTANCE = new RxPlugin$$ExternalSyntheticLambda0();
    }

    private RxPlugin$$ExternalSyntheticLambda0() {}

    @Override
    public final ObservableSource apply(Observable upstream) {
        // Returns the re-scheduled Observable and does not subscribe to it.
        return RxPlugin._lambda$fromNewToMainThread$0(upstream);
    }
}
