/* Stand-in for the host platform: a data row of an entity, its fields by name. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * The platform's row is built from its entity type (a DynamicObjectType), but this one takes
     * only the entity's name.
     */
    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() { return entityName; }

    public Map<String, Object> getValues() { return values; }

    public Object get(String name) { return values.get(name); }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object getPkValue() { return values.get("id"); }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = values.get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String name) { return Boolean.TRUE.equals(values.get(name)); }

    public BigDecimal getBigDecimal(String name) {
        Object value = values.get(name);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }
}
