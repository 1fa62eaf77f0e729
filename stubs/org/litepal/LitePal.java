// Stand-in for the LitePal ORM (org.litepal), which no Maven repository serves: only the members
// the app calls, over android.database.sqlite. Each model class gets a table named after its
// simple name (lower case) with an "id" key and one column per field (field name in lower case).
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePal {

    private static final String DB_NAME = "litepal.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Set<String> sTables = new HashSet<>();

    /**
     * Gives the stand-in the context whose database folder it uses; the Application calls it in
     * onCreate.
     */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * conditions[0] is a WHERE clause with ? placeholders, the rest are its values.
     */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /**
     * Deletes the rows matching conditions (all rows when none are given); returns how many.
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database().delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, conditions);
        }
    }

    // ---- for LitePalSupport (another package) ----

    public static synchronized long insert(LitePalSupport model) {
        return database().insert(table(model.getClass()), null, values(model));
    }

    public static synchronized int update(LitePalSupport model, String... conditions) {
        return database().update(table(model.getClass()), values(model), clause(conditions), args(conditions));
    }

    // ---- internals ----

    private static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions) {
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor cursor = database().query(table(modelClass), null, clause(conditions), args(conditions),
                null, null, "id")) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        read(model, field, cursor, index);
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot build " + modelClass.getName(), e);
        }
        return list;
    }

    private static SQLiteDatabase database() {
        if (sDatabase == null) {
            if (sContext == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            File file = sContext.getDatabasePath(DB_NAME);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            sDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return sDatabase;
    }

    /**
     * The quoted table name of modelClass, created on first use.
     */
    private static String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        if (!sTables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                    .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                sql.append(", \"").append(column(field)).append("\" ").append(sqlType(field.getType()));
            }
            sql.append(")");
            database().execSQL(sql.toString());
            sTables.add(name);
        }
        return "\"" + name + "\"";
    }

    /**
     * The stored fields: instance fields of modelClass and its superclasses below LitePalSupport,
     * not transient, of a primitive, boxed or String type, and not named id.
     */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null || "id".equalsIgnoreCase(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private static String column(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                String column = column(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void read(Object model, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(model, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        }
    }

    private static String clause(String[] conditions) {
        return (conditions == null || conditions.length == 0) ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return (conditions == null || conditions.length < 2) ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
