package com.raltenia.core.database.utils;

import com.raltenia.core.database.DBTools;
import com.raltenia.core.utils.ClassUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.kymjs.kjframe.database.DbModel;

/**
 * 数据库操作工具类
 * 
 */
public class JdbcUtil {
	// 连接池
	private DataSource dataSource;

	// 连接对象
	private final static ThreadLocal<Connection> connections = new ThreadLocal<Connection>();

	/**
	 * 无参构造方法
	 */
	public JdbcUtil() {

	}

	/**
	 * 通过SQL语句返回对象列表
	 * 
	 * @param sql
	 *            sql语句
	 * @param cls
	 *            对象类型
	 * @return 返回对象列表
	 */
	 @SuppressWarnings("unchecked")
	public List read(String sql, Class<?> cls) {
		// Null or empty SQL returns null. Otherwise each row's data map is converted to cls
		// through ClassUtil.map2Bean.
		if (sql == null || "".equals(sql)) {
			return null;
		}
			List<DbModel> listMap = DBTools.getKjdb().findDbModelListBySQL(sql);
			List list = new ArrayList();
			for (DbModel map : listMap) {
				list.add(ClassUtil.map2Bean(map.getDataMap(), cls));
			}
			return list;
	}

	 // 设置参数
	private void setParam(PreparedStatement state, List<Object> params)
			throws Exception {
		if (state == null || params == null || params.size() == 0) {
			return;
		}
		for (int i = 0; i < params.size(); i++) {
			// JDBC parameter indexes start at 1, so list element i binds to placeholder i + 1.
			state.setObject(i + 1, params.get(i));
		}
	}

	
	// 关闭ResultSet和PreparedStatement
	private static void close(ResultSet rs, PreparedStatement state) {
		// The result set is closed before the statement that produced it.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (state != null) {
			try {
				state.clearBatch();
				state.clearParameters();
				state.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	// 关闭所有
	private static void release(ResultSet rs, PreparedStatement state,
			Connection cn) {
		close(rs, state);
		if (cn != null) {
			try {
				// Auto-commit is restored before closing, so the connection goes back in its
				// default mode.
				cn.setAutoCommit(true);
				cn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	// 结果集
	private List<Object> getResultSet(ResultSet rs, Class<?> cls)
			throws Exception {
		if (rs == null) {
			return null;
		}
		// 是否是map操作
		boolean isMap = false;
		// A null cls or Map yields one map per row, keyed by column name.
		if (cls == null || Map.class.equals(cls)) {
			isMap = true;
		}

		// 是否是数字或者字符串查询
		boolean isSigle = false;
		if (Short.class.equals(cls) || Byte.class.equals(cls)
				|| Long.class.equals(cls) || Integer.class.equals(cls)
				|| String.class.equals(cls)) {
			isSigle = true;
		}

		List<Object> valus = new ArrayList<Object>();
		Object obj;
		// 得到字段个数
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();
		// For the boxed integer types and String, only column 1 of the first row is read. A null
		// there gives an empty list.
		if (isSigle && rs.next()) {
			obj = rs.getObject(1);
			if (obj != null) {
				valus.add(obj);
			}
			return valus;
		} else {
			Map<String, Object> value;
			while (rs.next()) {
				value = new HashMap<String, Object>();
				for (int i = 1; i <= columnCount; i++) {
					obj = rs.getObject(i);
					if (obj != null) {
						// Null columns are left out, so an all-null row gives an empty map, which
						// map mode skips.
						value.put(metaData.getColumnName(i), obj);
					}
				}

				if (isMap) {
					if (value.size() != 0) {
						valus.add(value);
					}
				} else {
					// 转换值类型
					obj = ClassUtil.map2Bean(value, cls);
					value.clear();
					if (obj != null) {
						valus.add(obj);
					}
				}
			}
		}
		return valus;
	}

	/**
	 * 回滚事务
	 */
	public void rollBack() {
		// This acts only on the calling thread's connection, which is shared by all JdbcUtil
		// instances.
		Connection cn = connections.get();
		if (cn == null) {
			return;
		}
		try {
			// Rollback applies only when auto-commit is off. A closed connection is ignored.
			if (!cn.isClosed() && !cn.getAutoCommit()) {
				cn.rollback();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交事务并且关闭连接
	 */
	public void close() {
		Connection cn = connections.get();
		if (cn == null) {
			return;
		}
		try {
			// Pending work is committed, then auto-commit is restored. The thread entry is removed
			// even when the connection was already closed.
			if (!cn.isClosed()) {
				if (!cn.getAutoCommit()) {
					cn.commit();
				}
				cn.setAutoCommit(true);
				cn.close();
			}
			connections.remove();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启事务并且获取连接
	 */
	public void open() {
		// 保证只存在一个连接对象
		close();
		// Any earlier connection of this thread was committed and closed just above, so a thread
		// holds at most one connection. Without a connection pool there is no connection.
		if (dataSource == null) {
			return;
		}
		try {
			Connection cn = dataSource.getConnection();
			if (cn == null) {
				return;
			}
			if (!cn.isClosed()) {
				// A connection that is already closed is not stored. Work on it waits for
				// close() to commit it or rollBack() to undo it.
				cn.setAutoCommit(false);
				connections.set(cn);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
