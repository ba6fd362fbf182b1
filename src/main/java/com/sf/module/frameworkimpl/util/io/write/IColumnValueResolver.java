package com.sf.module.frameworkimpl.util.io.write;

/**
 * Gives the value of one column of an entity.
 */
public interface IColumnValueResolver<T> {
	Object getColumnValue(T entity, short columnIndex);
}
