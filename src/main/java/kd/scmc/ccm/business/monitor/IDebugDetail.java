/*
 * Contract that Monitor hands out for debug display; DebugDetail is the implementation here, built
 * from one calculator outcome.
 */
package kd.scmc.ccm.business.monitor;

import java.util.List;

import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.CreditScheme;

/**
 * 调试信息：一张单据在一个方案下的流水、档案和检查结果。
 */
public interface IDebugDetail {
    CreditScheme getScheme();

    List<JournalGroup> getJournalGroups();

    ArchiveCollection getArchiveCollection();

    List<CheckResult> getCheckResults();

    /**
     * Free text; CreditCalculator fills it with the operation key and the dimension value.
     */
    String getOtherInfo();
}
