/* Stand-in for the host platform: a query condition, "=" or "in"; values compare by their text. */
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Map;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(Map<String, Object> row) {
        String text = String.valueOf(row.get(property));
        if ("in".equals(cp)) {
            return ((Collection<?>) value).stream().anyMatch(v -> String.valueOf(v).equals(text));
        }
        // Here every operator but "in" means text equality, unlike the platform.
        return String.valueOf(value).equals(text);
    }
}
