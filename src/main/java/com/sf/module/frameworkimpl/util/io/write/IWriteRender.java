package com.sf.module.frameworkimpl.util.io.write;

/**
 * Gives the rows and cells that a write dealer writes.
 */
public interface IWriteRender {
	void processBefore();

	void processAfter();

	int getRowCount();

	short getColumnCount(int rowIndex);

	Object getCellValue(int rowIndex, short columnIndex);
}
