/*
 * Runs the calculator for the CreditService path with a fixed action per public method, hands the
 * outcomes to Monitor, and saves them unless the thread is in debug mode or the action is a check.
 * Results follow outcome order, one per covered bill and scheme.
 */
package kd.scmc.ccm.business.service;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.monitor.Monitor;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.service.CreditCalculator.Outcome;

/**
 * 信用服务：在调试模式下只计算不保存。
 */
public class CreditService {
    public List<CheckResult> check(DynamicObject[] bills, String billOp) {
        return run(bills, billOp, "check", null);
    }

    public List<CheckResult> reduceBalance(DynamicObject[] bills, String billOp) {
        return run(bills, billOp, "reduce", null);
    }

    public List<CheckResult> increaseBalance(DynamicObject[] bills, String billOp) {
        return run(bills, billOp, "increase", null);
    }

    public List<CheckResult> update(DynamicObject[] bills, String billOp) {
        return run(bills, billOp, "update", null);
    }

    /**
     * Limits the run to the given scheme and discards the results.
     */
    public void rebuildJournal(CreditScheme scheme, DynamicObject[] bills, String billOp) {
        run(bills, billOp, "rebuild", scheme);
    }

    private List<CheckResult> run(DynamicObject[] bills, String billOp, String action, CreditScheme scheme) {
        List<Outcome> outcomes = CreditCalculator.compute(bills, billOp, action, scheme);
        // Runs before the save decision; in debug mode it records the outcomes and the save below
        // is skipped.
        Monitor.collect(bills, outcomes);
        if (!Monitor.isDebugMode() && !"check".equals(action)) {
            CreditCalculator.save(outcomes);
        }
        return outcomes.stream().<CheckResult>map(Outcome::getResult).collect(Collectors.toList());
    }
}
