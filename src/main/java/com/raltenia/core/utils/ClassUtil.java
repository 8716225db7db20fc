/*
 * Builds an object from a map of column name to value by reflection, converting each value to its
 * field's declared type.
 */
package com.raltenia.core.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Map;

public class ClassUtil {

    /**
     * 把一行数据转成对象：每个字段取同名列的值，SQLite给的Long、Double、String转成字段的类型
     */
    public static <T> T map2Bean(Map<String, Object> map, Class<T> cls) {
        try {
            // A no-argument constructor is required, and setAccessible allows it to be private.
            // Any reflection or conversion failure is rethrown as a RuntimeException.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            // Only fields declared on cls itself are filled, not inherited ones. Static fields,
            // and columns that are missing or null in the map, are skipped, so those fields keep
            // their initialisers; a Setting built from a row without win_sd keeps 100.
            for (Field field : cls.getDeclaredFields()) {
                Object value = map.get(field.getName());
                if (value == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(bean, convert(value, field.getType()));
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            // Booleans pass through unchanged; any other value goes through number(), so 1L gives
            // true, while 0L or "0" gives false.
            return value instanceof Boolean ? value : number(value).intValue() != 0;
        }
        if (type == int.class || type == Integer.class) {
            return number(value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return number(value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return number(value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return number(value).floatValue();
        }
        if (type == short.class || type == Short.class) {
            return number(value).shortValue();
        }
        if (type == byte.class || type == Byte.class) {
            return number(value).byteValue();
        }
        return value;
    }

    private static Number number(Object value) {
        // Non-Number values are parsed with BigDecimal, so "12" becomes 12. Text that is not a
        // number throws, and that ends in the RuntimeException above; types not listed in convert
        // are returned as they are.
        return value instanceof Number ? (Number) value : new BigDecimal(value.toString());
    }
}
