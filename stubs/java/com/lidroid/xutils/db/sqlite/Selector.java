package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2 Selector: a query on one entity's table (where/and/or, order, limit,
 * offset) that DbUtils runs; values are passed as SQL parameters.
 */
public class Selector {
	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private final StringBuilder orderBy = new StringBuilder();
	private int limit = -1;
	private int offset = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * In this stub, where joins its condition with AND to any conditions already added. In xUtils,
	 * where replaces any earlier condition.
	 */
	public Selector where(String column, String op, Object value) {
		return add(" AND ", column, op, value);
	}

	public Selector and(String column, String op, Object value) {
		return add(" AND ", column, op, value);
	}

	public Selector or(String column, String op, Object value) {
		return add(" OR ", column, op, value);
	}

	private Selector add(String joiner, String column, String op, Object value) {
		if (where.length() > 0)
			where.append(joiner);
		where.append('"').append(column).append('"');
		if (value == null) {
			where.append("=".equals(op.trim()) ? " IS NULL" : " IS NOT NULL");
		} else {
			where.append(' ').append(op).append(" ?");
			args.add(toSqlArg(value));
		}
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		if (orderBy.length() > 0)
			orderBy.append(", ");
		orderBy.append('"').append(column).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The part of the SELECT after the table name. */
	public String getClauses() {
		StringBuilder sql = new StringBuilder();
		if (where.length() > 0)
			sql.append(" WHERE ").append(where);
		if (orderBy.length() > 0)
			sql.append(" ORDER BY ").append(orderBy);
		if (limit >= 0 || offset >= 0)
			sql.append(" LIMIT ").append(limit);
		if (offset >= 0)
			sql.append(" OFFSET ").append(offset);
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	/** Booleans are stored as 1/0. */
	private static String toSqlArg(Object value) {
		if (value instanceof Boolean)
			return ((Boolean) value) ? "1" : "0";
		return String.valueOf(value);
	}
}
