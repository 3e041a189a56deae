package kd.scmc.ccm.business.archives;

import java.util.LinkedHashMap;

/**
 * 信用档案集合，按档案 id。
 */
public class ArchiveCollection extends LinkedHashMap<Long, CreditArchive> {
}
