/* Stand-in for the host platform: its database, in memory from the data file; reads hand out copies. */
package standin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class Store {
    private static Map<String, Object> data = new LinkedHashMap<>();

    public static void load(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            data = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                .fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType());
        }
    }

    @SuppressWarnings("unchecked")
    public static DynamicObject context() {
        return toObject("context", (Map<String, Object>) data.get("context"));
    }

    // The stored row itself, not a copy.
    public static Map<String, Object> row(String entityName, Object pk) {
        QFilter byPk = new QFilter("id", "=", pk);
        return rows(entityName).stream().filter(byPk::test).findFirst().orElse(null);
    }

    public static DynamicObjectCollection query(String entityName, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Map<String, Object> row : rows(entityName)) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                result.add(toObject(entityName, row));
            }
        }
        return result;
    }

    // A row without a primary key gets the next number.
    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            List<Map<String, Object>> rows = rows(object.getEntityName());
            if (object.getPkValue() == null) {
                long max = rows.stream().map(row -> row.get("id")).filter(id -> id instanceof Number)
                    .mapToLong(id -> ((Number) id).longValue()).max().orElse(0L);
                object.set("id", max + 1);
            }
            rows.remove(row(object.getEntityName(), object.getPkValue()));
            rows.add(new LinkedHashMap<>(object.getValues()));
        }
    }

    public static void delete(String entityName, QFilter[] filters) {
        rows(entityName).removeIf(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(String entityName) {
        return (List<Map<String, Object>>) data.computeIfAbsent(entityName, key -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject toObject(String entityName, Map<String, Object> row) {
        DynamicObject object = new DynamicObject(entityName);
        row.forEach((name, value) -> {
            // An array of objects becomes a collection of rows.
            if (value instanceof List && ((List<?>) value).stream().allMatch(item -> item instanceof Map)) {
                DynamicObjectCollection collection = new DynamicObjectCollection();
                ((List<Map<String, Object>>) value).forEach(item -> collection.add(toObject(name, item)));
                value = collection;
            }
            object.set(name, value);
        });
        return object;
    }
}
