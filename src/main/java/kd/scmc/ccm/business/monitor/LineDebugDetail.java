/*
 * Same view of one calculator outcome as DebugDetail, but typed with the microservice classes and
 * not implementing IDebugDetail; LineJournalMonitor collects these.
 */
package kd.scmc.ccm.business.monitor;

import java.util.Collections;
import java.util.List;

import kd.scmc.ccm.business.pojo.CheckResult;
import kd.scmc.ccm.business.pojo.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.service.CreditCalculator.Outcome;
import kd.scmc.ccm.business.service.archive.ArchiveCollection;

/**
 * 调试信息（微服务）。
 */
public class LineDebugDetail {
    private final Outcome outcome;

    public LineDebugDetail(Outcome outcome) {
        this.outcome = outcome;
    }

    public CreditScheme getScheme() { return outcome.getScheme(); }

    /**
     * Outcome journals are already JournalDetail, matching this group's list type.
     */
    public List<JournalGroup> getJournalGroups() {
        return Collections.singletonList(new JournalGroup(outcome.getJournals()));
    }

    /**
     * Unlike DebugDetail, archives come as a list of collections: here one collection holding the
     * outcome's single archive under its id.
     */
    public List<ArchiveCollection> getArchiveCollections() {
        ArchiveCollection archives = new ArchiveCollection();
        archives.put(outcome.getArchive().getId(), outcome.getArchive());
        return Collections.singletonList(archives);
    }

    public List<CheckResult> getCheckResults() { return Collections.singletonList(outcome.getResult()); }

    public String getOtherInfo() { return outcome.getOtherInfo(); }
}
