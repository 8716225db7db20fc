/*
 * Pairs one join entry with a map from field name to the set of values to query. The constructor
 * keeps the map reference itself, so changes made through getMap are seen by every object holding
 * that same map.
 */
package com.raltenia.core.database.entity;

import java.util.Map;
import java.util.Set;

/**
 * 一个关联字段和所有关联字段共用的取值map(字段名 -> 要查询的值)
 */
public class JoinTableList {
    private JoinTableEntity joinTableEntity;
    private Map<String, Set<Object>> map;

    public JoinTableList(JoinTableEntity joinTableEntity, Map<String, Set<Object>> map) {
        this.joinTableEntity = joinTableEntity;
        this.map = map;
    }

    public JoinTableEntity getJoinTableEntity() {
        return joinTableEntity;
    }

    public Map<String, Set<Object>> getMap() {
        return map;
    }
}
