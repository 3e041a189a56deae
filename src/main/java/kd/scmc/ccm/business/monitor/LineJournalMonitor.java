/*
 * Per-thread flags and a debug list for the microservice path: callers set debug and simulate
 * modes, pass outcomes through collect, read them with getAll, and must call clear to reset all
 * three.
 */
package kd.scmc.ccm.business.monitor;

import java.util.ArrayList;
import java.util.List;

import kd.scmc.ccm.business.service.CreditCalculator.Outcome;

/**
 * 微服务流水监控：调试模式下按线程收集调试信息，并标记模拟执行。
 */
public final class LineJournalMonitor {
    private static final ThreadLocal<Boolean> DEBUG_MODE = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private static final ThreadLocal<Boolean> SIMULATE = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private static final ThreadLocal<List<LineDebugDetail>> DETAILS = ThreadLocal.withInitial(ArrayList::new);

    public static void setDebugMode(Boolean debugMode) {
        DEBUG_MODE.set(debugMode);
    }

    public static void setSimulate(boolean simulate) {
        SIMULATE.set(simulate);
    }

    public static boolean isSimulate() { return SIMULATE.get(); }

    /**
     * Returns its argument unchanged so it can wrap a compute call; in debug mode it also appends
     * one LineDebugDetail per outcome.
     */
    public static List<Outcome> collect(List<Outcome> outcomes) {
        if (DEBUG_MODE.get()) {
            outcomes.forEach(outcome -> DETAILS.get().add(new LineDebugDetail(outcome)));
        }
        return outcomes;
    }

    /**
     * Live list; entries pile up across collect calls until clear, because setting debug mode does
     * not reset it.
     */
    public static List<LineDebugDetail> getAll() { return DETAILS.get(); }

    public static void clear() {
        DEBUG_MODE.remove();
        SIMULATE.remove();
        DETAILS.remove();
    }
}
