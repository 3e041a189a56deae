/*
 * Typed read-only view over one ccm_journal row; each getter reads the named field from the
 * wrapped row on every call, so later changes to the row show through.
 */
package kd.scmc.ccm.business.journal;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.dimension.DimensionValue;

/**
 * 信用流水，即一行 ccm_journal。
 */
public class Journal {
    private final DynamicObject row;

    public Journal(DynamicObject row) {
        this.row = row;
    }

    public DynamicObject getRow() { return row; }

    public Object getOrg() { return row.get("org"); }

    /**
     * Returns a new wrapper on each call, so compare the inner values rather than the wrappers.
     */
    public DimensionValue getDimensionValue() { return new DimensionValue(row.get("dimensionvalue")); }

    public String getOriginalUnit() { return row.getString("originalunit"); }

    public BigDecimal getOriginalAmount() { return row.getBigDecimal("originalamount"); }

    public BigDecimal getConversionRate() { return row.getBigDecimal("conversionrate"); }

    public String getUnit() { return row.getString("unit"); }

    /**
     * Amount in the scheme's unit; CreditCalculator sets it to the original amount times the
     * conversion rate.
     */
    public BigDecimal getAmount() { return row.getBigDecimal("amount"); }

    public String getDirection() { return row.getString("direction"); }

    public Object getBillId() { return row.get("billid"); }
}
