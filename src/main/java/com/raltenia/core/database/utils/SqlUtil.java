/*
 * Loads rows as objects and then fills their JoinTable fields from related tables. ReadAll reads
 * the base rows through JdbcUtil. findList then takes each annotated field's collected keys from
 * AnnotationUtil and runs one SELECT ... IN query per field. It recurses into the rows it loaded,
 * groups them by the matching column with findInMap, and writes each group back through the
 * field's setter. The same extra where clause applies at every level.
 */
package com.raltenia.core.database.utils;

import com.raltenia.core.database.entity.JoinTableEntity;
import com.raltenia.core.database.entity.JoinTableList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作工具类
 * 
 */
public class SqlUtil {

	// SELECT * FROM tableName WHERE field IN(...)
	private final static String findIn = "SELECT * FROM %s WHERE %s IN(%s)";

	// 数据库连接对象
	private JdbcUtil jdbcUtil;

	public SqlUtil() {
		jdbcUtil = new JdbcUtil();
	}

	/**
	 * For example, table song, field albumId and values [3, "a'b"] give SELECT * FROM song WHERE
	 * albumId IN(3,'a''b'). The value list must not be null.
	 */
	public List findIn(String tableName, String field, String where,
			List<Object> value, Class<?> cls) {
		if (tableName == null || field == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < value.size(); i++) {
			buffer.append(toSqlLiteral(value.get(i)));
			buffer.append(",");
		}
		// 去除最后一个逗号
		if (buffer.length() > 1) {
			// Drops the trailing comma; with no values the query reads IN().
			buffer.deleteCharAt(buffer.length() - 1);
		}
		// 根据条件查询
		String sql = String.format(findIn, tableName, field, buffer.toString());
		// 添加数据过滤条件
		if (where != null && !where.equals("")) {
			// Appended with AND, so the filter must be a bare condition without WHERE.
			sql = sql + " AND " + where;
		}

		return jdbcUtil.read(sql, cls);
	}

	/*
	 * 读取列表
	 */
	public List ReadAll(String sql, String where, Class<?> cls) {
		if (cls == null) {
			return null;
		}
		// 直接返回带有@JoinTable注解的成员不做读取
		List list = jdbcUtil.read(sql, cls);
		// 从链接表里查询需要查询的资料
		findList(list, where);
		return list;
	}

	/**
	 * 填充list
	 * 
	 * @param list
	 */
	public void findList(List list, String where) {
		if (list == null || list.size() == 0) {
			return;
		}
		// 获取所有需要查询的列表
		List<JoinTableList> tableList = AnnotationUtil.joinTableUtil(list);
		if (tableList == null || tableList.size() == 0) {
			return;
		}
		// 存储已经查询的列表
		Map<JoinTableEntity, Map<Object, List<Object>>> mapList = new HashMap<JoinTableEntity, Map<Object, List<Object>>>();
		for (JoinTableList joinTableList : tableList) {
			// This field's keys come from the shared map under its field name and are copied to a
			// list for findIn.
			JoinTableEntity tableListEntity = joinTableList.getJoinTableEntity();
			// 查询关联表
			List listValue = findIn(tableListEntity.getTableName(),
					tableListEntity.getOtherField(), where,
					new ArrayList<Object>((Collection) joinTableList.getMap().get(
							tableListEntity.getFieldName())),
					tableListEntity.getCls());

			// 继续递归
			findList(listValue, where);
			// 转换成哈希map
			Map<Object, List<Object>> map = findInMap(listValue, tableListEntity
					.getOtherField());
			// The loaded rows are filled by the recursive call before grouping. An empty grouping
			// is not stored, so that field is left untouched.
			if (map != null && map.size() != 0) {
				mapList.put(tableListEntity, map);
			}
		}

		// 进行赋值操作
		for (Object obj : list) {
			if (obj == null) {
				continue;
			}
			for (Map.Entry<JoinTableEntity, Map<Object, List<Object>>> entry : mapList
					.entrySet()) {
				try {
					// 获取关联字段的值
					Object key = entry.getKey().getGetMethod().invoke(obj);
					// The key is the same getter value that AnnotationUtil collected. It is looked
					// up among the rows grouped by otherField, and a missing match leaves the
					// field as it is.
					if (key == null) {
						continue;
					}
					List objValues = entry.getValue().get(key);
					if (objValues == null || objValues.size() == 0) {
						continue;
					}
					// 直接赋值
					Object tempObj = objValues;
					// 判断是否是集合如果不是集合只取第0个
					if (!entry.getKey().getIsList()) {
						// A non-list field gets only the first matching row, even when several
						// rows share the key.
						tempObj = objValues.get(0);
					}
					entry.getKey().getSetMethod().invoke(obj, tempObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 把查出来list转换成map类型
	 * 
	 * @param list
	 * @param fieldName
	 * @return
	 */
	public Map<Object, List<Object>> findInMap(List<Object> list,
			String fieldName) {

		Map<Object, List<Object>> objValue = new HashMap<Object, List<Object>>();
		if (list == null || list.size() == 0) {
			return objValue;
		}
		Object key = null;
		// 首字母大写得到get方法
		Method m = null;
		try {
			// The getter is found once from the first element's class. If it is missing, every
			// element is skipped and the map stays empty.
			m = list.get(0).getClass().getMethod("get" + initcap(fieldName));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		List<Object> lst;
		for (Object object : list) {
			if (object == null || m == null) {
				continue;
			}
			try {
				key = m.invoke(object);
			} catch (Exception e) {
				e.printStackTrace();
			}

			lst = objValue.get(key);
			if (lst == null) {
				lst = new ArrayList<Object>();
				objValue.put(key, lst);
			}
			lst.add(object);
		}
		return objValue;
	}

	// 将值转换为SQL字面量，字符串加单引号并转义
	private static String toSqlLiteral(Object value) {
		// Numbers and booleans go in unquoted, null becomes NULL, and anything else becomes a
		// quoted string with each single quote doubled.
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	private String initcap(String str) {
		char[] ch = str.toCharArray();
		if (ch[0] >= 'a' && ch[0] <= 'z') {
			ch[0] = (char) (ch[0] - 32);
		}
		return new String(ch);
	}

}
