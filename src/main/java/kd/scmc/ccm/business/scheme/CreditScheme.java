package kd.scmc.ccm.business.scheme;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 信用方案。
 */
public class CreditScheme {
    private final DynamicObject rawScheme;

    public CreditScheme(DynamicObject rawScheme) {
        this.rawScheme = rawScheme;
    }

    public long getId() { return rawScheme.getLong("id"); }

    public DynamicObject getRawScheme() { return rawScheme; }

    // A GLOBAL scheme covers every org, any other only the orgs of its orgentry.
    public boolean covers(Object orgId) {
        return "GLOBAL".equals(rawScheme.getString("orgscope")) || rawScheme.getDynamicObjectCollection("orgentry")
            .stream().anyMatch(org -> String.valueOf(org.getPkValue()).equals(String.valueOf(orgId)));
    }
}
