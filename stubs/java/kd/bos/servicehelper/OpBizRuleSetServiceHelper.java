/* Stand-in for the host platform: the business rules bound to an operation, from its bizrules list. */
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;

public class OpBizRuleSetServiceHelper {
    @SuppressWarnings("unchecked")
    public static List<String> getOpBizRuleSet(String entityNumber, String operationKey) {
        for (Map<String, Object> op : EntityMetadataCache.getDataEntityOperate(entityNumber)) {
            if (op.get("key").equals(operationKey)) {
                return (List<String>) op.get("bizrules");
            }
        }
        return Collections.emptyList();
    }
}
