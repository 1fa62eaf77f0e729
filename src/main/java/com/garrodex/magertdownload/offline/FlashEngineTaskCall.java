/*
 * Pairs a FlashEngine with a DownTask as a PromiseXCall whose call method is native. Both
 * references are public, final and fixed at construction.
 */
package com.garrodex.magertdownload.offline;

import com.nmmedit.protect.NativeUtil;
import com.promisex.PromiseXCall;
import com.garrodex.magertdownload.offline.entity.DownTask;

public final class FlashEngineTaskCall implements PromiseXCall {
    public final FlashEngine engine;
    public final DownTask task;

    static {
        NativeUtil.classes3Init0(131);
    }

    public FlashEngineTaskCall(FlashEngine engine, DownTask task) {
        this.engine = engine;
        this.task = task;
    }

    @Override
    public final native Object call();
}
