/*
 * Shared state and helpers for writing XLS workbooks with POI HSSF. Subclasses keep the workbook,
 * sheet, current row and cursors here, along with a state value that enforces the call order.
 * check validates a render's row and column counts against the XLS format limits before any data
 * is written. writeCell maps Java values to typed cells, and all date cells share one lazily
 * created style.
 */
package com.sf.module.frameworkimpl.util.io.write;

import com.sf.module.frameworkimpl.util.io.AbortException;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public abstract class BaseExcelWriteDealer {
	/**
	 * Offsets for the first row and column written; they must be set before beginWrite copies them
	 * into the cursors.
	 */
	protected int startRow = 0;
	protected int startColumn = 0;
	protected HSSFWorkbook workbook;
	/**
	 * Cached per workbook; it must be reset whenever a new workbook is created.
	 */
	protected HSSFCellStyle dateStyle;
	protected HSSFSheet sheet;
	protected HSSFRow row;
	/**
	 * rowIndex is the next row to create; columnIndex is the next cell in the current row.
	 */
	protected int rowIndex;
	protected int columnIndex;
	protected OutputStream outputStream;
	protected IWriteDealer.WriteState state;

	protected void setState(IWriteDealer.WriteState state) {
		this.state = state;
	}

	protected void checkState(IWriteDealer.WriteState stateShouldBe) throws AbortException {
		if (state != stateShouldBe)
			throw new AbortException(
					new StringBuilder("The state of the write dealer should be ").append(stateShouldBe).append(" but ").append(state).toString());
	}

	/**
	 * check is allowed in BEGAN or WRITING. Only the first call moves BEGAN to CHECKED, while a
	 * check made during writing leaves the state WRITING.
	 */
	public void check(IWriteRender render) throws AbortException {
		if (state != IWriteDealer.WriteState.WRITING)
			checkState(IWriteDealer.WriteState.BEGAN);

		// 65536 rows and 256 columns are the XLS format limits. Every row is checked before any
		// cell is written.
		if (render.getRowCount() > 65536)
			throw new AbortException(AbortException.Type.TOO_MUCH_ROWS, "The row count is out of excel limit : " + render.getRowCount(),
					render.getRowCount(), 65536);
		for (int rowIdx = 0; rowIdx < render.getRowCount(); rowIdx++) {
			if (render.getColumnCount(rowIdx) > 256)
				throw new AbortException(AbortException.Type.TOO_MUCH_COLUMNS, "The column count is out of excel limit : "
						+ render.getColumnCount(rowIdx), render.getColumnCount(rowIdx), 256);
		}

		if (state != IWriteDealer.WriteState.WRITING)
			setState(IWriteDealer.WriteState.CHECKED);
	}

	/**
	 * Needs a workbook, so it is valid only after beginWrite. The format shows dates such as
	 * 2020-01-31 13:05:00.0.
	 */
	protected HSSFCellStyle getDateStyle() {
		if (dateStyle == null) {
			dateStyle = workbook.createCellStyle();
			dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss.0"));
		}
		return dateStyle;
	}

	protected void writeCell(HSSFCell cell, Object cellValue, boolean addStyle) {
		if (cellValue instanceof Boolean) {
			if (addStyle)
				cell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
			cell.setCellValue(Boolean.class.cast(cellValue));
		} else if (cellValue instanceof Number) {
			// Numbers are stored as doubles, so Long values above 2^53 lose precision.
			cell.setCellValue(Number.class.cast(cellValue).doubleValue());
			// 设置数字时,不需要设置日期格式
		} else if (cellValue instanceof Calendar) {
			cell.setCellValue(Calendar.class.cast(cellValue));
			if (addStyle)
				cell.setCellStyle(getDateStyle());
		} else if (cellValue instanceof Date) {
			cell.setCellValue(Date.class.cast(cellValue));
			if (addStyle)
				cell.setCellStyle(getDateStyle());
		} else if (cellValue instanceof String) {
			if (addStyle)
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(cellValue == null ? "" : cellValue.toString());
		} else {
			// A null value reaches this branch and becomes an empty string; other types are
			// written through toString.
			cell.setCellValue(cellValue == null ? "" : cellValue.toString());
		}
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getStartColumn() {
		return startColumn;
	}

	public void setStartColumn(int startColumn) {
		this.startColumn = startColumn;
	}
}
