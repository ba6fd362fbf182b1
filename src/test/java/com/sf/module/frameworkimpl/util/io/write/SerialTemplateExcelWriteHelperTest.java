/*
 * Checks the serial helper, which writes records in several batches between one beginWrite and one
 * finishWrite. It reuses the constants and helpers of TemplateExcelWriteHelperTest. The workbook
 * is read back from the finished stream to see where each record landed.
 */
package com.sf.module.frameworkimpl.util.io.write;

import static com.sf.module.frameworkimpl.util.io.write.TemplateExcelWriteHelperTest.HEADERS;
import static com.sf.module.frameworkimpl.util.io.write.TemplateExcelWriteHelperTest.TEMPLATE;
import static com.sf.module.frameworkimpl.util.io.write.TemplateExcelWriteHelperTest.VALUES;
import static com.sf.module.frameworkimpl.util.io.write.TemplateExcelWriteHelperTest.ids;
import static com.sf.module.frameworkimpl.util.io.write.TemplateExcelWriteHelperTest.logs;
import static org.junit.Assert.assertEquals;

import com.sf.module.frameworkimpl.domain.UserLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class SerialTemplateExcelWriteHelperTest {
	/**
	 * batchEnds are the last ids of successive batches: for 3, 5 the batches are ids 1 to 3 and
	 * ids 4 to 5.
	 */
	private HSSFWorkbook write(boolean multipleSheet, int... batchEnds) throws Exception {
		SerialTemplateExcelWriteHelper<UserLog> helper = new SerialTemplateExcelWriteHelper<UserLog>(TEMPLATE, 1, 2);
		helper.beginWrite("x.xls", HEADERS, multipleSheet, 2);
		int from = 1;
		for (int end : batchEnds) {
			helper.processWrite(logs(from, end), VALUES);
			from = end + 1;
		}
		return new HSSFWorkbook(helper.finishWrite().getStream());
	}

	@Test
	public void writesEveryBatchOnceInOrderBelowTheHeader() throws Exception {
		HSSFWorkbook workbook = write(false, 3, 5);

		assertEquals("Id", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
		assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), ids(workbook.getSheetAt(0), 2));
	}

	@Test
	public void writesBatchesOverSheetsWithTheHeaderOnEach() throws Exception {
		// Sheets hold 2 records each here, so the batches 1-3, 4 and 5-7 do not line up with
		// sheets; records carry on across batches, giving sheets of 2, 2, 2 and 1.
		HSSFWorkbook workbook = write(true, 3, 4, 7);

		assertEquals(4, workbook.getNumberOfSheets());
		List<Long> all = new ArrayList<Long>();
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			HSSFSheet sheet = workbook.getSheetAt(i);
			assertEquals("User logs", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Content", sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals(i < 3 ? 2 : 1, ids(sheet, 2).size());
			all.addAll(ids(sheet, 2));
		}
		assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L), all);
	}
}
