// Stand-in for Kotlin's mapOf: the fields in their order.
package collect;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.Field;

public final class MapUtils {
    private MapUtils() {
    }

    public static Map mapOf(Field... fields) {
        Map map = new LinkedHashMap(fields.length * 2);
        for (Field field : fields) {
            map.put(field.name, field.value);
        }
        return map;
    }
}
