package com.sf.module.frameworkimpl.util.io.write;

import com.sf.module.frameworkimpl.util.io.AbortException;

/**
 * Receives the rows of a render: beginWrite, check, then createNewRow and writeNextCell for each
 * row, then endWrite.
 */
public interface IWriteDealer {
	/**
	 * The states in the order a dealer goes through them; value() rises in that order.
	 */
	public static enum WriteState {
		INITED(0), BEGAN(1), CHECKED(2), WRITING(3), ENDED(4);

		private final int value;

		private WriteState(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	void beginWrite() throws AbortException;

	void check(IWriteRender render) throws AbortException;

	void createNewRow() throws AbortException;

	void writeNextCell(Object cellValue) throws AbortException;

	void endWrite() throws AbortException;
}
