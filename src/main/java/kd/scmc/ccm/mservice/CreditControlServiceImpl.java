/*
 * Microservice credit control. The check call returns result maps without saving. The update call
 * computes, fails outcomes whose archive another key has cached, and caches the batch for a later
 * execUpdateAndReleaseLocks, which saves it and frees the archives by taking it out of the cache.
 */
package kd.scmc.ccm.mservice;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ccm.business.monitor.LineJournalMonitor;
import kd.scmc.ccm.business.pojo.CheckResult;
import kd.scmc.ccm.business.service.CreditCalculator;
import kd.scmc.ccm.business.service.CreditCalculator.Outcome;
import kd.scmc.ccm.common.util.CcmCacheUtil;

/**
 * 信用控制微服务。
 */
public class CreditControlServiceImpl {
    public static CreditControlServiceImpl doCreate() {
        return new CreditControlServiceImpl();
    }

    public List<Map<String, Object>> checkSupLineOp(DynamicObject[] bills, Object reserved1, Object reserved2,
        String billOp, Map<String, Object> params) {
        // Check action across every scheme; collect records only in debug mode and returns the
        // list unchanged.
        return CreditCalculator.resultMaps(
            LineJournalMonitor.collect(CreditCalculator.compute(bills, billOp, "check", null)));
    }

    /**
     * 信用更新：不模拟且全部成功时暂存结果、锁定档案，待 execUpdateAndReleaseLocks 提交。
     */
    @SuppressWarnings("rawtypes")
    public Map<String, List> updateSupLineOp(DynamicObject[] bills, Object reserved1, Object reserved2,
        String billOp, Map<String, Object> params) {
        // Taken first so the lock test ignores this thread's own cached outcomes.
        String cacheKey = CcmCacheUtil.getCacheKey();
        List<Outcome> outcomes = CreditCalculator.compute(bills, billOp, "update", null);
        for (Outcome outcome : outcomes) {
            if (CcmCacheUtil.isLockedByOther(outcome.getArchive().getId(), cacheKey)) {
                String message = ResManager.loadKDString("信用档案正被其他操作占用，请稍后再试。",
                    "CreditControlServiceImpl_0", "scmc-ccm-business");
                // Keeps the bill number but replaces the result, so failed below sees the failure
                // and nothing is cached.
                outcome.setResult(new CheckResult(outcome.getResult().getBillno(), false, "error", message));
            }
        }
        LineJournalMonitor.collect(outcomes);
        // One failure anywhere keeps the whole batch out of the cache, so it locks nothing.
        if (!LineJournalMonitor.isSimulate() && !CreditCalculator.failed(outcomes)) {
            CcmCacheUtil.put(cacheKey, outcomes);
        }
        return Collections.singletonMap("checkResults", CreditCalculator.resultMaps(outcomes));
    }

    public void execUpdateAndReleaseLocks(String cacheKey, Map<String, Object> params) {
        // An unknown key yields an empty list, so nothing is saved.
        CreditCalculator.save(CcmCacheUtil.remove(cacheKey));
    }
}
