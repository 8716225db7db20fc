// Stand-in for KJFrame's Property (org.kymjs.kjframe, not served by any registry): one column of an entity's table.
package org.kymjs.kjframe.database.utils;

import java.lang.reflect.Field;

public class Property {
    private final Field field;

    Property(Field field) {
        this.field = field;
    }

    public String getColumn() {
        return field.getName();
    }

    public Field getField() {
        return field;
    }
}
