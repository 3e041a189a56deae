/*
 * Adapts one calculator outcome to IDebugDetail for the CreditService debug view; each getter
 * rebuilds its collection from the outcome on every call, and every collection holds exactly one
 * element.
 */
package kd.scmc.ccm.business.monitor;

import java.util.Collections;
import java.util.List;

import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.service.CreditCalculator.Outcome;

/**
 * 调试信息（信用服务）。
 */
public class DebugDetail implements IDebugDetail {
    private final Outcome outcome;

    public DebugDetail(Outcome outcome) {
        this.outcome = outcome;
    }

    @Override
    public CreditScheme getScheme() { return outcome.getScheme(); }

    @Override
    public List<JournalGroup> getJournalGroups() {
        // Outcome journals are JournalDetail, which extends Journal, so they fit the group's
        // wildcard list.
        return Collections.singletonList(new JournalGroup(outcome.getJournals()));
    }

    @Override
    public ArchiveCollection getArchiveCollection() {
        ArchiveCollection archives = new ArchiveCollection();
        // Keyed by archive id, so the collection has exactly one entry.
        archives.put(outcome.getArchive().getId(), outcome.getArchive());
        return archives;
    }

    @Override
    public List<CheckResult> getCheckResults() { return Collections.singletonList(outcome.getResult()); }

    @Override
    public String getOtherInfo() { return outcome.getOtherInfo(); }
}
