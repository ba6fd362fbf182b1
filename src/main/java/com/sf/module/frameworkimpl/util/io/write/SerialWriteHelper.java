/*
 * Sends batches of rows from renders into one IWriteDealer that the caller starts once with
 * beginWrite and closes once with finishWrite, so several processWrite calls append to the same
 * output.
 */
package com.sf.module.frameworkimpl.util.io.write;

import com.sf.module.frameworkimpl.util.io.AbortException;

public class SerialWriteHelper {
	private IWriteDealer writer;
	
	public SerialWriteHelper(IWriteDealer writer){
		if(writer == null){
			throw new NullPointerException("Write dealer can not be null");
		}
		this.writer = writer;
	}
	
	public void beginWrite() throws AbortException{
		writer.beginWrite();
	}
	
	public void processWrite(IWriteRender render) throws AbortException{
		if(render == null){
			throw new NullPointerException("Write render can not be null");
		}
		writer.check(render);
		render.processBefore();
		try{
			for(int i=0;i<render.getRowCount();i++){
				writer.createNewRow();
				for(short j=0;j<render.getColumnCount(i);j++){
					writer.writeNextCell(render.getCellValue(i,j));
				}
			}
		}finally{
			try{
				// Runs even when a row fails, and its own exception is swallowed so that the write
				// failure is the one that reaches the caller.
				render.processAfter();
			}catch(Exception e){
			}
		}
	}
	
	public void finishWrite() throws AbortException{
		writer.endWrite();
	}
}
