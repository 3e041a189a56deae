/*
 * Backs a credit-control debugging form. The user picks a bill entity, limited to entities listed
 * in ccm_entityconfig, and a bill, either by typing its number or from a pick list. The user also
 * picks an operation, a credit action and a scheme, then executes or simulates the credit service
 * on that one bill. An app parameter chooses between the line-based micro service with
 * LineJournalMonitor and the older CreditService with Monitor. The show methods copy what the
 * monitors collected (journals, archive snapshots, check results, extra text) into the journal,
 * archive and result entries and the baseinfo and otherinfo fields. Each run resets
 * lastHasCheckError and lastCheckErrMsg, the evaluate and notify methods set them from error
 * results, and itemClick reads them afterwards to write a success or failure record to the
 * platform operation log.
 */
package kd.scmc.ccm.formplugin.dev;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.OperationTypeCache;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.OpBizRuleSetServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scmc.ccm.business.CreditServiceFactory;
import kd.scmc.ccm.business.journal.Journal;
import kd.scmc.ccm.business.monitor.IDebugDetail;
import kd.scmc.ccm.business.monitor.IDebugInfo;
import kd.scmc.ccm.business.monitor.LineDebugDetail;
import kd.scmc.ccm.business.monitor.LineJournalMonitor;
import kd.scmc.ccm.business.monitor.Monitor;
import kd.scmc.ccm.business.pojo.CheckResult;
import kd.scmc.ccm.business.pojo.journal.JournalDetail;
import kd.scmc.ccm.business.pojo.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.scheme.SchemeReader;
import kd.scmc.ccm.business.service.CreditService;
import kd.scmc.ccm.business.service.archive.ArchiveCollection;
import kd.scmc.ccm.business.service.archive.CreditArchive;
import kd.scmc.ccm.common.helper.CcmAppParamHelper;
import kd.scmc.ccm.common.util.CcmCacheUtil;
import kd.scmc.ccm.mservice.CreditControlServiceImpl;

/**
 * 日志跟踪界面插件。
 */
