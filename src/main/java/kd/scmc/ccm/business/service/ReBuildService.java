/*
 * Rebuilds journals for its bills across every scheme on the microservice path: it computes with
 * the rebuild action, passes the outcomes through LineJournalMonitor, saves them unless the thread
 * is simulating, and returns one result map per outcome.
 */
package kd.scmc.ccm.business.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.monitor.LineJournalMonitor;
import kd.scmc.ccm.business.service.CreditCalculator.Outcome;

/**
 * 流水重建服务（微服务）：模拟时不保存。
 */
public class ReBuildService {
    private final DynamicObject[] bills;
    private final String billOp;

    public ReBuildService(DynamicObject[] bills, String billOp) {
        this.bills = bills;
        this.billOp = billOp;
    }

    public List<Map<String, Object>> invokeMicroService() {
        List<Outcome> outcomes = LineJournalMonitor.collect(CreditCalculator.compute(bills, billOp, "rebuild", null));
        if (!LineJournalMonitor.isSimulate()) {
            CreditCalculator.save(outcomes);
        }
        return CreditCalculator.resultMaps(outcomes);
    }
}
