/*
 * Loads credit schemes from ccm_scheme, either one by id through loadSingle or every row through a
 * query with no filter, and wraps each as a CreditScheme.
 */
package kd.scmc.ccm.business.scheme;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 信用方案读取。
 */
public class SchemeReader {
    private static final String SCHEME = "ccm_scheme";

    public CreditScheme getScheme(Long id) {
        return new CreditScheme(BusinessDataServiceHelper.loadSingle(id, SCHEME));
    }

    public List<CreditScheme> getSchemes() {
        return QueryServiceHelper.query(SCHEME, "*", null).stream().map(CreditScheme::new).collect(Collectors.toList());
    }
}
