// Stand-in for KJFrame's DbModel (org.kymjs.kjframe, not served by any registry): one row of a raw query.
package org.kymjs.kjframe.database;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
    private final Map<String, Object> dataMap = new HashMap<String, Object>();

    public String getString(String column) {
        Object value = dataMap.get(column);
        return value == null ? null : value.toString();
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
