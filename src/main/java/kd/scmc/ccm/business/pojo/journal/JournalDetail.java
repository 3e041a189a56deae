/*
 * Journal view used on the microservice path; the extra getters return Journal's values under
 * names spelled like the ccm_journal field keys.
 */
package kd.scmc.ccm.business.pojo.journal;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.journal.Journal;

/**
 * 信用流水明细（微服务）。
 */
public class JournalDetail extends Journal {
    public JournalDetail(DynamicObject row) {
        super(row);
    }

    public String getOriginalunit() { return getOriginalUnit(); }

    public BigDecimal getOriginalamount() { return getOriginalAmount(); }

    public BigDecimal getConversionrate() { return getConversionRate(); }
}
