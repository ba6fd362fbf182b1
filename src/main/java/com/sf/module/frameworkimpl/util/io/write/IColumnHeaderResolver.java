package com.sf.module.frameworkimpl.util.io.write;

/**
 * Gives the header of one column.
 */
public interface IColumnHeaderResolver {
	Object getColumnHeader(short columnIndex);
}
