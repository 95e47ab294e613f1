/*
 * Shared base for SQLite table access. Each subclass supplies its create statement and table name,
 * and construction records the current uid and cid, then runs the create statement on the writable
 * database. delete and execSQL run statements with bound arguments. rawListQuery turns query rows
 * into beans by reflection over @Column-annotated fields and their setters.
 */
package com.jallerex.attendance.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.annotation.Column;
import com.jallerex.attendance.db.DatabaseHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDao<T> {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Captured at construction and on each initTable call; they do not follow later account or
	 * company changes until initTable runs again.
	 */
	protected Integer uid, cid;

	protected BaseDao() {
		initTable();
	}

	private void initNamespace() {
		uid = AppContext.getUid();
		cid = AppContext.getCid();
	}

	/**
	 * Reads uid and cid first so getCreateSql can use them; the create statement runs every time,
	 * so it must tolerate an existing table.
	 */
	public void initTable() {
		initNamespace();
		getWritableDatabase().execSQL(getCreateSql());
	}

	public abstract String getCreateSql();

	protected abstract String getTableName();

	protected void delete(String where, Object... args) {
		// where must include its keyword: "where id = ?" gives "delete from <table> where id = ?",
		// with args bound to the placeholders.
		String sql = "delete from " + getTableName() + " " + where;
		execSQL(sql, args);
	}

	protected void execSQL(String sql, Object... args) {
		SQLiteDatabase sqlite = getWritableDatabase();
		// Only a null args array uses the plain overload; calling with no varargs passes an empty
		// array, which takes the bound path.
		if (args == null) {
			sqlite.execSQL(sql);
		} else {
			sqlite.execSQL(sql, args);
		}
	}

	protected SQLiteDatabase getWritableDatabase() {
		return getDatabaseHelper().getWritableDatabase();
	}

	protected SQLiteDatabase getReadableDatabase() {
		return getDatabaseHelper().getReadableDatabase();
	}

	// Maps each result row onto a new bean, matching columns to @Column fields and calling their setters
	protected List<T> rawListQuery(String sql, Class<T> beanType,
			String... selectionArgs) {
		// Only fields declared by beanType itself are scanned, so superclass @Column fields are
		// not mapped; if two fields share a column name, the last one wins.
		Field[] fields = beanType.getDeclaredFields();
		Map<String, Field> names = new HashMap<String, Field>();
		for (Field field : fields) {
			Annotation[] annos = field.getAnnotations();
			for (Annotation anno : annos) {
				if (anno instanceof Column) {
					Column col = (Column) anno;
					names.put(col.value(), field);
				}
			}
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String[] columnNames = cursor.getColumnNames();
			// A failure on one row, such as a missing public no-arg constructor or setter, is
			// logged and drops that row only; later rows still load.
			try {
				T t = beanType.newInstance();
				for (String columnName : columnNames) {
					Field field = names.get(columnName);
					if (field == null) {
						Log.e(TAG, "ignore field! Because field column annotation ["
								+ columnName
								+ "] not found in class "
								+ beanType.getName());
						continue;
					}
					String columnType = field.getType().getSimpleName();
					String fieldName = field.getName();
					// The setter must be public and take exactly the field's type; a String field
					// name needs setName(String).
					Method method = beanType.getMethod(
							setMethodName(fieldName), field.getType());
					int columnIndex = cursor.getColumnIndex(columnName);
					// String must match in case, while Long, Double and Short are compared
					// ignoring case, so long, double and short fields match too. Any other type,
					// such as boolean, leaves the field at its default.
					if ("String".equals(columnType)) {
						method.invoke(t, cursor.getString(columnIndex));
					} else if ("Integer".equals(columnType)
							|| "int".equals(columnType)) {
						method.invoke(t, cursor.getInt(columnIndex));
					} else if ("Long".equalsIgnoreCase(columnType)) {
						method.invoke(t, cursor.getLong(columnIndex));
					} else if ("Double".equalsIgnoreCase(columnType)) {
						method.invoke(t, cursor.getDouble(columnIndex));
					} else if ("Short".equalsIgnoreCase(columnType)) {
						method.invoke(t, cursor.getShort(columnIndex));
					} else {
						Log.e(TAG, "column type"
								+ columnType
								+ " not matched of class "
								+ beanType.getName() + "[" + fieldName + "]");
					}
				}
				list.add(t);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	private DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance();
	}

	/**
	 * Capitalises only the first letter: userId becomes setUserId.
	 */
	private String setMethodName(String fieldName) {
		return TextUtils.isEmpty(fieldName) ? null : "set"
				+ fieldName.substring(0, 1).toUpperCase()
				+ fieldName.substring(1);
	}
}
