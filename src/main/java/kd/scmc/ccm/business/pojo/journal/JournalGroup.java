/*
 * Microservice journal group holding JournalDetail rows in the list as passed, without copying.
 */
package kd.scmc.ccm.business.pojo.journal;

import java.util.List;

/**
 * 流水组（微服务）。
 */
public class JournalGroup {
    private final List<JournalDetail> journals;

    public JournalGroup(List<JournalDetail> journals) {
        this.journals = journals;
    }

    public List<JournalDetail> getJournals() { return journals; }
}
