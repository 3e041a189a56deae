/*
 * Per-thread debug state for CreditService: while debug mode is on, collect records the bills' org
 * ids and one DebugDetail per outcome, and getAll and getDebugInfo read what was recorded.
 */
package kd.scmc.ccm.business.monitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.service.CreditCalculator.Outcome;

/**
 * 信用服务监控：调试模式下按线程收集调试信息。
 */
public final class Monitor {
    private static final ThreadLocal<Boolean> DEBUG_MODE = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private static final ThreadLocal<List<IDebugDetail>> DETAILS = ThreadLocal.withInitial(ArrayList::new);
    /**
     * Insertion-ordered and de-duplicated, so each bill org appears once, in first-seen order.
     */
    private static final ThreadLocal<Set<Long>> ORG_IDS = ThreadLocal.withInitial(LinkedHashSet::new);

    // On starts a fresh collection; off only stops collecting, so the last run can still be read.
    public static void setDebugMode(Boolean debugMode) {
        DEBUG_MODE.set(debugMode);
        if (Boolean.TRUE.equals(debugMode)) {
            DETAILS.remove();
            ORG_IDS.remove();
        }
    }

    public static boolean isDebugMode() { return DEBUG_MODE.get(); }

    /**
     * Does nothing outside debug mode, so CreditService can call it on every run.
     */
    public static void collect(DynamicObject[] bills, List<Outcome> outcomes) {
        if (isDebugMode()) {
            for (DynamicObject bill : bills) {
                ORG_IDS.get().add(bill.getLong("org"));
            }
            outcomes.forEach(outcome -> DETAILS.get().add(new DebugDetail(outcome)));
        }
    }

    /**
     * Live list of this thread's details, not a copy.
     */
    public static Collection<IDebugDetail> getAll() { return DETAILS.get(); }

    public static IDebugInfo getDebugInfo() {
        // Captures the current set; a later setDebugMode(true) replaces it, leaving earlier
        // IDebugInfo objects on the old set.
        Set<Long> orgIds = ORG_IDS.get();
        return () -> orgIds;
    }
}
