// Stand-in for KJFrame's TableInfo (org.kymjs.kjframe, not served by any registry): an entity class's table,
// named after the class with '.' turned into '_'; the field "id" is the key, plain fields are the columns.
package org.kymjs.kjframe.database.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableInfo {
    private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();
    private static final List<Class<?>> plainTypes = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class, short.class, Short.class,
            byte.class, Byte.class, float.class, Float.class, double.class, Double.class,
            boolean.class, Boolean.class);

    private final String tableName;
    /** the field "id", or null */
    public Field id;
    /** columns other than the id, by name */
    public final Map<String, Property> propertyMap = new LinkedHashMap<String, Property>();

    private TableInfo(Class<?> cls) {
        tableName = cls.getName().replace('.', '_');
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !plainTypes.contains(field.getType())) {
                continue;
            }
            field.setAccessible(true);
            if ("id".equals(field.getName())) {
                id = field;
            } else {
                propertyMap.put(field.getName(), new Property(field));
            }
        }
    }

    public static synchronized TableInfo get(Class<?> cls) {
        TableInfo info = tables.get(cls);
        if (info == null) {
            info = new TableInfo(cls);
            tables.put(cls, info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }
}
