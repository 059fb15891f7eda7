// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (not served by any registry): stores
// entities in SQLite through android.database. A table is named by @Table (else the class name)
// and created on first write from the entity's simple fields (column names from @Column, else the
// field name; an int field "id" is the row key), then @Table's execAfterTableCreated runs.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one open handle per database path and maps only String, integer, boolean and
 * floating-point fields to columns; fields of other types, such as Date or byte[], which xUtils
 * stores through its column converters, are left out of the table in this stub.
 */
public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath("xUtils.db").getPath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            context.getDatabasePath("xUtils.db").getParentFile().mkdirs();
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) selector.getEntityType();
        return findFirst(type);
    }

    public <T> T findFirst(Class<T> type) throws DbException {
        if (!tableExists(type)) {
            return null;
        }
        try (Cursor cursor = database.rawQuery("SELECT * FROM \"" + tableName(type) + "\" LIMIT 1", null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T entity = type.getDeclaredConstructor().newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index >= 0 && !cursor.isNull(index)) {
                    field.set(entity, read(cursor, index, field.getType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = values(entity);
            Field id = idField(entity.getClass());
            if (id != null) {
                values.remove(columnName(id));
            }
            long row = database.insertOrThrow(tableName(entity.getClass()), null, values);
            if (id != null) {
                id.set(entity, (int) row);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        try {
            if (id != null && id.getInt(entity) != 0) {
                createTableIfNotExist(entity.getClass());
                database.replaceOrThrow(tableName(entity.getClass()), null, values(entity));
                return;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        save(entity);
    }

    public void dropTable(Class<?> type) throws DbException {
        try {
            database.execSQL("DROP TABLE IF EXISTS \"" + tableName(type) + "\"");
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Class<?> type) {
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName(type)})) {
            return cursor.moveToFirst();
        }
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (tableExists(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE \"" + tableName(type) + "\" (");
        List<String> definitions = new ArrayList<>();
        for (Field field : columns(type)) {
            String definition = "\"" + columnName(field) + "\" " + sqlType(field.getType());
            if (field.getName().equals("id")) {
                definition += " PRIMARY KEY AUTOINCREMENT";
            }
            definitions.add(definition);
        }
        sql.append(android.text.TextUtils.join(", ", definitions)).append(")");
        try {
            database.execSQL(sql.toString());
            Table table = type.getAnnotation(Table.class);
            if (table != null && !table.execAfterTableCreated().isEmpty()) {
                database.execSQL(table.execAfterTableCreated());
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null && !table.name().isEmpty() ? table.name() : type.getName().replace('.', '_');
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null && !column.column().isEmpty() ? column.column() : field.getName();
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.getName().equals("id") && field.getType() == int.class) {
                return field;
            }
        }
        return null;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            String name = columnName(field);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
