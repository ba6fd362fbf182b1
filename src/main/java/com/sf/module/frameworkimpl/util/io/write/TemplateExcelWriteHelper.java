/*
 * Writes a whole entity list into an Excel template in one call and returns it as an in-memory
 * download. processWrite loads the template from the class path and picks a single-sheet or
 * multi-sheet dealer. It then builds a render that turns each entity into columnCount cells
 * through the value resolver, adding header cells from the header resolver when one is set.
 * WriteHelper drives the dealer from start to end, and then the buffered bytes, the Excel MIME
 * type and the encoded file name go into the result.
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
 * 基于模板将 list of entity 写入 到excel 文件
 * 其中 Sheet1对应template 的SheetN Sheet2..对应template 的 SheetN+1
 */
public class TemplateExcelWriteHelper<T extends IEntity> {
	private final short columnCount;
	private final int sheetIndex;
	private final int startRow;
	private final int startColumn;
	private final int cellStyleRow;
	/**
	 * Can also be set after construction through setHeaderResolver and is read when processWrite
	 * runs, and null selects the render without header cells.
	 */
	private IColumnHeaderResolver headerResolver = null;
	private IColumnValueResolver<T> resolver;
	private String template;
	
	public TemplateExcelWriteHelper(String template, int sheetIndex, int startRow, int startColumn, int cellStyleRow, int columnCount, IColumnValueResolver<T> resolver,IColumnHeaderResolver headerResolver){
		this.template = template;
		this.sheetIndex = sheetIndex;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.cellStyleRow = cellStyleRow;
		this.columnCount = (short)columnCount;
		this.resolver = resolver;
		this.headerResolver = headerResolver;
	}
	
	public TemplateExcelWriteHelper(String template, int startRow, int startColumn, int cellStyleRow, int columnCount, IColumnValueResolver<T> resolver){
		this(template,0,startRow,startColumn,cellStyleRow,columnCount,resolver ,null);
	}
	
	public TemplateExcelWriteHelper(String template, int startRow ,int cellStyleRow, int columnCount, IColumnValueResolver<T> resolver){
		// Sheet 0 and column 0.
		this(template,0,startRow,0,cellStyleRow,columnCount,resolver ,null);
	}
	
	public DownloadResult processWrite(List<T> datas,String excelName) throws AbortException{
		// Single sheet, so the record count of 0 is never used on this path.
		return processWrite(datas,excelName,false,0);
	}
	
	/**
	 * sheetRecordCount is the number of records on each sheet, headers not counted.
	 */
	public DownloadResult processWriteMultipleSheet(List<T> datas,String excelName,int sheetRecordCount) throws AbortException{
		return processWrite(datas,excelName,true,sheetRecordCount);
	}
	
	private DownloadResult processWrite(List<T> datas,String excelName,boolean multipleSheet,int sheetRecordCount) throws AbortException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream fileStream =  getClass().getClassLoader().getResourceAsStream(template);
		if(fileStream == null){
			throw new AbortException("Can not find template file "+template);
		}
		IWriteDealer dealer;
		if (!multipleSheet) {
			TemplateExcelWriteDealer dealerTmp = new TemplateExcelWriteDealer(fileStream,sheetIndex,startRow, startColumn, bos);
			dealerTmp.setCellStyleRow(cellStyleRow);
			dealer = dealerTmp;
		} else {
			TemplateExcelMultipleSheetWriteDealer dealerTmp = new TemplateExcelMultipleSheetWriteDealer(fileStream,
								sheetIndex,startRow, startColumn, bos);
			dealerTmp.setCellStyleRow(cellStyleRow);
			// Turns the record count into a row-index bound: startRow 2 and 100 records give 102.
			dealerTmp.setMaxRowsPerSheet(sheetRecordCount + startRow);
			dealer = dealerTmp;
		}
		final IWriteRender render;
		// Both renders report the same fixed column count for every row and ask resolver for each
		// cell by entity and column index.
		if(headerResolver == null){
			render = new BaseEntityWriteRender<T>(datas) {
				public short getColumnCount(final int rowIndex) {
					return TemplateExcelWriteHelper.this.columnCount;
				}
				@Override
				public Object getCellValue(final T entity, short columnIndex) {
					return TemplateExcelWriteHelper.this.resolver.getColumnValue(entity, columnIndex);
				}
			};
		}else{
			render = new HeaderEntityWriteRender<T>(datas) {
				public short getColumnCount(final int rowIndex) {
					return TemplateExcelWriteHelper.this.columnCount;
				}
				@Override
				public Object getCellValue(final T entity, short columnIndex) {
					return TemplateExcelWriteHelper.this.resolver.getColumnValue(entity, columnIndex);
				}
				
				@Override
				public Object getCellHeader(short columnIndex) {
					return TemplateExcelWriteHelper.this.headerResolver.getColumnHeader(columnIndex);
				}
			};
		}
		WriteHelper helper = new WriteHelper(render);
		// WriteHelper begins, checks, writes every row and ends the dealer, so bos holds the whole
		// workbook once this returns.
		helper.processWrite(dealer);
		DownloadResult result = new DownloadResult();
		InputStream bis = new ByteArrayInputStream(bos.toByteArray());
		result.setStream(bis);
		result.setDownloadMimeType("application/vnd.ms-excel");
		try {
			// Spaces that URLEncoder turned into '+' are restored, so "month list.xls" becomes
			// "month+list.xls" and then "month list.xls". This runs after the workbook is built,
			// although Java always supports UTF-8.
			String name = URLEncoder.encode(excelName, "UTF-8");
			result.setDownloadFileName(name.replace('+', ' '));
		} catch (UnsupportedEncodingException e) {// 文件名出错
			throw new AbortException("Excel name encode exception. ");
		}
		return result;
	}
	
	public void setHeaderResolver(IColumnHeaderResolver headerResolver){
		this.headerResolver = headerResolver;
	}
}
