/*
 * Exports entity lists into an Excel template in batches, so that several calls can add rows
 * before one download is built. beginWrite creates the in-memory buffer and the download result
 * with its encoded file name. It then picks a single-sheet or multi-sheet dealer, gives it an
 * optional one-row header, and starts it. Starting the dealer loads the workbook and writes that
 * header. Each processWrite call appends one list through the shared SerialWriteHelper, and
 * finishWrite saves the workbook into the buffer and attaches it to the result. The calls must
 * come in that order, because processWrite or finishWrite before beginWrite meets a null helper.
 */
package com.sf.module.frameworkimpl.util.io.write;

import com.sf.framework.base.domain.IEntity;
import com.sf.module.frameworkimpl.domain.DownloadResult;
import com.sf.module.frameworkimpl.util.io.AbortException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * excel分批导出
 */
public class SerialTemplateExcelWriteHelper<T extends IEntity> {
	private final String template;
	private ByteArrayOutputStream bos;
	private final short columnCount;
	private final int sheetIndex;
	private final int startRow;
	private final int startColumn;
	private final int cellStyleRow;
	private DownloadResult result;
	/**
	 * Created in beginWrite and reused by every later call, so the dealer behind it keeps the
	 * current sheet, row and cached styles from one batch to the next.
	 */
	private SerialWriteHelper serialWriteHelper;
	
	public SerialTemplateExcelWriteHelper(String template, int sheetIndex, int startRow, int startColumn, int cellStyleRow, int columnCount){
		this.template = template;
		this.sheetIndex = sheetIndex;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.cellStyleRow = cellStyleRow;
		// Kept as a short because the render and header callbacks take column indexes as short.
		this.columnCount = (short)columnCount;
	}
	
	public SerialTemplateExcelWriteHelper(String template, int startRow, int startColumn, int cellStyleRow, int columnCount){
		this(template,0,startRow,startColumn,cellStyleRow,columnCount);
	}
	
	public SerialTemplateExcelWriteHelper(String template, int startRow, int columnCount){
		this(template,0,startRow,0,startRow,columnCount);
	}
	
	/**
	 * 开始写
	 * @throws AbortException
	 */
	public void beginWrite(String excelName,final IColumnHeaderResolver headerResolver, boolean multipleSheet, int sheetRecordCount) throws AbortException{
		bos = new ByteArrayOutputStream();
		result = new DownloadResult();
		result.setDownloadMimeType("application/vnd.ms-excel");
		try {
			String name = URLEncoder.encode(excelName, "UTF-8");
			// URLEncoder writes spaces as '+', and a literal '+' is already %2B, so this brings
			// the spaces back: "sales report.xls" becomes "sales+report.xls" and then "sales
			// report.xls".
			result.setDownloadFileName(name.replace('+', ' '));
		} catch (UnsupportedEncodingException e) {// 文件名出错
			throw new AbortException("Excel name encode exception. ");
		}
		InputStream fileStream =  getClass().getClassLoader().getResourceAsStream(template);
		if(fileStream == null){
			throw new AbortException("Can not find template file "+template);
		}
		IWriteDealer dealer;
		if (!multipleSheet) {
			TemplateExcelWriteDealer dealerTmp = new TemplateExcelWriteDealer(fileStream,sheetIndex,startRow, startColumn, bos);
			dealerTmp.setCellStyleRow(cellStyleRow);
			if(headerResolver != null){
				// The header is a single row of columnCount cells, each taken from headerResolver
				// by column index, and the dealer writes it during beginWrite before any batch.
				dealerTmp.setHeaderRender((new IWriteRender() {
					public void processBefore() {
					}
					public void processAfter() {
					}
					
					public int getRowCount() {
						return 1;
					}
					
					public short getColumnCount(int rowIndex) {
						return SerialTemplateExcelWriteHelper.this.columnCount;
					}
					
					public Object getCellValue(int rowIndex, short columnIndex) {
						return headerResolver.getColumnHeader(columnIndex);
					}
				}));
			}
			dealer = dealerTmp;
		} else {
			TemplateExcelMultipleSheetWriteDealer dealerTmp = new TemplateExcelMultipleSheetWriteDealer(fileStream,
								sheetIndex,startRow, startColumn, bos);
			dealerTmp.setCellStyleRow(cellStyleRow);
			// The limit is a row index on each sheet, not a record count: startRow 2 and
			// sheetRecordCount 100 give 102, and the dealer raises it further by the header rows
			// it writes.
			dealerTmp.setMaxRowsPerSheet(sheetRecordCount + startRow);
			if(headerResolver != null){
				dealerTmp.setHeaderRender((new IWriteRender() {
					public void processBefore() {
					}
					public void processAfter() {
					}
					
					public int getRowCount() {
						return 1;
					}
					
					public short getColumnCount(int rowIndex) {
						return SerialTemplateExcelWriteHelper.this.columnCount;
					}
					
					public Object getCellValue(int rowIndex, short columnIndex) {
						return headerResolver.getColumnHeader(columnIndex);
					}
				}));
			}
			dealer = dealerTmp;
		}
		serialWriteHelper = new SerialWriteHelper(dealer);
		serialWriteHelper.beginWrite();
	}
	
	public void processWrite(final List<T> datas, final IColumnValueResolver<T> resolver) throws AbortException{
		IWriteRender render = new BaseEntityWriteRender<T>(datas) {
			public short getColumnCount(final int rowIndex) {
				return SerialTemplateExcelWriteHelper.this.columnCount;
			}
			@Override
			public Object getCellValue(final T entity, short columnIndex) {
				return resolver.getColumnValue(entity, columnIndex);
			}
		};
		// Each call continues on the row after the previous batch, and the resolver is asked for
		// cell values only while this call writes its rows.
		serialWriteHelper.processWrite(render);
	}
	
	public DownloadResult finishWrite() throws AbortException{
		serialWriteHelper.finishWrite();
		// The dealer writes the workbook into bos in endWrite, so the bytes are complete only
		// after the line above, and the whole file is held in memory.
		InputStream bis = new ByteArrayInputStream(bos.toByteArray());
		result.setStream(bis);
		return result;
	}
}
