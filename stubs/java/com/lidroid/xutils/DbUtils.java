package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * Stand-in for xUtils 2 DbUtils: keeps entities in an SQLite database, one table per entity class
 * (named after the class, '.' as '_'), created on first use. Columns are the entity's non-static,
 * non-transient fields of simple types (its superclasses' too); the @Id field is the primary key,
 * generated for int/long ids unless @NoAutoIncrement. One instance per database name; every
 * operation holds the instance's lock.
 */
public class DbUtils {
	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private Context context;
	private final String dbName;
	private SQLiteDatabase database;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private DbUtils(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/** The database is opened on first use, in the context's database folder. */
	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils db = instances.get(dbName);
		if (db == null) {
			db = new DbUtils(context, dbName);
			instances.put(dbName, db);
		} else if (context != null) {
			db.context = context;
		}
		return db;
	}

	public synchronized void save(Object entity) throws DbException {
		insert(table(entity.getClass()), entity);
	}

	/** Inserts an entity whose generated id is still unset; otherwise inserts or replaces by id. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		Table t = table(entity.getClass());
		if (t.autoIncrement && isUnset(t.get(t.id, entity))) {
			insert(t, entity);
			return;
		}
		try {
			open().replaceOrThrow(quote(t.name), null, t.values(entity, true));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
		SQLiteDatabase db = open();
		db.beginTransaction();
		try {
			for (Object entity : entities)
				saveOrUpdate(entity);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public synchronized List findAll(Selector selector) throws DbException {
		Table t = table(selector.getEntityType());
		List result = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = open().rawQuery("SELECT * FROM " + quote(t.name) + selector.getClauses(), selector.getArgs());
			while (cursor.moveToNext())
				result.add(t.read(cursor));
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/** The first row the selector finds, or null. */
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<T> result = findAll(selector.limit(1));
		return result.isEmpty() ? null : result.get(0);
	}

	public synchronized void delete(Object entity) throws DbException {
		Table t = table(entity.getClass());
		try {
			open().delete(quote(t.name), quote(t.idColumn) + "=?", new String[] { String.valueOf(toSql(t.get(t.id, entity))) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		try {
			open().delete(quote(t.name), null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void insert(Table t, Object entity) throws DbException {
		boolean generate = t.autoIncrement && isUnset(t.get(t.id, entity));
		try {
			long rowId = open().insertOrThrow(quote(t.name), null, t.values(entity, !generate));
			if (generate)
				t.set(t.id, entity, t.id.getType() == int.class || t.id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static boolean isUnset(Object id) {
		return id == null || ((Number) id).longValue() == 0;
	}

	/** Opens the database (again, if it was closed). */
	private SQLiteDatabase open() throws DbException {
		if (database == null || !database.isOpen()) {
			if (context == null)
				throw new DbException("no Context to open " + dbName);
			try {
				database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			} catch (SQLException e) {
				throw new DbException(e);
			}
			created.clear();
		}
		return database;
	}

	/** The entity's table, created in this database if it is not there yet. */
	private Table table(Class<?> type) throws DbException {
		Table t;
		synchronized (tables) {
			t = tables.get(type);
			if (t == null) {
				t = new Table(type);
				tables.put(type, t);
			}
		}
		SQLiteDatabase db = open();
		if (!created.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
			boolean first = true;
			for (Map.Entry<String, Field> column : t.columns.entrySet()) {
				Field f = column.getValue();
				if (!first)
					sql.append(", ");
				first = false;
				sql.append(quote(column.getKey())).append(' ').append(sqlType(f.getType()));
				if (f == t.id)
					sql.append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			try {
				db.execSQL(sql.append(')').toString());
			} catch (SQLException e) {
				throw new DbException(e);
			}
			created.add(type);
		}
		return t;
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	/** The column type of a field type, or null when such a field is no column. */
	private static String sqlType(Class<?> type) {
		// Only String, int, long and boolean fields, plain or boxed, become columns in this stub,
		// so fields of any other type, such as float, double or Date, are left out without error.
		// xUtils itself maps these types to columns as well.
		if (type == String.class)
			return "TEXT";
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class)
			return "INTEGER";
		return null;
	}

	/** A field value as stored: booleans as 1/0. */
	private static Object toSql(Object value) {
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1L : 0L;
		return value;
	}

	/** How an entity class maps to its table. */
	private static class Table {
		final Class<?> type;
		final String name;
		final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
		Field id;
		String idColumn;
		boolean autoIncrement;

		Table(Class<?> type) throws DbException {
			this.type = type;
			name = type.getName().replace('.', '_');
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null)
						continue;
					f.setAccessible(true);
					Id idMark = f.getAnnotation(Id.class);
					if (idMark != null && id == null) {
						id = f;
						idColumn = idMark.column().length() > 0 ? idMark.column() : f.getName();
					}
				}
			}
			// This stub throws when no field carries @Id. xUtils itself then takes a field named
			// id or _id as the primary key.
			if (id == null)
				throw new DbException(type.getName() + " has no id field");
			Class<?> idType = id.getType();
			autoIncrement = id.getAnnotation(NoAutoIncrement.class) == null
					&& (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
			columns.put(idColumn, id);
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (f.equals(id) || Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null)
						continue;
					if (!columns.containsKey(f.getName()) && !f.getName().equalsIgnoreCase(idColumn)) {
						f.setAccessible(true);
						columns.put(f.getName(), f);
					}
				}
			}
		}

		Object get(Field f, Object entity) throws DbException {
			try {
				return f.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void set(Field f, Object entity, Object value) throws DbException {
			try {
				f.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		ContentValues values(Object entity, boolean withId) throws DbException {
			ContentValues values = new ContentValues();
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				if (column.getValue() == id && !withId)
					continue;
				Object value = toSql(get(column.getValue(), entity));
				String key = quote(column.getKey());
				if (value == null)
					values.putNull(key);
				else if (value instanceof String)
					values.put(key, (String) value);
				else
					values.put(key, ((Number) value).longValue());
			}
			return values;
		}

		Object read(Cursor cursor) throws DbException {
			Object entity;
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				entity = constructor.newInstance();
			} catch (Exception e) {
				throw new DbException(e);
			}
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				int index = cursor.getColumnIndex(column.getKey());
				Field f = column.getValue();
				Class<?> t = f.getType();
				if (index < 0 || (cursor.isNull(index) && t.isPrimitive()))
					continue;
				Object value;
				if (cursor.isNull(index))
					value = null;
				else if (t == String.class)
					value = cursor.getString(index);
				else if (t == int.class || t == Integer.class)
					value = cursor.getInt(index);
				else if (t == long.class || t == Long.class)
					value = cursor.getLong(index);
				else
					value = cursor.getInt(index) != 0;
				set(f, entity, value);
			}
			return entity;
		}
	}
}
