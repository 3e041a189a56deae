/* Stand-in for the host platform: loads, saves and deletes data rows of the store. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObjectCollection rows = Store.query(entityName, new QFilter("id", "=", pk).toArray());
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static void save(DynamicObject[] rows) {
        Store.save(rows);
    }

    public static void delete(String entityName, QFilter[] filters) {
        Store.delete(entityName, filters);
    }
}
