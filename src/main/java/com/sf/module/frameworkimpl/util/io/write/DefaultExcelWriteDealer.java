/*
 * Writes a single-sheet XLS workbook to a stream or to a file opened at construction. Callers must
 * call beginWrite (INITED to BEGAN), then check (to CHECKED), then createNewRow and writeNextCell,
 * which move the state to WRITING. endWrite then writes the workbook and closes the stream. A row
 * must be created before cells are written into it.
 */
package com.sf.module.frameworkimpl.util.io.write;

import com.sf.module.frameworkimpl.util.io.AbortException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class DefaultExcelWriteDealer extends BaseExcelWriteDealer implements IWriteDealer {
	private String sheetName;

	public DefaultExcelWriteDealer(OutputStream outputStream, String sheetName) {
		this.outputStream = outputStream;
		this.sheetName = sheetName;
		setState(IWriteDealer.WriteState.INITED);
	}

	public DefaultExcelWriteDealer(OutputStream outputStream) {
		this(outputStream, "Sheet1");
	}

	public DefaultExcelWriteDealer(String filePath, String sheetName) throws FileNotFoundException {
		// The file is opened and truncated here, before beginWrite, so endWrite is what closes it.
		this.outputStream = new FileOutputStream(filePath);
		this.sheetName = sheetName;
		setState(IWriteDealer.WriteState.INITED);
	}

	public DefaultExcelWriteDealer(String filePath) throws FileNotFoundException {
		this(filePath, "Sheet1");
	}

	public void beginWrite() throws AbortException {
		super.checkState(IWriteDealer.WriteState.INITED);
		workbook = new HSSFWorkbook();
		// Clearing the cached style keeps a date style from one workbook out of another.
		dateStyle = null;
		sheet = workbook.createSheet(getSheetName());
		rowIndex = super.getStartRow();
		columnIndex = super.getStartColumn();
		super.setState(IWriteDealer.WriteState.BEGAN);
	}

	public void createNewRow() throws AbortException {
		// The first write after check moves the state to WRITING; in any state other than CHECKED
		// or WRITING this throws.
		if (super.state != WriteState.WRITING) {
			super.checkState(IWriteDealer.WriteState.CHECKED);
			super.setState(IWriteDealer.WriteState.WRITING);
		}
		// Post-increment: with startRow 2, the first row is created at index 2, and each new row
		// resets the column cursor to startColumn.
		row = sheet.createRow(rowIndex++);
		columnIndex = startColumn;
	}

	public void writeNextCell(Object cellValue) throws AbortException {
		if (super.state != WriteState.WRITING) {
			super.checkState(IWriteDealer.WriteState.CHECKED);
			super.setState(IWriteDealer.WriteState.WRITING);
		}
		// The HSSF call takes a short column index; the 256-column check keeps the count well
		// inside that range.
		HSSFCell cell = row.createCell(Integer.valueOf(columnIndex).shortValue());
		super.writeCell(cell, cellValue, true);
		columnIndex++;
	}

	public void endWrite() throws AbortException {
		// Any state whose value is at least BEGAN's is accepted, so a workbook that was begun but
		// never filled can still be written out.
		if (super.state.value() < IWriteDealer.WriteState.BEGAN.value())
			throw new AbortException(new StringBuilder("The state of the write dealer is illegal: ").append(state).toString());
		IOException failure = null;
		try {
			// A write failure is kept rather than thrown, so the stream is still closed below.
			workbook.write(outputStream);
		} catch (IOException e) {
			failure = e;
		}
		row = null;
		sheet = null;
		workbook = null;
		try {
			outputStream.close();
		} catch (IOException e) {
			// The first failure wins, so a close error never hides the write error.
			if (failure == null)
				failure = e;
		}
		// The state is ENDED even on failure. beginWrite needs INITED, so the dealer cannot be
		// reused.
		super.setState(IWriteDealer.WriteState.ENDED);
		if (failure != null)
			throw new AbortException(failure);
	}

	public String getSheetName() {
		return sheetName;
	}
}
