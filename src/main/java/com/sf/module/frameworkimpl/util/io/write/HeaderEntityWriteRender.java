/*
 * Shifts the entity rows down by one to make room for a header: with 3 entities there are 4 rows,
 * row 0 comes from getCellHeader and row 1 from entity 0.
 */
package com.sf.module.frameworkimpl.util.io.write;

import java.util.List;

/**
 * Renders a header row first, then one row per entity.
 */
public abstract class HeaderEntityWriteRender<T> extends BaseEntityWriteRender<T> {

	public HeaderEntityWriteRender(List<T> datas) {
		super(datas);
	}

	public int getRowCount() {
		return super.getRowCount() + 1;
	}

	public Object getCellValue(int rowIndex, short columnIndex) {
		if (rowIndex == 0)
			return getCellHeader(columnIndex);
		return super.getCellValue(rowIndex - 1, columnIndex);
	}

	public abstract Object getCellHeader(short columnIndex);
}
