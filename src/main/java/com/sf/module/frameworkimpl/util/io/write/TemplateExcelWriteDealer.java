/*
 * Writes rows into an .xls template loaded with POI, starting from a given row and column on one
 * sheet and reusing the template's existing rows and cells. The state moves from INITED to BEGAN
 * once beginWrite has loaded the workbook and written the optional header. It becomes CHECKED
 * after a check, WRITING from the first row or cell, and ENDED once endWrite saves the workbook to
 * the output stream. A cell the template lacks takes the style cached from the style row in the
 * same column.
 */
package com.sf.module.frameworkimpl.util.io.write;

import com.sf.module.frameworkimpl.util.io.AbortException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * <P>模板读取数据，并写入EXCEL文件</p>
 */
public class TemplateExcelWriteDealer extends BaseExcelWriteDealer implements IWriteDealer {
	
	protected InputStream inputStream;

	/** 模板的sheet */
	protected int sheetIndex = 0;
	
	/** 模板样式的行 （写入时，从getStartRow()开始写入行，并设置样式为cellStyleRow行的样式） */
	protected int cellStyleRow = 0;

	/** 暂存表头cellstyle separate*/
	protected Map<Integer, HSSFCellStyle> cellStyles = new HashMap<Integer, HSSFCellStyle>();
	
	protected IWriteRender headerRender;
	
	public TemplateExcelWriteDealer(InputStream inputStream, int sheetIndex, int startRow, int startColumn, OutputStream outputStream){
		this.inputStream = inputStream;
		this.outputStream = outputStream;
		this.sheetIndex = sheetIndex;
		super.setStartColumn(startColumn);
		super.setStartRow(startRow);
		// By default the style row is the first data row, and callers change it with
		// setCellStyleRow.
		cellStyleRow = startRow;
		
		setState(WriteState.INITED);
	}
	
	public TemplateExcelWriteDealer(InputStream inputStream, int startRow, int startColumn, OutputStream outputStream){
		this(inputStream, 0, startRow, startColumn, outputStream);
	}
	
	public void beginWrite() throws AbortException {
		checkState(WriteState.INITED);
		
		// 获得Workbook工作薄对象
		try {
			workbook = new HSSFWorkbook(inputStream);
			dateStyle = null;
			sheet = workbook.getSheetAt(sheetIndex);
		} catch (IOException e) {
			throw new AbortException(e);
		}
		rowIndex = getStartRow();
		columnIndex = getStartColumn();
		setState(WriteState.BEGAN);
		
		// The header is written while the state is still BEGAN, before any check, which is why it
		// uses the unchecked doCreateRow and doWriteCell.
		writeHead();
	}
	
	protected void writeHead()throws AbortException{
		if(headerRender != null){
			for(int i=0;i<headerRender.getRowCount();i++){
				doCreateRow();
				for(short j=0;j<headerRender.getColumnCount(i);j++){
					 doWriteCell(headerRender.getCellValue(i,j));
				}
			}
			//writing的startRow和header的startRow 
			startRow += headerRender.getRowCount();
		}
	}

	public void createNewRow() throws AbortException {
		if(state != WriteState.WRITING){		// 证明是 起始行情况, 需要进行处理!
			checkState(WriteState.CHECKED);
			setState(WriteState.WRITING);
		}
		doCreateRow();
	}
	
	protected void doCreateRow(){
		row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		// rowIndex moves on right after the row is fetched, so while cells are written it points
		// one past the current row, and doWriteCell compares rowIndex - 1 with cellStyleRow for
		// that reason.
		rowIndex++;
		columnIndex = startColumn;
	}
	
	public void writeNextCell(Object cellValue) throws AbortException {
		if(state != WriteState.WRITING){		// 证明是 起始单元格情况, 需要进行处理!
			checkState(WriteState.CHECKED);
			setState(WriteState.WRITING);
		}
		doWriteCell(cellValue);
	}
	
	protected void doWriteCell(Object cellValue)throws AbortException{
		// Existing template cells keep their own style. For example, with cellStyleRow 3, writing
		// row 3 caches its cells' styles, and a cell created later on row 4 in column 2 copies the
		// style seen at row 3, column 2. Rows written before the style row find nothing cached.
		HSSFCell cell = row.getCell(Integer.valueOf(columnIndex).shortValue());
		if (cell == null) {
			cell = row.createCell(Integer.valueOf(columnIndex).shortValue());
			if(cellStyles.get(columnIndex) != null)
				cell.setCellStyle(cellStyles.get(columnIndex));
		} else if (rowIndex - 1 == cellStyleRow) {
			// 记录表头的 cellstyle
			cellStyles.put(columnIndex, cell.getCellStyle());
		}
		super.writeCell(cell, cellValue, false);
		columnIndex++;
	}

	public void endWrite() throws AbortException {
		if(state.value() < WriteState.BEGAN.value()){
			throw new AbortException("The state of the write dealer is illegal: "+state);
		}
		IOException failure = null;
		try {
			// A write failure is held until cleanup is done, a later close failure does not
			// replace it, and a failure closing the template input is ignored.
			workbook.write(outputStream);
		} catch (IOException e) {
			failure = e;
		}
		//释放资源!
		row = null;
		sheet = null;
		workbook = null;
		try {
			outputStream.close();
		} catch (IOException e) {
			if(failure == null)
				failure = e;
		}
		try {
			inputStream.close();
		} catch (IOException e) {
		}
		setState(WriteState.ENDED);
		if(failure != null)
			throw new AbortException(failure);
	}

	/**
	 * @return the cellStyleRow
	 */
	public int getCellStyleRow() {
		return cellStyleRow;
	}

	/**
	 * @param cellStyleRow the cellStyleRow to set
	 */
	public void setCellStyleRow(int cellStyleRow) {
		this.cellStyleRow = cellStyleRow;
	}
	/**
	 * @param headerRender the headerRender to set
	 */
	public void setHeaderRender(IWriteRender headerRender) {
		this.headerRender = headerRender;
	}
}
