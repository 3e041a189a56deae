/*
 * Drives the ccm_debug form through FormClient with scripted commands, then checks the printed
 * output and the balances and journal counts left in Store. Each run reloads the data and sets
 * usenewcreditctl: false for the CreditService tests and true for the microservice tests. The
 * assertions show archive 11 at balance 8000, shared by bills 1001 and 1003, and archive 12 at
 * 1000 for bill 1002, whose 200 USD at rate 7 occupies 1400.
 */
package kd.scmc.ccm.formplugin.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ccm.business.service.CreditCalculator;
import kd.scmc.ccm.common.util.CcmCacheUtil;
import standin.Form;
import standin.FormClient;
import standin.Store;

public class DebugEditTest {
    private static final String ENTITY = "f7 entitykey\nselect sm_salorder\n";

    /**
     * Reloads Store so every call starts from the same rows, and captures stdout as UTF-8,
     * restoring it even when the form throws.
     */
    private static String run(boolean newCreditCtl, String commands) throws Exception {
        Store.load("stubs/data.json");
        Store.row("bos_appparam", "ccm").put("usenewcreditctl", newCreditCtl);
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            FormClient.run(new Form("ccm_debug"), new BufferedReader(new StringReader(commands)));
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    // Picks the bill, operation submit and scheme 1, then runs each action through the toolbar item.
    private static String bill(long billId, String item, String... actions) {
        String commands = ENTITY + "click billno\nselect " + billId + "\nset billop submit\nset scheme 1\n";
        for (String action : actions) {
            // A show after each action prints the form state, so one output holds every step.
            commands += "set creditaction " + action + "\nitem " + item + "\nshow\n";
        }
        return commands;
    }

    private static String balance(long archiveId) {
        return BusinessDataServiceHelper.loadSingle(archiveId, "ccm_archive").getBigDecimal("balance").toString();
    }

    private static int journals(long billId) {
        return QueryServiceHelper.query("ccm_journal", "id", new QFilter("billid", "=", billId).toArray()).size();
    }

    @Test
    public void opensFormPicksConfiguredEntityAndListsItsOperations() throws Exception {
        // bd_material is not in the entity list, so only sm_salorder gets picked.
        String out = run(false, "show\nf7 entitykey\nselect bd_material\nselect sm_salorder\nshow\n");
        assertTrue(out.contains("creditaction items: check=检查, reduce=扣减"));
        assertTrue(out.contains("error: the list has no row bd_material"));
        assertTrue(out.contains("billop items: save=保存, submit=提交, audit=审核\n"));
    }

    @Test
    public void typedBillNumberSetsBillId() throws Exception {
        assertTrue(run(false, "set billno SO-001\nshow\n").contains("billid = null"));
        // Bills 1002 and 1003 both carry SO-002, so that number is reported as not unique, while
        // SO-001 resolves to bill 1001.
        String out = run(false, ENTITY + "set billno SO-404\nset billno SO-002\nshow\nset billno SO-001\nshow\n");
        assertTrue(out.contains("tip: 编号为SO-404的单据不存在。\n"));
        assertTrue(out.contains("tip: 编号为“SO-002”的单据不唯一"));
        assertTrue(out.contains("billid = null") && out.contains("billid = 1001"));
    }

    @Test
    public void billListSetsBillIdAndNumber() throws Exception {
        assertTrue(run(false, "click billno\n").contains("tip: 请指定单据实体。"));
        assertTrue(run(false, ENTITY + "click billno\nselect 1003\nshow\n").contains("billno = SO-002\nbillid = 1003"));
    }

    @Test
    public void legacyExecuteSavesOrRefusesAndLogs() throws Exception {
        // One reduce adds one journal row, so a count of 2 means bill 1001 already had one saved;
        // 8000 - 6000 gives its occupation of 2000.
        assertTrue(run(false, bill(1001, "bar_execute", "reduce")).contains("oplog: status=1"));
        assertEquals("6000", balance(11));
        assertEquals(2, journals(1001));
        // Bill 1002 needs 1400 against a balance of 1000, so save writes nothing.
        String out = run(false, bill(1002, "bar_execute", "reduce"));
        assertTrue(out.contains("oplog: status=0") && out.contains("执行失败：SO-002: 信用方案“客户信用”的余额不足"));
        assertEquals("1000", balance(12));
        assertEquals(0, journals(1002));
        // An unknown bill id must end in an error and a failed log.
        out = run(false, ENTITY + "set billid 9999\nset creditaction check\nitem bar_execute\n");
        assertTrue(out.contains("oplog: status=0") && out.contains("\nerror: "));
    }

    @Test
    public void legacyUpdateNetsAndRebuildRecomputes() throws Exception {
        // The update releases the bill's saved net of 4000 and occupies 2000, so 6000 + 4000 -
        // 2000 = 8000, and adds a release row and a reduce row to the 2 existing rows.
        run(false, bill(1001, "bar_execute", "reduce", "update"));
        assertEquals("8000", balance(11));
        assertEquals(4, journals(1001));
        // The rebuild deletes the bill's 2 saved rows and writes one, counting the bill only once,
        // which brings the balance back to 8000.
        run(false, bill(1001, "bar_execute", "reduce", "rebuild"));
        assertEquals("8000", balance(11));
        assertEquals(1, journals(1001));
        // The increase releases 2000: 8000 + 2000.
        run(false, bill(1001, "bar_execute", "increase"));
        assertEquals("10000", balance(11));
    }

    @Test
    public void legacySimulateShowsChosenSchemeAndSavesNothing() throws Exception {
        // Scheme 1 shows 200 USD at rate 7 as 1400 and a balance of 1000 - 1400 = -400; scheme 2
        // then runs, and the org lines list bill org 100 and scheme org 200.
        String out = run(false, bill(1002, "bar_simulate", "check") + "set scheme 2\nitem bar_simulate\nshow\n");
        assertTrue(out.contains("success: 日志采集完成"));
        assertTrue(out.contains("baseinfo = ServerBizOps=[ccm_creditcheck]\n\notherinfo = op=submit, dimension=C002"));
        assertTrue(out.contains("originalunit=USD, originalamount=200, conversionrate=7, unit=CNY, amount=1400"));
        assertTrue(out.contains("archiveid=12, archivedimensionvalue=C002, quota=1000, oldbalance=1000, balance=-400"));
        assertTrue(out.contains("Bill Orgs : 100,\nScheme Orgs : 200,\n"));
        assertEquals("1000", balance(12));
        // With the scheme cleared, the check still reaches an outcome, as its other info shows.
        out = run(false, bill(1002, "bar_simulate") + "set scheme\nset creditaction check\nitem bar_simulate\nshow\n");
        assertTrue(out.contains("otherinfo = op=submit"));
    }

    @Test
    public void lineExecuteCommitsAndLogs() throws Exception {
        String out = run(true, bill(1002, "bar_execute", "check"));
        assertTrue(out.contains("error: SO-002: 信用方案“客户信用”的余额不足") && out.contains("oplog: status=0"));
        // Update: 8000 - 500 = 7500 is saved and nothing stays cached, so archive 11 is free.
        out = run(true, bill(1003, "bar_execute", "update"));
        assertTrue(out.contains("success: 日志采集完成\noplog: status=1"));
        assertTrue(out.contains("oldbalance=8000, balance=7500"));
        assertEquals("7500", balance(11));
        assertFalse(CcmCacheUtil.isLockedByOther(11L, ""));
        run(true, bill(1001, "bar_execute", "rebuild"));
        assertEquals("8000", balance(11));
        assertEquals(1, journals(1001));
    }

    @Test
    public void lineSimulateFiltersBySchemeAndSavesNothing() throws Exception {
        // The simulated reduce shows the computed 7500 while 8000 stays stored and nothing is
        // cached.
        String out = run(true, bill(1003, "bar_simulate", "reduce") + "set scheme 2\nitem bar_simulate\nshow\n");
        assertTrue(out.contains("oldbalance=8000, balance=7500") && out.contains("otherinfo = \n"));
        out = run(true, bill(1003, "bar_simulate") + "set scheme\nitem bar_simulate\nshow\n");
        assertTrue(out.contains("balance=7500"));
        assertEquals("8000", balance(11));
        assertFalse(CcmCacheUtil.isLockedByOther(11L, ""));
    }

    @Test
    public void lockedArchiveAndFailedUpdateCommitNothing() throws Exception {
        // Loads the data so the direct compute below can read bill 1001.
        run(true, "");
        DynamicObject[] bills = {BusinessDataServiceHelper.loadSingle(1001L, "sm_salorder")};
        // Caches bill 1001's update under another key, which locks archive 11 for bill 1003.
        CcmCacheUtil.put("other", CreditCalculator.compute(bills, "submit", "update", null));
        String out = run(true, bill(1003, "bar_execute", "update"));
        // Removed right away, since the static cache would otherwise keep archive 11 locked in
        // later tests.
        CcmCacheUtil.remove("other");
        assertTrue(out.contains("error: SO-002: 信用档案正被其他操作占用"));
        assertEquals("8000", balance(11));
        // Bill 1002 fails on balance, so neither a save nor a cache entry happens.
        assertTrue(run(true, bill(1002, "bar_execute", "update")).contains("oplog: status=0"));
        assertEquals("1000", balance(12));
        assertEquals(0, journals(1002));
        assertFalse(CcmCacheUtil.isLockedByOther(12L, ""));
    }
}
