package kd.scmc.ccm.business.monitor;

import java.util.Collection;

/**
 * 调试概要。
 */
public interface IDebugInfo {
    /**
     * 本次执行的单据组织，无论是否被方案控制。
     */
    Collection<Long> getOrgIds();
}
