/*
 * Builds the rebuild service for a batch of bills and the operation key that the service writes
 * into each outcome's other-info text.
 */
package kd.scmc.ccm.business;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.service.ReBuildService;

/**
 * 信用服务工厂。
 */
public class CreditServiceFactory {
    public static ReBuildService doCreateReBuildService(DynamicObject[] bills, Object reserved1, Object reserved2,
        String billOp, Map<String, Object> params) {
        return new ReBuildService(bills, billOp);
    }
}
