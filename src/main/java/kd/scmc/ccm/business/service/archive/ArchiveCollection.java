package kd.scmc.ccm.business.service.archive;

import java.util.LinkedHashMap;

/**
 * 信用档案集合（微服务），按档案 id。
 */
public class ArchiveCollection extends LinkedHashMap<Long, CreditArchive> {
}
