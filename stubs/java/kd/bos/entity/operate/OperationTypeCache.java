/* Stand-in for the host platform: operation types; those that act on a bill's data are entity operations. */
package kd.bos.entity.operate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OperationTypeCache {
    private static final Set<String> ENTITY_OPERATIONS =
        new HashSet<>(Arrays.asList("save", "submit", "unsubmit", "audit", "unaudit", "delete"));

    public static boolean isEntityOperation(String operationType) {
        return ENTITY_OPERATIONS.contains(operationType);
    }
}
