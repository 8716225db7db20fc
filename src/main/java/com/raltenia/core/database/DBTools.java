/*
 * Gives static, app-wide access to one shared KJDB instance. Save, update, delete and find calls
 * delegate to it, and findOne2More formats a select over a class's table and hands it to
 * SqlUtil.ReadAll. The static initializer builds the database when the class loads, so
 * BaseMyApplication.context must already be set before DBTools is first used. setKJDB can replace
 * the shared instance at any time. Each call to it re-runs the schema check that adds to every app
 * table the columns its mapped class has but the table lacks.
 */
package com.raltenia.core.database;

import android.os.Environment;

import com.raltenia.core.BaseMyApplication;
import com.raltenia.core.database.utils.SqlUtil;
import com.raltenia.core.utils.Tools;

import java.io.File;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.database.DaoConfig;
import org.kymjs.kjframe.database.DbModel;
import org.kymjs.kjframe.database.utils.Property;
import org.kymjs.kjframe.database.utils.TableInfo;

public class DBTools {
    /**
     * Shared by every static method and written only by setKJDB.
     */
    private static KJDB kjdb;
    private static SqlUtil sqlUtil = new SqlUtil();
    /**
     * The first %s takes the table name, the second the where/order-by suffix, which may be empty.
     */
    private final static String baseSql = "select * from %s %s";

    static {
        // Runs once at class load with the default configuration, before any static method can be
        // called.
        setKJDB(null);
    }

    /**
     * 保存数据
     */
    public static void save(Object data) {
        // Every data method goes through getKjdb, so a null field is rebuilt with the default
        // configuration before the call.
        getKjdb().save(data);
    }

    public static void save(List<? extends Object> list) {
        getKjdb().save(list);
    }

    public static void update(Object data, String where) {
        // The where string goes to KJDB as a raw condition that picks which rows take the object's
        // values.
        getKjdb().update(data, where);
    }

    public static void delete(Class<?> clazz, String where) {
        // Deletes the rows of clazz's table that match the where condition.
        getKjdb().deleteByWhere(clazz, where);
    }

    public static <T> List<T> find(Class<T> clazz, String where) {
        // Returns the rows of clazz's table matching where, mapped back to instances of clazz.
        return getKjdb().findAllByWhere(clazz, where);
    }

    /**
     * 一对多查询
     */
    public static List findOne2More(Class<?> clazz) {
        return findOne2More(clazz, null);
    }

    /**
     * 一对多查询
     */
    public static List findOne2More(Class<?> clazz, String extraSql) {
        return findOne2More(clazz, extraSql, null);
    }

    /**
     * 一对多查询
     */
    public static List findOne2More(Class<?> clazz, String extraSql, String orderBys) {
        String sql;
        // A null extraSql reads the whole table. Otherwise it is the condition without the "where"
        // keyword, e.g. "age>3" on table T gives "select * from T where age>3". orderBys, e.g.
        // "id desc", orders this main query only.
        if (extraSql != null) {
            extraSql = "where " + extraSql;
        } else {
            extraSql = "";
        }
        if (orderBys != null) {
            extraSql += " order by " + orderBys;
        }

        TableInfo tableInfo = TableInfo.get(clazz);
        sql = String.format(baseSql, tableInfo.getTableName(), extraSql);

        // For example, a null extraSql with orderBys "id desc" gives "select * from T  order by id
        // desc", which ReadAll receives with null as its second argument.
        return sqlUtil.ReadAll(sql, null, clazz);
    }

    public static KJDB getKjdb() {
        if (kjdb == null) {
            // This only rebuilds when the field is null; an instance that is already set is never
            // replaced here.
            setKJDB(null);
        }
        return kjdb;
    }

    /**
     * Public, so callers can switch to another DaoConfig; each call creates a new KJDB and checks
     * its schema.
     */
    public static void setKJDB(DaoConfig config) {
        if (config == null) {
            DaoConfig daoConfig = new DaoConfig();
            daoConfig.setContext(BaseMyApplication.context);
            // The database file is named after the application class's fully qualified name plus
            // ".db", at version 1.
            daoConfig.setDbName(BaseMyApplication.context.getClass().getName() + ".db");
            daoConfig.setDbVersion(1);

            // Creates core, core/image and core/music under external storage when they are
            // missing; core/ becomes the target directory.
            File sdDirCore = new File(Environment.getExternalStorageDirectory(), "core");
            if (!sdDirCore.exists()) {
                sdDirCore.mkdirs();
            }

            File sdDir = new File(Environment.getExternalStorageDirectory() + "/core",
                    "image");
            if (!sdDir.exists()) {
                sdDir.mkdirs();
            }

            File musicSdir = new File(Environment.getExternalStorageDirectory() + "/core",
                    "music");
            if (!musicSdir.exists()) {
                musicSdir.mkdirs();
            }

            daoConfig.setTargetDirectory(Environment.getExternalStorageDirectory() + "/core/");


            kjdb = KJDB.create(daoConfig);
        } else {
            kjdb = KJDB.create(config);
        }

        // This also runs for a supplied config, so every database swap is checked.
        upDataSql();
    }

    private static void upDataSql() {
        List<DbModel> dbModelList = kjdb.findDbModelListBySQL("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name");
        for (DbModel dbModel : dbModelList) {
            // Underscores in the table name become dots to give the mapped class name, e.g.
            // com_example_User gives com.example.User.
            final String className = dbModel.getString("name").replaceAll("_", ".");
            // Tables whose derived name lacks the package name are skipped.
            if (!className.contains(BaseMyApplication.context.getPackageName())) {
                continue;
            }
            // Each table is checked before this method returns, so the first query after it finds
            // the added columns.
            new Thread() {
                @Override
                public void run() {
                    // This Thread has no Runnable, so super.run() does nothing and the work below
                    // runs on the caller's thread.
                    super.run();
                    try {
                        TableInfo tableInfo = TableInfo.get(Class.forName(className));
                        // Fetches the stored CREATE TABLE statement for this table.
                        DbModel model = kjdb.findDbModelBySQL("select sql from sqlite_master where tbl_name='" + tableInfo.getTableName() + "' and type='table'");
                        if (model != null && model.getString("sql") != null) {
                            String sql = model.getString("sql");
                            for (Property property : tableInfo.propertyMap.values()) {
                                // A column is treated as missing when its name is found neither in
                                // double nor in single quotes, and it is then added without a
                                // declared type.
                                if (!sql.contains("\"" + property.getColumn() + "\"")&&!sql.contains("'" + property.getColumn() + "'")) {
                                    kjdb.findDbModelBySQL("ALTER TABLE '" + tableInfo.getTableName() + "' ADD '" + property.getColumn() + "'");
                                    Tools.logLonge(tableInfo.getTableName() + "缺少的字段:" + property.getColumn() + ",已增加成功");
                                }
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        // A table whose class cannot be loaded is reported and skipped; the
                        // remaining tables are still checked.
                        e.printStackTrace();
                    }
                }
            }.run();
        }
    }
}
