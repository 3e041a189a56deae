/*
 * Computes credit outcomes for bills and persists them for CreditService, ReBuildService and
 * CreditControlServiceImpl. compute pairs each bill with each scheme covering its org, finds the
 * archive for the bill's dimension value, nets that archive's saved journals, builds new journal
 * rows, and derives the new balance and a pass or fail result without writing anything. save later
 * deletes dropped journals and saves the new rows with the archive balance, but only when every
 * outcome passed. Between the two, callers may replace a result, which lets lock failures block
 * saving.
 */
package kd.scmc.ccm.business.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ccm.business.dimension.DimensionValue;
import kd.scmc.ccm.business.pojo.CheckResult;
import kd.scmc.ccm.business.pojo.journal.JournalDetail;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.scheme.SchemeReader;
import kd.scmc.ccm.business.service.archive.CreditArchive;

/**
 * 信用计算：两个信用服务共用，各自包装结果。
 */
public final class CreditCalculator {
    private static final String JOURNAL = "ccm_journal";
    private static final String ARCHIVE = "ccm_archive";
    /**
     * Journal directions: reduce occupies credit and increase releases it; see occupation.
     */
    private static final String REDUCE = "reduce";
    private static final String INCREASE = "increase";

    /**
     * 计算：每张单据 × 每个控制它的方案（only 为空时全部方案）；没有档案的跳过。
     */
    public static List<Outcome> compute(DynamicObject[] bills, String billOp, String action, CreditScheme only) {
        // With no scheme given, every scheme is read once per call and tried for each bill.
        List<CreditScheme> schemes = only == null ? new SchemeReader().getSchemes() : Collections.singletonList(only);
        List<Outcome> outcomes = new ArrayList<>();
        for (DynamicObject bill : bills) {
            for (CreditScheme scheme : schemes) {
                // Outcomes come out bill by bill in scheme order; a bill with no covering scheme
                // or no archive adds none, so results do not line up one to one with bills.
                Outcome outcome = scheme.covers(bill.get("org")) ? compute(bill, billOp, action, scheme) : null;
                if (outcome != null) {
                    outcomes.add(outcome);
                }
            }
        }
        return outcomes;
    }

    private static Outcome compute(DynamicObject bill, String billOp, String action, CreditScheme scheme) {
        DynamicObject rawScheme = scheme.getRawScheme();
        // The scheme names the bill field that is its control dimension, and that field's value
        // selects the archive.
        Object dimension = bill.get(rawScheme.getString("dimension"));
        DynamicObjectCollection archives = QueryServiceHelper.query(ARCHIVE, "id,quota,balance", new QFilter[] {
            new QFilter("scheme", "=", scheme.getId()), new QFilter("dimensionvalue", "=", dimension)});
        if (archives.isEmpty()) {
            return null;
        }
        // When several archives match, only the first one is used.
        DynamicObject archive = archives.get(0);
        // What the archive's saved journals occupy, and the part of it that this bill's occupy.
        BigDecimal archiveNet = BigDecimal.ZERO;
        BigDecimal billNet = BigDecimal.ZERO;
        List<Object> billJournalIds = new ArrayList<>();
        // Reads every journal of the archive, not only this bill's, because a rebuild needs the
        // archive-wide net.
        for (DynamicObject journal : QueryServiceHelper.query(JOURNAL, "id,billid,direction,amount",
            new QFilter("archive", "=", archive.getPkValue()).toArray())) {
            BigDecimal occupied = occupation(journal.getString("direction"), journal.getBigDecimal("amount"));
            archiveNet = archiveNet.add(occupied);
            // Compares both sides as strings, so a Long key and a string billid can still match.
            if (String.valueOf(bill.getPkValue()).equals(journal.getString("billid"))) {
                billNet = billNet.add(occupied);
                billJournalIds.add(journal.getPkValue());
            }
        }
        String unit = rawScheme.getString("currency");
        List<JournalDetail> journals = new ArrayList<>();
        // An update first releases what the bill occupies so far, in the scheme's unit.
        if ("update".equals(action) && billNet.signum() != 0) {
            // The release row carries billNet in the scheme unit at rate 1, so its occupation is
            // -billNet and cancels the bill's saved net; for example, a saved net of 4000 gives an
            // increase row of 4000.
            journals.add(journal(bill, scheme, archive, unit, billNet, BigDecimal.ONE, INCREASE));
        }
        String billUnit = bill.getString("currency");
        // When the currency matches the scheme's, the rate is 1; otherwise the bill's exchange
        // rate applies, so 200 USD at rate 7 into a CNY scheme gives an amount of 1400.
        BigDecimal rate = unit.equals(billUnit) ? BigDecimal.ONE : bill.getBigDecimal("exchangerate");
        // Only the increase action releases; every other action occupies the bill amount.
        journals.add(journal(bill, scheme, archive, billUnit, bill.getBigDecimal("amount"), rate,
            INCREASE.equals(action) ? INCREASE : REDUCE));
        // Net of the new rows only; an update with a saved net of 4000 and an amount of 2000 gives
        // -4000 + 2000 = -2000.
        BigDecimal occupied = BigDecimal.ZERO;
        for (JournalDetail journal : journals) {
            occupied = occupied.add(occupation(journal.getDirection(), journal.getAmount()));
        }
        BigDecimal quota = archive.getBigDecimal("quota");
        BigDecimal before = archive.getBigDecimal("balance");
        // Worked rebuild: quota 10000, archive net 4000 that is all this bill's, and a new
        // occupation of 2000 give 10000 - (4000 - 4000 + 2000) = 8000; other actions subtract
        // occupied from the balance read.
        boolean rebuild = "rebuild".equals(action);
        // A rebuild drops the bill's saved journals and recomputes the balance from the quota.
        BigDecimal after = rebuild ? quota.subtract(archiveNet.subtract(billNet).add(occupied))
            : before.subtract(occupied);
        String billno = bill.getString("billno");
        CheckResult result;
        // Fails only when this call adds net occupation and pushes the balance below zero, so
        // rebuilds and net releases always pass; for example, a balance of 1000 with an occupation
        // of 1400 ends at -400 and fails.
        if (!rebuild && occupied.signum() > 0 && after.signum() < 0) {
            String message = ResManager.loadKDString("信用方案“%1$s”的余额不足：余额%2$s，本单占用%3$s。",
                "CreditCalculator_0", "scmc-ccm-business");
            // The message shows the balance before and the occupation, not the shortfall.
            result = new CheckResult(billno, false, "error",
                String.format(message, rawScheme.getString("name"), before, occupied));
        } else {
            result = new CheckResult(billno, true, "info",
                ResManager.loadKDString("信用检查通过。", "CreditCalculator_1", "scmc-ccm-business"));
        }
        CreditArchive snapshot = new CreditArchive(archive.getLong("id"), new DimensionValue(dimension), quota, before,
            after);
        // Only a rebuild lists the bill's saved journal ids for deletion.
        return new Outcome(scheme, snapshot, journals, rebuild ? billJournalIds : Collections.emptyList(),
            "op=" + billOp + ", dimension=" + dimension, result);
    }

