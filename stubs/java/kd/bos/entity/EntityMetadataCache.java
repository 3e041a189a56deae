/* Stand-in for the host platform: entity metadata, read from the bos_entityobject rows of the data file. */
package kd.bos.entity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.Store;

public class EntityMetadataCache {
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getDataEntityOperate(String entityNumber) {
        Map<String, Object> entity = Store.row("bos_entityobject", entityNumber);
        return entity == null ? Collections.emptyList() : (List<Map<String, Object>>) entity.get("operations");
    }
}
