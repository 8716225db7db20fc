// Stand-in for KJFrame's KJDB (org.kymjs.kjframe, not served by any registry): entity objects stored in
// Android's own SQLite, one table per class (see TableInfo), created on first use.
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltenia.core.utils.ClassUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.database.DaoConfig;
import org.kymjs.kjframe.database.DbModel;
import org.kymjs.kjframe.database.utils.Property;
import org.kymjs.kjframe.database.utils.TableInfo;

public class KJDB {
    private final SQLiteDatabase db;
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());

    private KJDB(DaoConfig config) {
        File dir = new File(config.getTargetDirectory());
        dir.mkdirs();
        // The file is opened directly at targetDirectory/dbName, so dbVersion never takes effect
        // and no upgrade step runs. A null target directory makes this constructor fail, whereas
        // KJFrame's KJDB then uses the app's default database location through an
        // SQLiteOpenHelper.
        db = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.getDbName()), null);
    }

    public static KJDB create(DaoConfig config) {
        return new KJDB(config);
    }

    public void save(Object entity) {
        TableInfo info = checkTable(entity.getClass());
        ContentValues values = toValues(info, entity);
        try {
            if (info.id != null && info.id.getType() != int.class) {
                values.putObject("\"id\"", info.id.get(entity));
            }
            long rowId = db.insertOrThrow(info.getTableName(), null, values);
            if (info.id != null && info.id.getType() == int.class) {
                // the key SQLite gave goes back into the object
                info.id.setInt(entity, (int) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void save(List<? extends Object> list) {
        for (Object entity : list) {
            save(entity);
        }
    }

    /** updates the row with the entity's id */
    public void update(Object entity) {
        TableInfo info = checkTable(entity.getClass());
        try {
            db.update(info.getTableName(), toValues(info, entity), "id=?",
                    new String[]{String.valueOf(info.id.get(entity))});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(Object entity, String where) {
        TableInfo info = checkTable(entity.getClass());
        db.update(info.getTableName(), toValues(info, entity), where, null);
    }

    public void deleteById(Class<?> cls, Object id) {
        db.delete(checkTable(cls).getTableName(), "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteByWhere(Class<?> cls, String where) {
        db.delete(checkTable(cls).getTableName(), where, null);
    }

    /** a null where gives every row */
    public <T> List<T> findAllByWhere(Class<T> cls, String where) {
        Cursor cursor = db.query(checkTable(cls).getTableName(), null, where, null, null, null, null);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(ClassUtil.map2Bean(toModel(cursor).getDataMap(), cls));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** runs any statement and gives its first row, or null */
    public DbModel findDbModelBySQL(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            return cursor.moveToFirst() ? toModel(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public List<DbModel> findDbModelListBySQL(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        List<DbModel> list = new ArrayList<DbModel>();
        try {
            while (cursor.moveToNext()) {
                list.add(toModel(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private TableInfo checkTable(Class<?> cls) {
        TableInfo info = TableInfo.get(cls);
        if (!checkedTables.contains(info.getTableName())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(info.getTableName()).append("\" (");
            if (info.id != null) {
                sql.append(info.id.getType() == int.class
                        ? "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT, " : "\"id\" TEXT PRIMARY KEY, ");
            }
            for (Property property : info.propertyMap.values()) {
                sql.append('"').append(property.getColumn()).append("\", ");
            }
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(')').toString());
            checkedTables.add(info.getTableName());
        }
        return info;
    }

    private static ContentValues toValues(TableInfo info, Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Property property : info.propertyMap.values()) {
                values.putObject("\"" + property.getColumn() + "\"", property.getField().get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static DbModel toModel(Cursor cursor) {
        DbModel model = new DbModel();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    model.getDataMap().put(cursor.getColumnName(i), cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    model.getDataMap().put(cursor.getColumnName(i), cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    model.getDataMap().put(cursor.getColumnName(i), cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    model.getDataMap().put(cursor.getColumnName(i), cursor.getBlob(i));
                    break;
                default:
                    break;
            }
        }
        return model;
    }
}
