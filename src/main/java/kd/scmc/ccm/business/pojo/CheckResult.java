/*
 * Microservice check result that adds a map form of the four inherited fields, used for results
 * returned to callers.
 */
package kd.scmc.ccm.business.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * 信用检查结果（微服务）。
 */
public class CheckResult extends kd.scmc.ccm.business.check.CheckResult {
    public CheckResult(String billno, boolean success, String messageType, String message) {
        super(billno, success, messageType, message);
    }

    /**
     * 转为微服务返回的结果。
     */
    public Map<String, Object> toMap() {
        // Builds a new HashMap on each call; HashMap accepts nulls, so a missing message type or
        // message stays as a null value.
        Map<String, Object> map = new HashMap<>();
        map.put("billno", getBillno());
        map.put("success", isSuccess());
        map.put("messageType", getMessageType());
        map.put("message", getMessage());
        return map;
    }
}
