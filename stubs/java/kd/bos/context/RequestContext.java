/* Stand-in for the host platform: the request context, read from the "context" object of the data file. */
package kd.bos.context;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class RequestContext {
    private final DynamicObject context;

    private RequestContext(DynamicObject context) {
        this.context = context;
    }

    public static RequestContext get() {
        return new RequestContext(Store.context());
    }

    public long getCurrUserId() { return context.getLong("userId"); }

    public long getOrgId() { return context.getLong("orgId"); }

    public String getClient() { return context.getString("client"); }

    public String getLoginIP() { return context.getString("loginIP"); }
}
