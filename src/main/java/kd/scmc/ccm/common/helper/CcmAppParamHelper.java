/*
 * Reads the usenewcreditctl flag from the ccm application parameter row; a missing row counts as
 * false.
 */
package kd.scmc.ccm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 信用管理应用参数。
 */
public class CcmAppParamHelper {
    public static boolean useNewCreditCtl() {
        DynamicObject param = BusinessDataServiceHelper.loadSingle("ccm", "bos_appparam");
        return param != null && param.getBoolean("usenewcreditctl");
    }
}
