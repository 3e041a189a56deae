/*
 * Immutable snapshot of one credit archive around a computation: its quota, the balance read
 * before and the balance computed after, plus the dimension value it was matched on.
 */
package kd.scmc.ccm.business.archives;

import java.math.BigDecimal;

import kd.scmc.ccm.business.dimension.DimensionValue;

/**
 * 信用档案快照：执行前后的余额。
 */
public class CreditArchive {
    private final Long id;
    private final DimensionValue dimensionValue;
    private final BigDecimal quota;
    /**
     * Balance as read from the archive before this bill's new journals were applied.
     */
    private final BigDecimal oldBalance;
    /**
     * Balance after applying them; CreditCalculator.save writes this value to the archive.
     */
    private final BigDecimal balance;

    public CreditArchive(Long id, DimensionValue dimensionValue, BigDecimal quota, BigDecimal oldBalance,
        BigDecimal balance) {
        this.id = id;
        this.dimensionValue = dimensionValue;
        this.quota = quota;
        this.oldBalance = oldBalance;
        this.balance = balance;
    }

    public Long getId() { return id; }

    public DimensionValue getDimensionValue() { return dimensionValue; }

    public BigDecimal getQuota() { return quota; }

    public BigDecimal getOldBalance() { return oldBalance; }

    public BigDecimal getBalance() { return balance; }
}
