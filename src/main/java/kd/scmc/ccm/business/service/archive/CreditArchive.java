/*
 * Microservice-typed archive snapshot; it adds nothing to the base snapshot, so both share the
 * same fields and getters.
 */
package kd.scmc.ccm.business.service.archive;

import java.math.BigDecimal;

import kd.scmc.ccm.business.dimension.DimensionValue;

/**
 * 信用档案快照（微服务）。
 */
public class CreditArchive extends kd.scmc.ccm.business.archives.CreditArchive {
    public CreditArchive(Long id, DimensionValue dimensionValue, BigDecimal quota, BigDecimal oldBalance,
        BigDecimal balance) {
        super(id, dimensionValue, quota, oldBalance, balance);
    }
}
