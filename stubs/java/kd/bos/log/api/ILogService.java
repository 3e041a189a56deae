/* Stand-in for the host platform: the operation-log service; it prints each record. */
package kd.bos.log.api;

import java.util.List;

public class ILogService {
    public void addBatchLog(List<AppLogInfo> batch) {
        batch.forEach(log -> System.out.println("oplog: " + log));
    }
}