    /**
     * Builds an unsaved ccm_journal row whose amount is always converted into the scheme's
     * currency, whatever the original unit.
     */
    private static JournalDetail journal(DynamicObject bill, CreditScheme scheme, DynamicObject archive,
        String originalUnit, BigDecimal originalAmount, BigDecimal rate, String direction) {
        DynamicObject row = new DynamicObject(JOURNAL);
        row.set("scheme", scheme.getId());
        row.set("archive", archive.getPkValue());
        row.set("billid", bill.getPkValue());
        row.set("org", bill.get("org"));
        row.set("dimensionvalue", archive.get("dimensionvalue"));
        row.set("originalunit", originalUnit);
        row.set("originalamount", originalAmount);
        row.set("conversionrate", rate);
        row.set("unit", scheme.getRawScheme().getString("currency"));
        row.set("amount", originalAmount.multiply(rate));
        row.set("direction", direction);
        return new JournalDetail(row);
    }

    /**
     * Signed occupation: reduce counts as positive and any other direction as negative, so
     * increase 500 gives -500.
     */
    private static BigDecimal occupation(String direction, BigDecimal amount) {
        return REDUCE.equals(direction) ? amount : amount.negate();
    }

    /**
     * 保存；任一结果失败则什么都不保存。
     */
    public static void save(List<Outcome> outcomes) {
        // All or nothing: one failed result blocks every outcome, and an empty list saves nothing.
        if (failed(outcomes)) {
            return;
        }
        for (Outcome outcome : outcomes) {
            Long archiveId = outcome.getArchive().getId();
            if (!outcome.getDroppedJournalIds().isEmpty()) {
                BusinessDataServiceHelper.delete(JOURNAL, new QFilter("id", "in", outcome.getDroppedJournalIds()).toArray());
            }
            List<DynamicObject> rows = outcome.getJournals().stream().map(JournalDetail::getRow)
                .collect(Collectors.toList());
            // Reloads the archive and writes the balance computed in compute, overwriting the
            // stored value rather than adding a delta.
            DynamicObject archive = BusinessDataServiceHelper.loadSingle(archiveId, ARCHIVE);
            archive.set("balance", outcome.getArchive().getBalance());
            rows.add(archive);
            // The new journal rows and the archive go into one save call per outcome.
            BusinessDataServiceHelper.save(rows.toArray(new DynamicObject[0]));
        }
    }

    public static List<Map<String, Object>> resultMaps(List<Outcome> outcomes) {
        return outcomes.stream().map(outcome -> outcome.getResult().toMap()).collect(Collectors.toList());
    }

    public static boolean failed(List<Outcome> outcomes) {
        return outcomes.stream().anyMatch(outcome -> !outcome.getResult().isSuccess());
    }

    /**
     * 单据在一个方案下的结果。
     */
    public static class Outcome {
        private final CreditScheme scheme;
        private final CreditArchive archive;
        private final List<JournalDetail> journals;
        private final List<Object> droppedJournalIds;
        private final String otherInfo;
        /**
         * Not final, so setResult can turn a passing outcome into a failure before save checks it.
         */
        private CheckResult result;

        Outcome(CreditScheme scheme, CreditArchive archive, List<JournalDetail> journals,
            List<Object> droppedJournalIds, String otherInfo, CheckResult result) {
            this.scheme = scheme;
            this.archive = archive;
            this.journals = journals;
            this.droppedJournalIds = droppedJournalIds;
            this.otherInfo = otherInfo;
            this.result = result;
        }

        public CreditScheme getScheme() { return scheme; }

        public CreditArchive getArchive() { return archive; }

        public List<JournalDetail> getJournals() { return journals; }

        public List<Object> getDroppedJournalIds() { return droppedJournalIds; }

        public String getOtherInfo() { return otherInfo; }

        public CheckResult getResult() { return result; }

        public void setResult(CheckResult result) { this.result = result; }
    }
}
