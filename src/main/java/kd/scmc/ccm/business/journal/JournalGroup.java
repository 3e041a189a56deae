/*
 * Holds a list of journals of any Journal subtype; the list is kept as passed, not copied.
 */
package kd.scmc.ccm.business.journal;

import java.util.List;

/**
 * 流水组。
 */
public class JournalGroup {
    private final List<? extends Journal> journals;

    public JournalGroup(List<? extends Journal> journals) {
        this.journals = journals;
    }

    public List<? extends Journal> getJournals() { return journals; }
}
