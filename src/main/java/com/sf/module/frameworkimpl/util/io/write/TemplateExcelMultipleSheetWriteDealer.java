/*
 * Extends the template dealer so that data spills onto copies of the template sheet once a sheet
 * reaches its row limit. check works out how many sheets the coming rows need and clones the
 * current sheet that many times. createNewRow moves to the next sheet when the limit is reached
 * and restarts below the header, and endWrite removes the sheets that were left unused.
 * maxRowsPerSheet is a row-index bound on each sheet, and writeHead raises it by the header rows.
 */
package com.sf.module.frameworkimpl.util.io.write;

import com.sf.module.frameworkimpl.util.io.AbortException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <P>模板读取数据，并写入EXCEL文件</p>
 */
public class TemplateExcelMultipleSheetWriteDealer extends TemplateExcelWriteDealer{

	public static final int MAX_ROWS_PER_SHEET = 60000;

	private int maxRowsPerSheet = MAX_ROWS_PER_SHEET;

	public TemplateExcelMultipleSheetWriteDealer(
			InputStream inputStream, int sheetIndex, int startRow,
			int startColumn, OutputStream outputStream) {
		super(inputStream, sheetIndex, startRow, startColumn, outputStream);
	}

	public TemplateExcelMultipleSheetWriteDealer(
			InputStream inputStream, int startRow,
			int startColumn, OutputStream outputStream) {
		super(inputStream, startRow, startColumn, outputStream);
	}
	
	/**
	 * Removes every sheet after sheetIndex and then appends sheetCount clones of it, so a count of
	 * zero or less only removes.
	 */
	private void removeAndCloneSheet(int sheetIndex,int sheetCount){
		// 删除后面无用的EXCEL
		int num = workbook.getNumberOfSheets();
		for(int idx=num-1;idx>sheetIndex;idx--){
			workbook.removeSheetAt(idx);
		}
		//复制合需要的的sheet
		while(sheetCount-- > 0){
			workbook.cloneSheet(sheetIndex);
		}
	}
	
	@Override
	protected void writeHead() throws AbortException {
		super.writeHead();
		if(headerRender != null){
			// The header rows also move startRow down, so raising the limit by the same amount
			// keeps the number of records per sheet unchanged.
			maxRowsPerSheet+=headerRender.getRowCount();
		}
	}

	@Override
	public void check(IWriteRender render) throws AbortException {
		if(state != WriteState.WRITING){
			checkState(WriteState.BEGAN);
		}
		int rowCounts = render.getRowCount();
		int recordsPerSheet = maxRowsPerSheet - super.getStartRow();
		boolean isBeginWrite = rowIndex == super.getStartRow();
		int leftRow ,markSheetIndex;
		if(isBeginWrite){
			leftRow = rowCounts;
			markSheetIndex = sheetIndex;
		}else{
			// For a later batch, sheets after the next one are removed and replaced by clones of
			// the next one.
			int sheetLeftRow = recordsPerSheet - rowIndex;
			leftRow = rowCounts - sheetLeftRow;
			markSheetIndex = sheetIndex + 1;  //要从下一个sheet开始写入
		}
		// Ceiling division. With a limit of 103 after a one-row header and startRow 3, 100 records
		// fit per sheet, so 250 rows at the start give 2 full sheets plus 1 for the remaining 50,
		// which makes 3 clones. A sheetRecordCount of 0 makes the divisor zero and throws
		// ArithmeticException.
		int sheetCount = leftRow / recordsPerSheet + (leftRow % recordsPerSheet == 0 ? 0 : 1);
		removeAndCloneSheet(markSheetIndex, sheetCount);
		//校验
		for(int rowIdx=0;rowIdx<rowCounts;rowIdx++){
			if(render.getColumnCount(rowIdx) > 256){
				throw new AbortException(AbortException.Type.TOO_MUCH_COLUMNS, "The column count is out of excel limit : "+render.getColumnCount(rowIdx),
						render.getColumnCount(rowIdx), 256);
			}
		}
		if(state != WriteState.WRITING){
			setState(WriteState.CHECKED);
		}
	}

	@Override
	public void createNewRow() throws AbortException {
		if(state != WriteState.WRITING){
			checkState(WriteState.CHECKED);
			setState(WriteState.WRITING);
		}
		//行数判断 
		if(rowIndex+1 > maxRowsPerSheet){//要写入到下一个sheet了!
			sheetIndex++;
			sheet = workbook.getSheetAt(sheetIndex);
			// Rows restart at startRow, which is already below the header, because the clones were
			// taken after the header had been written.
			rowIndex = getStartRow();
		}
		doCreateRow();
	}

	@Override
	public void endWrite() throws AbortException {
		//删除多余的模板sheet!
		removeAndCloneSheet(sheetIndex, 0);
		super.endWrite();
	}

	/**
	 * @param maxRowsPerSheet the maxRowsPerSheet to set
	 */
	public void setMaxRowsPerSheet(int maxRowsPerSheet) {
		this.maxRowsPerSheet = maxRowsPerSheet;
	}

}
