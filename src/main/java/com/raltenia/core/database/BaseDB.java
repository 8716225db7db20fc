/*
 * Wraps a KJDB database for one Application and reads entity tables back as object lists. The
 * constructor stores the application, then builds the KJDB from the given DaoConfig or from a
 * default one. In both cases it then brings every existing app table up to date by adding the
 * columns the mapped class has but the stored table lacks. findOne2More formats a select over a
 * class's table and hands it to SqlUtil.ReadAll. The application must be non-null, because the
 * schema check always reads its package name.
 */
package com.raltenia.core.database;

import android.app.Application;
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

public class BaseDB {

    /**
     * Created once by setKJDB during construction; getKjdb exposes it for direct use.
     */
    private KJDB kjdb;
    /**
     * The constructor overwrites this with its argument before setKJDB runs.
     */
    private Application application = BaseMyApplication.context;
    private SqlUtil sqlUtil = new SqlUtil();
    /**
     * The first %s takes the table name, the second the where/order-by suffix, which may be empty.
     */
    private String baseSql = "select * from %s %s";

    public BaseDB(Application application, DaoConfig config) {
        this.application = application;
        setKJDB(config);
    }

    public KJDB getKjdb() {
        return kjdb;
    }

    private void setKJDB(DaoConfig config) {
        if (config == null) {
            DaoConfig daoConfig = new DaoConfig();
            daoConfig.setContext(application);
            // The database file is named after the application class's fully qualified name plus
            // ".db", always at version 1.
            daoConfig.setDbName(application.getClass().getName() + ".db");
            daoConfig.setDbVersion(1);

            // Creates core and core/image under external storage when they are missing; the target
            // directory below is core/.
            File sdDirCore = new File(Environment.getExternalStorageDirectory(), "core");
            if (!sdDirCore.exists()) {
                sdDirCore.mkdirs();
            }

            File sdDir = new File(Environment.getExternalStorageDirectory() + "/core",
                    "image");
            if (!sdDir.exists()) {
                sdDir.mkdirs();
            }


            daoConfig.setTargetDirectory(Environment.getExternalStorageDirectory() + "/core/");

            kjdb = KJDB.create(daoConfig);
        } else {
            kjdb = KJDB.create(config);
        }

        // This also runs when a config was supplied, so every construction checks the schema.
        upDataSql();
    }

    private void upDataSql() {
        List<DbModel> dbModelList = kjdb.findDbModelListBySQL("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name");
        for (DbModel dbModel : dbModelList) {
            // Table names are read as class names with underscores for dots, e.g. table
            // com_example_User gives class com.example.User. A class whose own name holds an
            // underscore maps to another name and fails in Class.forName.
            final String className = dbModel.getString("name").replaceAll("_", ".");
            // Only tables whose derived name contains the package name are checked; all others are
            // left as they are.
            if (!className.contains(application.getPackageName())) {
                continue;
            }
            // Each table is checked before this method returns, so the first query after it finds
            // the added columns.
            new Thread() {
                @Override
                public void run() {
                    // This Thread has no Runnable, so super.run() does nothing and the body runs
                    // on the calling thread.
                    super.run();
                    try {
                        TableInfo tableInfo = TableInfo.get(Class.forName(className));
                        // Reads the CREATE TABLE statement SQLite stored for this table.
                        DbModel model = kjdb.findDbModelBySQL("select sql from sqlite_master where tbl_name='" + tableInfo.getTableName() + "' and type='table'");
                        if (model != null && model.getString("sql") != null) {
                            String sql = model.getString("sql");
                            for (Property property : tableInfo.propertyMap.values()) {
                                // A column counts as present only if its name appears in double or
                                // single quotes in that statement; a missing one is added with no
                                // declared type.
                                if (!sql.contains("\"" + property.getColumn() + "\"")
                                        && !sql.contains("'" + property.getColumn() + "'")) {
                                    kjdb.findDbModelBySQL("ALTER TABLE '" + tableInfo.getTableName() + "' ADD '" + property.getColumn() + "'");
                                    Tools.logLonge(tableInfo.getTableName() + "缺少的字段:" + property.getColumn() + ",已增加成功");
                                }
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        // A table with no loadable class is reported and skipped, and the loop
                        // goes on to the next table.
                        e.printStackTrace();
                    }
                }
            }.run();
        }
    }

    /**
     * 一对多查询
     */
    public List<?> findOne2More(Class clazz) {
        return findOne2More(clazz, null);
    }

    /**
     * 一对多查询
     */
    public List<?> findOne2More(Class clazz, String extraSql) {
        return findOne2More(clazz, extraSql, null);
    }

    /**
     * 一对多查询
     */
    public List<?> findOne2More(Class clazz, String extraSql, String orderBys) {
        String sql;
        // A null extraSql reads the whole table. Otherwise it is the condition without "where",
        // e.g. "age>3" on table T gives "select * from T where age>3". orderBys, e.g. "id desc",
        // orders this main query only.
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
}
