/*
 * Process-wide map from a cache key to the outcomes awaiting save; an archive counts as locked
 * while any other key holds an outcome for it. Every method is synchronized on the class, which
 * guards the shared map.
 */
package kd.scmc.ccm.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.scmc.ccm.business.service.CreditCalculator.Outcome;

/**
 * 信用缓存：按缓存键暂存待保存的结果；暂存期间其档案被锁定。
 */
public final class CcmCacheUtil {
    private static final Map<String, List<Outcome>> PENDING = new HashMap<>();

    // One key per user and thread.
    public static String getCacheKey() {
        // Two threads of the same user get different keys, so they can lock each other out.
        return "ccm_" + RequestContext.get().getCurrUserId() + "_" + Thread.currentThread().getId();
    }

    public static synchronized boolean isLockedByOther(Long archiveId, String cacheKey) {
        return PENDING.entrySet().stream().anyMatch(pending -> !pending.getKey().equals(cacheKey)
            && pending.getValue().stream().anyMatch(outcome -> outcome.getArchive().getId().equals(archiveId)));
    }

    public static synchronized void put(String cacheKey, List<Outcome> outcomes) {
        // Appends rather than replaces, so repeated updates under one key pile up until remove.
        PENDING.computeIfAbsent(cacheKey, key -> new ArrayList<>()).addAll(outcomes);
    }

    public static synchronized List<Outcome> remove(String cacheKey) {
        List<Outcome> pending = PENDING.remove(cacheKey);
        return pending == null ? Collections.emptyList() : pending;
    }
}
