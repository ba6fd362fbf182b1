/*
 * Checks the template helper: data goes under the template's title row in the template's cell
 * style, with a header from the header resolver and a percent-encoded download name. Records can
 * also be split over copies of the template sheet, and a missing template must fail. The constants
 * and the logs and ids helpers are shared with SerialTemplateExcelWriteHelperTest.
 */
package com.sf.module.frameworkimpl.util.io.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sf.module.frameworkimpl.domain.DownloadResult;
import com.sf.module.frameworkimpl.domain.UserLog;
import com.sf.module.frameworkimpl.util.io.AbortException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class TemplateExcelWriteHelperTest {
	static final String TEMPLATE = "templates/userlog.xls";

	/**
	 * Column 0 gives the id and any other column the content; the headers follow the same split.
	 */
	static final IColumnValueResolver<UserLog> VALUES = new IColumnValueResolver<UserLog>() {
		public Object getColumnValue(UserLog entity, short columnIndex) {
			return columnIndex == 0 ? (Object) entity.getId() : entity.getContent();
		}
	};

	static final IColumnHeaderResolver HEADERS = new IColumnHeaderResolver() {
		public Object getColumnHeader(short columnIndex) {
			return columnIndex == 0 ? "Id" : "Content";
		}
	};

	/**
	 * Logs with ids from from to to, both included, each with the content "log " followed by its
	 * id.
	 */
	static List<UserLog> logs(int from, int to) {
		List<UserLog> logs = new ArrayList<UserLog>();
		for (int i = from; i <= to; i++) {
			UserLog log = new UserLog();
			log.setId(Long.valueOf(i));
			log.setContent("log " + i);
			logs.add(log);
		}
		return logs;
	}

	@Test
	public void writesHeaderAndEntitiesBelowTheTitleInTheStyleOfTheStyleRow() throws Exception {
		HSSFWorkbook template = new HSSFWorkbook(getClass().getClassLoader().getResourceAsStream(TEMPLATE));
		// The style of the template's row 1, column 1, which every written data cell in column 1
		// must share.
		short style = template.getSheetAt(0).getRow(1).getCell(1).getCellStyle().getIndex();
		TemplateExcelWriteHelper<UserLog> helper = new TemplateExcelWriteHelper<UserLog>(TEMPLATE, 1, 1, 2, VALUES);
		helper.setHeaderResolver(HEADERS);

		DownloadResult result = helper.processWrite(logs(1, 3), "用户 日志.xls");

		assertEquals("application/vnd.ms-excel", result.getDownloadMimeType());
		// Each non-ASCII character becomes percent-encoded bytes, while the space stays a space.
		assertEquals("%E7%94%A8%E6%88%B7 %E6%97%A5%E5%BF%97.xls", result.getDownloadFileName());
		HSSFSheet sheet = new HSSFWorkbook(result.getStream()).getSheetAt(0);
		assertEquals("User logs", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Id", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("Content", sheet.getRow(1).getCell(1).getStringCellValue());
		for (int i = 1; i <= 3; i++) {
			assertEquals(i, sheet.getRow(i + 1).getCell(0).getNumericCellValue(), 0);
			assertEquals("log " + i, sheet.getRow(i + 1).getCell(1).getStringCellValue());
			assertEquals(style, sheet.getRow(i + 1).getCell(1).getCellStyle().getIndex());
		}
		// Rows 0 to 4 hold the title, the header and the three records, with no row after them.
		assertEquals(4, sheet.getLastRowNum());
	}

	/** The ids of the records on a sheet, from the given row on. */
	static List<Long> ids(HSSFSheet sheet, int fromRow) {
		List<Long> ids = new ArrayList<Long>();
		// Reads column 0 of every row from fromRow to the last row, both included, as a number.
		for (int i = fromRow; i <= sheet.getLastRowNum(); i++)
			ids.add((long) sheet.getRow(i).getCell(0).getNumericCellValue());
		return ids;
	}

	@Test
	public void spreadsRecordsOverCopiesOfTheTemplateSheetAndDropsItsLaterSheets() throws Exception {
		DownloadResult result = new TemplateExcelWriteHelper<UserLog>(TEMPLATE, 1, 1, 2, VALUES).processWriteMultipleSheet(logs(1, 5),
				"x.xls", 2);

		HSSFWorkbook workbook = new HSSFWorkbook(result.getStream());
		// No header resolver is set, so records start at row 1. At 2 per sheet, 5 records give
		// sheets of 2, 2 and 1, and the workbook keeps only those 3 sheets.
		assertEquals(3, workbook.getNumberOfSheets());
		assertEquals(Arrays.asList(1L, 2L), ids(workbook.getSheetAt(0), 1));
		assertEquals(Arrays.asList(3L, 4L), ids(workbook.getSheetAt(1), 1));
		assertEquals(Arrays.asList(5L), ids(workbook.getSheetAt(2), 1));
		assertEquals("User logs", workbook.getSheetAt(2).getRow(0).getCell(0).getStringCellValue());
	}

	@Test
	public void aTemplateMissingFromTheClassPathAborts() {
		try {
			new TemplateExcelWriteHelper<UserLog>("templates/none.xls", 1, 1, 2, VALUES).processWrite(logs(1, 1), "x.xls");
			fail();
		} catch (AbortException e) {
			// A missing template is not a limit failure, so the exception carries no type.
			assertNull(e.getType());
		}
	}
}
