/* Stand-in for the host platform: hands out its services; it has the operation-log service alone. */
package kd.bos.service;

import kd.bos.log.api.ILogService;

public class ServiceFactory {
    private static final ILogService LOG_SERVICE = new ILogService();

    public static <T> T getService(Class<T> type) {
        return type.cast(LOG_SERVICE);
    }
}
