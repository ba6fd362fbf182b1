/*
 * Maps row indexes straight onto a list of entities, so row r is the entity at index r and the row
 * count is the list size; subclasses give each entity's cell values and the column count of each
 * row.
 */
package com.sf.module.frameworkimpl.util.io.write;

import java.util.List;

/**
 * Renders a list of entities, one row per entity.
 */
public abstract class BaseEntityWriteRender<T> implements IWriteRender {
	protected List<T> datas;

	public BaseEntityWriteRender(List<T> datas) {
		this.datas = datas;
	}

	public void processBefore() {
	}

	public void processAfter() {
	}

	public int getRowCount() {
		return datas.size();
	}

	public Object getCellValue(int rowIndex, short columnIndex) {
		return getCellValue(datas.get(rowIndex), columnIndex);
	}

	public abstract Object getCellValue(T entity, short columnIndex);
}