public class DebugEdit extends AbstractFormPlugin {
    /**
     * Used only when writing the operation log fails, so that failure reaches the application log
     * instead of the user.
     */
    private static final Log logger = LogFactory.getLog(DebugEdit.class);
    /**
     * Business app id stamped on every operation log record written by writeOpLog.
     */
    private static final String CCM_APPID = "ccm";
    // 记录最近一次执行是否出现错误检查结果。
    private boolean lastHasCheckError = false;
    /**
     * Error text of the last run, one "billno: message" line per failing result; null whenever
     * lastHasCheckError is false, since both are reset together at the start of each invoke
     * method.
     */
    private String lastCheckErrMsg = null;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 点击事件。
        addClickListeners("billno");
        addClickListeners("monitor");
        // 单据类型。
        BasedataEdit entityF7 = (BasedataEdit) getControl("entitykey");
        // Before the entity picker opens, its list is narrowed to the ids found in
        // ccm_entityconfig, so only entities configured there can be chosen; an empty table gives
        // the in-filter an empty set.
        entityF7.addBeforeF7SelectListener(listener -> {
            ListShowParameter lsp = (ListShowParameter) listener.getFormShowParameter();
            DynamicObjectCollection configs = QueryServiceHelper.query("ccm_entityconfig", "id", null);
            Set<String> entityKeys = configs.stream().map(config -> config.getString("id"))
                .collect(Collectors.toSet());
            lsp.getListFilterParameter().setFilter(new QFilter("id", "in", entityKeys));
        });
        // 工具栏点击事件。
        addItemClickListeners("toolbarap");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        // Execute runs the chosen credit action with simulate false and always leaves one
        // operation-log record: failure when the run threw or produced error results, success
        // otherwise.
        if ("bar_execute".equals(key)) {
            // The three entries are emptied first so rows from an earlier run never mix with this
            // one; the line-based path also fills them during a real run.
            this.getModel().deleteEntryData("journalentry");
            this.getModel().deleteEntryData("archiveentry");
            this.getModel().deleteEntryData("resultentry");
            try {
                if (CcmAppParamHelper.useNewCreditCtl()) {
                    invokeLineCreditService(false);
                } else {
                    invokeCreditService(false);
                }
                // The flags are read only after the invoke method returns, because it resets them
                // at its start and sets them while evaluating results.
                if (this.lastHasCheckError) {
                    writeOpLog(false, this.lastCheckErrMsg);
                } else {
                    writeOpLog(true, null);
                }
            } catch (RuntimeException ex) {
                // A runtime failure is logged as a failed run with its message and then rethrown,
                // so the form still reports the error.
                writeOpLog(false, ex.getMessage());
                throw ex;
            }
        } else if ("bar_simulate".equals(key)) {
            // Simulate clears the entries, runs the action with debug collection on and writes no
            // operation-log record.
            simulate();
        }
    }
    /**
     * 模拟执行。
     */
    private void simulate() {
        this.getModel().deleteEntryData("journalentry");
        this.getModel().deleteEntryData("archiveentry");
        this.getModel().deleteEntryData("resultentry");
        // The line-based path renders its own debug output and notification inside
        // invokeLineCreditService, so nothing below applies to it.
        if (CcmAppParamHelper.useNewCreditCtl()) {
            invokeLineCreditService(true);
            return;
        }
        invokeCreditService(true); // 调用
        // Monitor.getAll is read after invokeCreditService has returned and has already switched
        // debug mode back off in its finally block.
        Collection<IDebugDetail> creditDebugInfos = Monitor.getAll();
        IDebugDetail aimDebugInfo = null;
        DynamicObject scheme = (DynamicObject) this.getModel().getValue("scheme");
        // Only the first detail whose raw scheme primary key equals the scheme chosen on the form
        // (or the first detail, when no scheme is chosen) is shown; the others are ignored.
        for (IDebugDetail debugInfo : creditDebugInfos) {
            // 筛选与选定方案一致的信息
            DynamicObject rawScheme = debugInfo.getScheme().getRawScheme();
            if (scheme == null || Objects.equals(scheme.getPkValue(), rawScheme.getPkValue())) {
                aimDebugInfo = debugInfo;
                break;
            }
        }
        // 基本信息。
        StringBuilder baseInfo = new StringBuilder();
        String billOp = (String)this.getModel().getValue("billop");
        // Lists the server-side business rules bound to this entity and operation, written as
        // ServerBizOps=[...] on the first line of baseinfo.
        List<String> opBizRuleSet = OpBizRuleSetServiceHelper.getOpBizRuleSet(this.getEntitykey(), billOp);
        baseInfo.append("ServerBizOps=").append(opBizRuleSet).append('\n');
        if (aimDebugInfo == null && scheme != null) { // 没有任何跟踪信息的情况下，进行组织分析。
            // When no detail matched a chosen scheme, orgAnalysis appends both org id lists, but only if none of
            // the bill's orgs is in a non-global scheme's org list.
            this.orgAnalysis(baseInfo);
        }
        this.getModel().setValue("baseinfo", baseInfo.toString());
        // 其他分录。
        StringBuilder otherInfo = new StringBuilder();
        // With no matching detail, all three entries stay empty and otherinfo is set to an empty
        // string.
        if (aimDebugInfo != null) {
            showJournals(aimDebugInfo);
            showArchives(aimDebugInfo);
            showResults(aimDebugInfo);
            otherInfo.append(aimDebugInfo.getOtherInfo()).append('\n');
        }
        this.getModel().setValue("otherinfo", otherInfo.toString());
        // Shown for the old path whether or not a detail matched; the flags set by
        // evaluateCheckResults are not consulted here.
        this.getView().showSuccessNotification(
            ResManager.loadKDString("日志采集完成", "DebugEdit_1", "scmc-ccm-formplugin"));
    }

    /**
     * 新版微服务：调用 CreditControlServiceImpl 或重建服务，并从监控收集日志。
     */
    private void invokeLineCreditService(boolean simulate) {
        // Loads the one bill picked on the form by billid and entity; every service call below
        // receives it as a one-element array.
        String entityKey = this.getEntitykey();
        Object billId = this.getModel().getValue("billid");
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, entityKey);
        DynamicObject[] bills = new DynamicObject[] {bill};
        String creditAction = (String)this.getModel().getValue("creditaction");
        String billOp = (String)this.getModel().getValue("billop");
        // Reset before any service call so a previous run's error state cannot carry into this
        // run's log record.
        this.lastHasCheckError = false;
        this.lastCheckErrMsg = null;

        // 打开监控并在 finally 中清理。
        LineJournalMonitor.setDebugMode(Boolean.TRUE);
        // The simulate flag is handed to the monitor; in the update branch below it also decides
        // whether execUpdateAndReleaseLocks is called.
        LineJournalMonitor.setSimulate(simulate);
        List<Map<String, Object>> checkResults;
        try {
            // creditaction chooses the call: check and rebuild return their result list directly,
            // while any other value goes through updateSupLineOp and takes the list under the
            // checkResults key, or an empty list when the map is null.
            if ("check".equals(creditAction)) {
                checkResults =
                    CreditControlServiceImpl.doCreate().checkSupLineOp(bills, null, null, billOp, new HashMap<>());
            } else if ("rebuild".equals(creditAction)) {
                checkResults =
                    CreditServiceFactory.doCreateReBuildService(bills, null, null, billOp, new HashMap<>()).invokeMicroService();
            } else {
                // 其他动作统一走 updateSupLineOp
                Map<String, List> resultMap =
                    CreditControlServiceImpl.doCreate().updateSupLineOp(bills, null, null, billOp, new HashMap<>());
                checkResults = resultMap == null ? new ArrayList<>() : resultMap.get("checkResults");
                if (!simulate) {
                    // 仅真实执行时提交更新并释放锁。
                    CreditControlServiceImpl.doCreate().execUpdateAndReleaseLocks(CcmCacheUtil.getCacheKey(), new HashMap<>());
                }
            }
            // Rendering must happen inside the try, before clear() in finally empties the monitor;
            // on an exception nothing is rendered but the monitor is still cleared.
            renderLineDebugInfo(billOp);
        } finally {
            LineJournalMonitor.clear();
        }
        // Runs after the monitor is cleared and gives this path its only notification, for both
        // execute and simulate.
        notifyCheckResultErrors(checkResults);
    }

    /**
     * Copies everything LineJournalMonitor collected for the run into baseinfo, otherinfo and the
     * three entries, filtered by the chosen scheme.
     */
    private void renderLineDebugInfo(String billOp) {
        // 基本信息。
        StringBuilder baseInfo = new StringBuilder();
        List<String> opBizRuleSet = OpBizRuleSetServiceHelper.getOpBizRuleSet(this.getEntitykey(), billOp);
        baseInfo.append("ServerBizOps=").append(opBizRuleSet).append('\n');
        this.getModel().setValue("baseinfo", baseInfo.toString());
        // 按选定方案筛选（若选了方案，则只展示该方案的记录；未选方案则展示全部）。
        DynamicObject scheme = (DynamicObject)this.getModel().getValue("scheme");
        // 0 means no scheme chosen and turns the filter off. Example: with scheme 123 chosen, a
        // detail for scheme 456 or with no scheme (id 0) is skipped; with no scheme chosen, every
        // detail is shown.
        long aimSchemeId = scheme == null ? 0L : Long.parseLong(scheme.getPkValue().toString());
        // otherinfo joins the extra text of every shown detail, one per line; details whose extra
        // text is null add nothing.
        StringBuilder otherInfo = new StringBuilder();
        for (LineDebugDetail detail : LineJournalMonitor.getAll()) {
            long schemeId = detail.getScheme() == null ? 0L : detail.getScheme().getId();
            if (aimSchemeId != 0L && schemeId != aimSchemeId) {
                continue;
            }
            // Rows from all shown details go into the same entries in monitor order, so with no
            // scheme chosen one entry can hold rows of several schemes.
            showLineJournals(detail);
            showLineArchives(detail);
            showLineResults(detail);
            if (detail.getOtherInfo() != null) {
                otherInfo.append(detail.getOtherInfo()).append('\n');
            }
        }
        this.getModel().setValue("otherinfo", otherInfo.toString());
    }

    /**
     * 处理微服务返回的检查结果集：有 error 则 showError，否则 showSuccess。
     */
    private void notifyCheckResultErrors(List<Map<String, Object>> checkResults) {
        // No results at all counts as success and shows the calculation-finished message.
        if (checkResults == null || checkResults.isEmpty()) {
            this.getView().showSuccessNotification(
                ResManager.loadKDString("计算完成。", "RecalculateEdit_0", "scmc-ccm-formplugin"));
            return;
        }
        StringBuilder errMsg = new StringBuilder();
        // Only maps whose success is exactly Boolean.FALSE and whose messageType is "error" count;
        // a missing or string-valued success, or any other type, is ignored.
        for (Map<String, Object> result : checkResults) {
            Object success = result.get("success");
            Object messageType = result.get("messageType");
            if (Boolean.FALSE.equals(success) && "error".equals(messageType)) {
                Object billno = result.get("billno");
                Object message = result.get("message");
                // Example: {billno=B001, message=limit exceeded} gives the line "B001: limit
                // exceeded"; without billno the line is just the message, and a null message
                // prints as null.
                if (billno != null) {
                    errMsg.append(billno).append(": ");
                }
                errMsg.append(message).append('\n');
            }
        }
        // Errors set both run flags for itemClick's log record and appear together in one error
        // notification; otherwise the log-collection-finished message is shown.
        if (errMsg.length() > 0) {
            this.lastHasCheckError = true;
            this.lastCheckErrMsg = errMsg.toString();
            this.getView().showErrorNotification(errMsg.toString());
        } else {
            this.getView().showSuccessNotification(
                ResManager.loadKDString("日志采集完成", "DebugEdit_1", "scmc-ccm-formplugin"));
        }
    }

    /**
     * Adds one resultentry row per check result, after any rows already added for earlier details.
     */
    private void showLineResults(LineDebugDetail detail) {
        for (CheckResult result : detail.getCheckResults()) {
            int rowIndex = this.getModel().createNewEntryRow("resultentry");
            this.getModel().setValue("resultbillno", result.getBillno(), rowIndex);
            this.getModel().setValue("success", result.isSuccess(), rowIndex);
            this.getModel().setValue("messagetype", result.getMessageType(), rowIndex);
            this.getModel().setValue("message", result.getMessage(), rowIndex);
        }
    }

    private void showLineArchives(LineDebugDetail detail) {
        // Each archive collection is a map of archives; every archive becomes one archiveentry row
        // with quota, oldbalance and balance copied as they stand, and a null dimension value
        // leaves the dimension cell empty.
        for (ArchiveCollection archives : detail.getArchiveCollections()) {
            for (CreditArchive archive : archives.values()) {
                int rowIndex = this.getModel().createNewEntryRow("archiveentry");
                this.getModel().setValue("archiveid", archive.getId(), rowIndex);
                this.getModel().setValue("archivedimensionvalue",
                    archive.getDimensionValue() == null ? null : archive.getDimensionValue().getValue(), rowIndex);
                this.getModel().setValue("quota", archive.getQuota(), rowIndex);
                this.getModel().setValue("oldbalance", archive.getOldBalance(), rowIndex);
                this.getModel().setValue("balance", archive.getBalance(), rowIndex);
            }
        }
    }

    private void showLineJournals(LineDebugDetail detail) {
        for (JournalGroup group : detail.getJournalGroups()) {
            // Groups without a journal list are skipped rather than failing; every journal
            // otherwise becomes one journalentry row.
            if (group.getJournals() == null) {
                continue;
            }
            for (JournalDetail journal : group.getJournals()) {
                int rowIndex = this.getModel().createNewEntryRow("journalentry");
                this.getModel().setValue("journalorg", journal.getOrg(), rowIndex);
                this.getModel().setValue("journaldimensionvalue",
                    journal.getDimensionValue() == null ? null : journal.getDimensionValue().getValue(), rowIndex);
                this.getModel().setValue("originalunit", journal.getOriginalunit(), rowIndex);
                this.getModel().setValue("originalamount", journal.getOriginalamount(), rowIndex);
                this.getModel().setValue("conversionrate", journal.getConversionrate(), rowIndex);
                this.getModel().setValue("unit", journal.getUnit(), rowIndex);
                this.getModel().setValue("amount", journal.getAmount(), rowIndex);
                this.getModel().setValue("direction", journal.getDirection(), rowIndex);
                this.getModel().setValue("journalbillid", journal.getBillId(), rowIndex);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        // Only the billno control reacts, and it needs an entity first because the pick list is
        // built for that entity.
        if ("billno".equals(key)) {
            // 编码。
            String entityKey = this.getEntitykey();
            if (entityKey == null || entityKey.trim().isEmpty()) {
                this.getView().showTipNotification(
                    ResManager.loadKDString("请指定单据实体。", "DebugEdit_0", "scmc-ccm-formplugin"));
                return;
            }
            // 选单界面。
            ListShowParameter lsp = ShowFormHelper.createShowListForm(entityKey, false);
            CloseCallBack closeCallBack = new CloseCallBack(this, "selectbill");// 设置回调标识
            lsp.setCloseCallBack(closeCallBack);
            this.getView().showForm(lsp);
        }
    }

    /**
     * 显示结果。
     * @param aimDebugInfo 目标调试信息。
     */
    private void showResults(IDebugDetail aimDebugInfo) {
        // Old-service counterpart of showLineResults, using the older CheckResult type but filling
        // the same resultentry fields.
        List<kd.scmc.ccm.business.check.CheckResult> checkResults = aimDebugInfo.getCheckResults();
        for (kd.scmc.ccm.business.check.CheckResult result : checkResults) {
            int rowIndex = this.getModel().createNewEntryRow("resultentry");
            this.getModel().setValue("resultbillno", result.getBillno(), rowIndex);
            this.getModel().setValue("success", result.isSuccess(), rowIndex);
            this.getModel().setValue("messagetype", result.getMessageType(), rowIndex);
            this.getModel().setValue("message", result.getMessage(), rowIndex);
        }
    }

    /**
     * 调用信用服务。
     * @param simulate 是否为模拟。
     */
    private void invokeCreditService(boolean simulate) {
        String entityKey = this.getEntitykey();
        Object billId = this.getModel().getValue("billid");
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, entityKey);
        DynamicObject[] bills = new DynamicObject[] {bill};
        String creditAction = (String)this.getModel().getValue("creditaction");
        String billOp = (String)this.getModel().getValue("billop");
        this.lastHasCheckError = false;
        this.lastCheckErrMsg = null;
        // A new CreditService per run; results stays null for rebuild or an unrecognised action,
        // which evaluateCheckResults treats as no errors.
        CreditService creditService = new CreditService();
        List<kd.scmc.ccm.business.check.CheckResult> results = null;
        try {
            // Debug mode is switched on only for simulation, so a real execute gathers no Monitor
            // details; the finally block switches it off in every case, even when a service call
            // throws.
            if (simulate) {
                Monitor.setDebugMode(Boolean.TRUE);
            }
            if ("check".equals(creditAction)) {// 检查
                results = creditService.check(bills, billOp);
            } else if ("reduce".equals(creditAction)) {// 扣减
                results = creditService.reduceBalance(bills, billOp);
            } else if ("increase".equals(creditAction)) {// 恢复
                results = creditService.increaseBalance(bills, billOp);
            } else if ("update".equals(creditAction)) {// 更新
                results = creditService.update(bills, billOp);
            } else if ("rebuild".equals(creditAction)) {// 重建
                // Rebuild reads the scheme chosen on the form by its Long primary key and returns
                // no check results.
                DynamicObject rawScheme = (DynamicObject)this.getModel().getValue("scheme");
                CreditScheme scheme = new SchemeReader().getScheme((Long)rawScheme.getPkValue());
                creditService.rebuildJournal(scheme, bills, billOp);
            }
        } finally {
            Monitor.setDebugMode(Boolean.FALSE);
        }
        // Reached only when no exception escaped the service call; an exception leaves both flags
        // at their reset values and goes on to itemClick's catch.
        evaluateCheckResults(results);
    }

    /**
     * 处理 invokeCreditService 返回的 check 结果：有 error 就记录到字段。
     */
    private void evaluateCheckResults(List<kd.scmc.ccm.business.check.CheckResult> results) {
        // Unlike notifyCheckResultErrors, this shows no notification; it only sets the flags that
        // itemClick reads.
        if (results == null || results.isEmpty()) {
            return;
        }
        StringBuilder errMsg = new StringBuilder();
        for (kd.scmc.ccm.business.check.CheckResult result : results) {
            // Null entries and non-error results are skipped; each error adds a "billno: message"
            // line, and the flags stay false when no line was added.
            if (result != null && !result.isSuccess() && "error".equals(result.getMessageType())) {
                if (result.getBillno() != null) {
                    errMsg.append(result.getBillno()).append(": ");
                }
                errMsg.append(result.getMessage()).append('\n');
            }
        }
        if (errMsg.length() > 0) {
            this.lastHasCheckError = true;
            this.lastCheckErrMsg = errMsg.toString();
        }
    }
    /**
     * 显示信用档案快照。
     * @param debugInfo 调试信息。
     */
    private void showArchives(IDebugDetail debugInfo) {
        // A null collection adds no rows; otherwise each archive becomes one archiveentry row with
        // the same fields as showLineArchives.
        kd.scmc.ccm.business.archives.ArchiveCollection archiveCollection = debugInfo.getArchiveCollection();
        if (archiveCollection != null) {
            for (kd.scmc.ccm.business.archives.CreditArchive archive : archiveCollection.values()) {
                int rowIndex = this.getModel().createNewEntryRow("archiveentry");
                this.getModel().setValue("archiveid", archive.getId(), rowIndex);
                this.getModel().setValue("archivedimensionvalue", archive.getDimensionValue().getValue(), rowIndex);
                this.getModel().setValue("quota", archive.getQuota(), rowIndex);
                this.getModel().setValue("oldbalance", archive.getOldBalance(), rowIndex);
                this.getModel().setValue("balance", archive.getBalance(), rowIndex);
            }
        }
    }
    /**
     * 显示流水。
     * @param debugInfo 调试信息。
     */
    private void showJournals(IDebugDetail debugInfo) {
        // A null group list adds no rows; every journal of every group becomes one journalentry
        // row with the same fields as showLineJournals.
        List<kd.scmc.ccm.business.journal.JournalGroup> journalGroups = debugInfo.getJournalGroups();
        if (journalGroups != null) {
            for (kd.scmc.ccm.business.journal.JournalGroup journalGroup : journalGroups) {
                for (Journal journal : journalGroup.getJournals()) {
                    int rowIndex = this.getModel().createNewEntryRow("journalentry");
                    this.getModel().setValue("journalorg", journal.getOrg(), rowIndex);
                    this.getModel().setValue("journaldimensionvalue", journal.getDimensionValue().getValue(), rowIndex);
                    this.getModel().setValue("originalunit", journal.getOriginalUnit(), rowIndex);
                    this.getModel().setValue("originalamount", journal.getOriginalAmount(), rowIndex);
                    this.getModel().setValue("conversionrate", journal.getConversionRate(), rowIndex);
                    this.getModel().setValue("unit", journal.getUnit(), rowIndex);
                    this.getModel().setValue("amount", journal.getAmount(), rowIndex);
                    this.getModel().setValue("direction", journal.getDirection(), rowIndex);
                    this.getModel().setValue("journalbillid", journal.getBillId(), rowIndex);
                }
            }
        }
    }
    /**
     * 信用组织分析。
     * @param info 分析结果输出。
     */
    private void orgAnalysis(StringBuilder info) {
        // Compares the org ids Monitor recorded for the bill with the scheme's org entry, reading
        // the id of each orgentry row.
        IDebugInfo debugInfo = Monitor.getDebugInfo();
        Collection<Long> billOrgIds = debugInfo.getOrgIds();
        DynamicObject scheme = (DynamicObject)this.getModel().getValue("scheme");
        DynamicObjectCollection orgEntry = scheme.getDynamicObjectCollection("orgentry");
        List<Long> schemeOrgIds = new ArrayList<>();
        for (DynamicObject orgRow : orgEntry) {
            schemeOrgIds.add(orgRow.getLong("id"));
        }
        boolean isInSchemeOrgScopes = false;
        // A GLOBAL org scope covers every bill org; otherwise one shared id is enough to count as
        // in scope.
        if ("GLOBAL".equals(scheme.getString("orgscope"))) {
            isInSchemeOrgScopes = true;
        } else {
            for (Long orgId : billOrgIds) {
                if (schemeOrgIds.contains(orgId)) {
                    isInSchemeOrgScopes = true;
                    break;
                }
            }
        }
        // Output appears only when out of scope. Example: bill orgs 10 and 20 against scheme ids
        // 30 give "Bill Orgs : 10,20," and "Scheme Orgs : 30," on two lines, each list ending in a
        // comma.
        if (!isInSchemeOrgScopes) {
            info.append("Bill Orgs : ");
            for (Long orgId : billOrgIds) {
                info.append(orgId).append(',');
            }
            info.append('\n').append("Scheme Orgs : ");
            for (Long orgId : schemeOrgIds) {
                info.append(orgId).append(',');
            }
            info.append('\n');
        }
    }
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        // A new entity rebuilds the operation combo from that entity's operations; with no entity
        // the combo gets an empty list.
        if ("entitykey".equals(name)) {// 实体
            List<ComboItem> opItems = this.getOpItems();
            ComboEdit billOpEdit = (ComboEdit)getControl("billop");
            billOpEdit.setComboItems(opItems);
        } else if ("billno".equals(name)) {// 单据编号
            // A typed bill number is resolved to billid only when an entity is chosen, the number
            // is not blank and exactly one bill of that entity has it.
            String entityKey = this.getEntitykey();
            if (entityKey == null) {
                return;
            }
            String billNo = (String)this.getModel().getValue("billno");
            if (StringUtils.isBlank(billNo)) {
                return;
            }
            QFilter billNoFilter = new QFilter("billno", "=", billNo);
            DynamicObjectCollection bills = QueryServiceHelper.query(entityKey, "id", billNoFilter.toArray());
            // Zero or several matches show a tip and leave billid unchanged; for example, two
            // bills sharing the number ask the user to pick from the list instead.
            if (bills.isEmpty()) {// 单据不存在
                String messageTemplate =
                    ResManager.loadKDString("编号为%s的单据不存在。", "DebugEdit_2", "scmc-ccm-formplugin");
                this.getView().showTipNotification(String.format(messageTemplate, billNo));
                return;
            }
            if (bills.size() > 1) {// 单据不唯一
                String messageTemplate = ResManager.loadKDString("编号为“%s”的单据不唯一，请打开选单界面精确指定单据。", "DebugEdit_3",
                    "scmc-ccm-formplugin");
                this.getView().showTipNotification(String.format(messageTemplate, billNo));
                return;
            }
            this.getModel().setValue("billid", bills.get(0).getLong("id"));
        }
    }
    /**
     * 获取单据操作列表。
     * @return 操作列表。
     */
    private List<ComboItem> getOpItems() {
        // Each entity-type operation becomes a combo item with its localized name map as caption
        // and its operation key as value, in metadata order; other operation types are left out.
        List<ComboItem> operationItems = new LinkedList<>();
        String entityKey = this.getEntitykey();
        if (entityKey == null) {
            return operationItems;
        }
        List<Map<String, Object>> entityOperates = EntityMetadataCache.getDataEntityOperate(entityKey);
        for (Map<String, Object> op : entityOperates) {
            String opType = (String)op.get("type");
            if (OperationTypeCache.isEntityOperation(opType)) {
                ComboItem comboItem =
                    new ComboItem(LocaleString.fromMap((Map<String, String>)op.get("name")), (String)op.get("key"));
                operationItems.add(comboItem);
            }
        }
        return operationItems;
    }

    /**
     * 写入平台操作日志，记录信用调试执行结果。
     */
    private void writeOpLog(boolean success, String errMsg) {
        // Everything sits in one try, so a logging failure only reaches the application log and
        // never changes the run's outcome or hides its exception.
        try {
            String entityKey = this.getEntitykey();
            Object billNo = this.getModel().getValue("billno");
            // Falls back to billid when no number is set, so the record still names the bill.
            if (billNo == null || StringUtils.isBlank(billNo.toString())) {
                billNo = this.getModel().getValue("billid");
            }
            String creditAction = (String)this.getModel().getValue("creditaction");
            String billOp = (String)this.getModel().getValue("billop");

            String opName = ResManager.loadKDString("信用调试-执行", "DebugEdit_4", "scmc-ccm-formplugin");
            String msg;
            if (success) {
                String template = ResManager.loadKDString("单据[{0}] 信用动作[{1}] 操作[{2}] 执行成功",
                    "DebugEdit_6", "scmc-ccm-formplugin");
                // billNo is turned into a string first because MessageFormat would otherwise group
                // a numeric billid, for example 1234567 as 1,234,567.
                msg = MessageFormat.format(template,
                    String.valueOf(billNo), creditAction, billOp);
            } else {
                String template = ResManager.loadKDString("单据[{0}] 信用动作[{1}] 操作[{2}] 执行失败：{3}",
                    "DebugEdit_7", "scmc-ccm-formplugin");
                msg = MessageFormat.format(template,
                    String.valueOf(billNo), creditAction, billOp, errMsg == null ? "" : errMsg);
            }

            // 通过平台日志服务写入操作日志。
            AppLogInfo logInfo = new AppLogInfo();
            logInfo.setUserID(RequestContext.get().getCurrUserId());
            logInfo.setBizAppID(CCM_APPID);
            logInfo.setBizObjID(entityKey);
            logInfo.setOrgID(RequestContext.get().getOrgId());
            logInfo.setOpTime(TimeServiceHelper.now());
            logInfo.setClientType(RequestContext.get().getClient());
            logInfo.setClientIP(RequestContext.get().getLoginIP());
            logInfo.setOpName(opName);
            logInfo.setOpDescription(msg);
            // Status is "1" for success and "0" for failure.
            logInfo.setStatus(success ? "1" : "0");
            ILogService logService = ServiceFactory.getService(ILogService.class);
            // Sent as a batch of one record through the platform log service.
            logService.addBatchLog(Collections.singletonList(logInfo));
        } catch (Exception e) {
            // 记录失败不影响主流程；打到应用日志便于排查。
            logger.error("记录信用调试上机操作日志时发生错误。", e);
        }
    }

    /**
     * 获得单据实体。
     * @return 单据实体。
     */
    private String getEntitykey() {
        // The entitykey field holds a base data object whose String primary key is returned; null
        // when no entity is chosen, which callers check before querying.
        DynamicObject entity = (DynamicObject)this.getModel().getValue("entitykey");
        if (entity != null) {
            return (String)entity.getPkValue();
        }
        return null;
    }
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Handles only the pick list opened from billno; any other return data type or an empty
        // selection changes nothing.
        if ("selectbill".equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (returnData instanceof ListSelectedRowCollection) {
                ListSelectedRowCollection listData = (ListSelectedRowCollection)returnData;
                Object[] primaryKeyValues = listData.getPrimaryKeyValues();
                // Only the first selected row is used: its primary key becomes billid and its bill
                // number is copied into billno.
                if (primaryKeyValues.length > 0) {// 单据id
                    this.getModel().setValue("billid", primaryKeyValues[0]);
                    this.getModel().setValue("billno", listData.get(0).getBillNo());
                }
            }
        }
    }
}
