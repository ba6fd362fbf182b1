package com.sf.module.frameworkimpl.util.io.write;

import com.sf.module.frameworkimpl.util.io.AbortException;

/**
 * <p>写入助手类 </p>
 *
 */
public class WriteHelper  {

	private IWriteRender render;

	public WriteHelper(IWriteRender render) {
		if (render == null) {
			throw new NullPointerException("write render can not be null");
		}
		this.render = render;
	}

	/**
	 * 开始写入，整个写入采用锁保护
	 */
	public void processWrite(IWriteDealer writer) throws AbortException{
		if (writer == null) {
			throw new NullPointerException("write dealer can not be null");
		}
		// Locks only on the render, so two calls share the lock only when they pass the same
		// render.
		synchronized (render) {
			// Must come before check: the multi-sheet check clones sheets of the loaded workbook.
			writer.beginWrite();
			boolean written = false;
			try {
				writer.check(render);
				render.processBefore();
				try {
					for (int i = 0; i < render.getRowCount(); i++) {
						writer.createNewRow();
						for (short j = 0; j < render.getColumnCount(i); j++) {
							writer.writeNextCell(render.getCellValue(i, j));
						}
					}
				} finally {
					try{
						render.processAfter();
					}catch(Exception e){
					}
				}
				written = true;
			} finally {
				// endWrite always runs. Its own failure reaches the caller only when the write
				// itself succeeded, so it never hides the first exception.
				try{
					writer.endWrite();
				}catch(Exception e){
					if (written)
						throw e;
				}
			}
		}
	}
}
