/*
 * Reads a class's fields marked with JoinTable into JoinTableEntity records (target table,
 * matching column, getter, setter, element class, list flag) and caches them per class.
 * joinTableUtil then walks a list of such objects and, for each annotated field, gathers the
 * distinct values its getter returns. A caller can then query each joined table once with all of
 * its keys.
 */
package com.raltenia.core.database.utils;

import com.raltenia.core.database.entity.JoinTableEntity;
import com.raltenia.core.database.entity.JoinTableList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.database.utils.TableInfo;

public class AnnotationUtil {
	// 方法前缀
	private final static String setMethod = "set%s";
	private final static String getMethod = "get%s";
	// map列表
	private final static Map<Class<?>, List<JoinTableEntity>> joinTableMap = new HashMap<Class<?>, List<JoinTableEntity>>();

	/**
	 * 根据传入对象把所有需要读取的对象放入map中并赋值
	 * 
	 * @param lstObj 对象列表
	 * @return
	 */
	public static List<JoinTableList> joinTableUtil(List lstObj) {
		if (lstObj == null || lstObj.size() == 0) {
			return null;
		}

		// 查找字段
		List<JoinTableEntity> joinTable = getJoinTableEntity(lstObj.get(0)
				.getClass());
		// 需要查询的数据列表
		Map<String, Set<Object>> map = new HashMap<String, Set<Object>>();
		// 需要查询的列表
		List<JoinTableList> lstMap = new ArrayList<JoinTableList>();
		try {
			Object key;
			Set<Object> keys;
			for (Object item : lstObj) {
				if (item == null) {
					continue;
				}
				for (JoinTableEntity tableEntity : joinTable) {
					// 取出列表里的对象时将指定对象取出
					keys = map.get(tableEntity.getFieldName());
					if (keys == null) {
						keys = new HashSet<Object>();
						map.put(tableEntity.getFieldName(), keys);
						// Every JoinTableList holds the same shared map, and a reader picks its
						// keys out by the entity's field name; a field's list is added only the
						// first time its name is seen.
						lstMap.add(new JoinTableList(tableEntity, map));
					}
					// Repeated keys collapse in the HashSet. Any reflection failure ends the whole
					// loop, and the lists gathered so far are returned.
					key = tableEntity.getGetMethod().invoke(item);
					// 表数据
					keys.add(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstMap;
	}

	// 首字母转大写
	private static String initcap(String str) {
		char[] ch = str.toCharArray();
		// Subtracting 32 turns an ASCII lowercase letter into uppercase, e.g. "name" becomes
		// "Name" for setName and getName; an empty string throws on ch[0].
		if (ch[0] >= 'a' && ch[0] <= 'z') {
			ch[0] = (char) (ch[0] - 32);
		}
		return new String(ch);
	}

	/*
	 * 获取是否是泛型  Set<Class>  List<Class>
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Class<?> getCls(Field field) {
		// 如果是列表则返回列表类型
		Class<?> cls = field.getType();
		if (List.class.equals(cls)) {
			String s = field.getGenericType().toString();
			// Cuts a fixed prefix and the closing bracket off the generic type text, leaving the
			// element class name to load. An empty or unloadable name gives null.
			s = s.substring(15, s.length() - 1);
			if ("".equals(s)) {
				return null;
			}
			try {
				return Class.forName(s);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		} else if (Set.class.equals(cls)) {
			String s = field.getGenericType().toString();
			s = s.substring(14, s.length() - 1);
			if ("".equals(s)) {
				return null;
			}
			try {
				return Class.forName(s);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		return cls;
	}

	/**
	 * 取出对应类型的链表
	 * 
	 * @param c
	 * @return
	 */
	private static List<JoinTableEntity> getJoinTableEntity(Class<?> c) {
		// 先检查列表是否存在map中
		List<JoinTableEntity> lst = joinTableMap.get(c);
		if (lst != null) {
			return lst;
		}
		// 获取类所有字段
		Field[] fiels = c.getDeclaredFields();
		if (fiels == null || fiels.length == 0) {
			return new ArrayList<JoinTableEntity>();
		}
		Method method;
		try {
			lst = new ArrayList<JoinTableEntity>();
			JoinTable joinTable;
			for (Field field : fiels) {
				joinTable = field.getAnnotation(JoinTable.class);
				if (joinTable == null) {
					continue;
				}
				String tableName = null;
				// A non-empty table attribute wins; otherwise TableInfo supplies the name for the
				// field's class or element class.
				if (!"".equals(joinTable.table())) {
					// 自定义表名
					tableName = joinTable.table();
				} else {
					Class<?> getCls = getCls(field);
					if (getCls != null) {
						// 通过类获得表名(注意可能为null)
						tableName = TableInfo.get(getCls).getTableName();
					}
				}

				// 得到set方法
				method = c.getMethod(String.format(setMethod, initcap(field
						.getName())), field.getType());
				// 是否为列表
				boolean isList = false;
				if (List.class.equals(field.getType())) {
					isList = true;
				}
				JoinTableEntity tableEntity = new JoinTableEntity(tableName,
						joinTable.value(), field.getName(), getCls(field),
						method, isList);
				// 得到get方法
				tableEntity.setGetMethod(c.getMethod(String.format(getMethod,
						initcap(tableEntity.getField()))));

				// 如果没有指定对应字段则使用value
				if ("".equals(joinTable.field())) {
					// otherField is the joined table's column used in the IN query, and it falls
					// back to value() when field() is empty.
					tableEntity.setOtherField(joinTable.value());
				} else {
					tableEntity.setOtherField(joinTable.field());
				}
				lst.add(tableEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cached even if an exception stopped the loop early.
		joinTableMap.put(c, lst);
		return lst;
	}

}
