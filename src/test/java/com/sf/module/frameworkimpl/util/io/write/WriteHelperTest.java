/*
 * Drives WriteHelper with a render built from arrays against the Excel, text and template Excel
 * dealers, then reads back the bytes written. It checks where each cell lands and with what type,
 * the 256-column limit, and the refusal to create rows before check. It also checks the text
 * layout and charset, and that a failing output stream surfaces as an AbortException.
 */
package com.sf.module.frameworkimpl.util.io.write;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sf.module.frameworkimpl.util.io.AbortException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class WriteHelperTest {
	/** Rows of cells, as a caller's render gives them. */
	static IWriteRender render(final Object[]... rows) {
		return new IWriteRender() {
			public void processBefore() {
			}

			public void processAfter() {
			}

			public int getRowCount() {
				return rows.length;
			}

			public short getColumnCount(int rowIndex) {
				return (short) rows[rowIndex].length;
			}

			public Object getCellValue(int rowIndex, short columnIndex) {
				return rows[rowIndex][columnIndex];
			}
		};
	}

	@Test
	public void excelCellsLandFromTheStartRowAndColumnWithTheirTypes() throws Exception {
		Date date = new Date(1500000000000L);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DefaultExcelWriteDealer dealer = new DefaultExcelWriteDealer(out, "Logs");
		// Start row 2 and start column 1 leave row 1 and column 0 empty.
		dealer.setStartRow(2);
		dealer.setStartColumn(1);

		new WriteHelper(render(new Object[] { "a", 12.5, true, date, null }, new Object[] { "b" })).processWrite(dealer);

		HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("Logs", workbook.getSheetName(0));
		assertNull(workbook.getSheetAt(0).getRow(1));
		HSSFRow row = workbook.getSheetAt(0).getRow(2);
		assertNull(row.getCell(0));
		assertEquals("a", row.getCell(1).getStringCellValue());
		assertEquals(12.5, row.getCell(2).getNumericCellValue(), 0);
		assertEquals(true, row.getCell(3).getBooleanCellValue());
		assertEquals(date, row.getCell(4).getDateCellValue());
		// A Date gets a style with this format, and a null value becomes an empty string cell.
		assertEquals("yyyy-mm-dd hh:mm:ss.0", row.getCell(4).getCellStyle().getDataFormatString());
		assertEquals("", row.getCell(5).getStringCellValue());
		assertEquals("b", workbook.getSheetAt(0).getRow(3).getCell(1).getStringCellValue());
	}

	@Test
	public void excelRefusesMoreThan256ColumnsAndWritingBeforeCheck() throws Exception {
		try {
			// 257 cells in one row exceed the 256 columns an .xls sheet can hold, so the write
			// aborts with TOO_MUCH_COLUMNS.
			new WriteHelper(render(new Object[257])).processWrite(new DefaultExcelWriteDealer(new ByteArrayOutputStream()));
			fail();
		} catch (AbortException e) {
			assertEquals(AbortException.Type.TOO_MUCH_COLUMNS, e.getType());
		}
		DefaultExcelWriteDealer dealer = new DefaultExcelWriteDealer(new ByteArrayOutputStream());
		dealer.beginWrite();
		try {
			// check is skipped after beginWrite, so creating a row fails with an untyped
			// AbortException.
			dealer.createNewRow();
			fail();
		} catch (AbortException e) {
			assertNull(e.getType());
		}
	}

	@Test
	public void textEndsEveryCellWithTheSeparatorInTheGivenCharset() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		new WriteHelper(render(new Object[] { "a", null, 1 }, new Object[] { "\u00fc" })).processWrite(new DefaultTxtWriteDealer(out, ";",
				"ISO-8859-1"));

		String newLine = System.getProperty("line.separator");
		// Every cell, the last one included, is followed by the separator, and a null cell adds
		// nothing before it. Rows are joined by the line separator, with none after the last row,
		// and ü takes one byte in ISO-8859-1.
		assertArrayEquals(("a;;1;" + newLine + "\u00fc;").getBytes("ISO-8859-1"), out.toByteArray());
	}

	@Test
	public void aFailingOutputStreamFailsTheWrite() throws Exception {
		OutputStream full = new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("No space left on device");
			}
		};
		InputStream template = getClass().getClassLoader().getResourceAsStream("templates/userlog.xls");
		// All three dealers write to the same failing stream, and each must end in an
		// AbortException with no type.
		IWriteDealer[] dealers = { new DefaultExcelWriteDealer(full), new DefaultTxtWriteDealer(full, ","),
				new TemplateExcelWriteDealer(template, 2, 0, full) };
		for (IWriteDealer dealer : dealers) {
			try {
				new WriteHelper(render(new Object[] { "a" })).processWrite(dealer);
				fail(dealer.getClass().getSimpleName());
			} catch (AbortException e) {
				assertNull(e.getType());
			}
		}
	}
}
