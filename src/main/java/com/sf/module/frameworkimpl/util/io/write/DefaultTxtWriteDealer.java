/*
 * Writes rows as delimited text to a stream or to a file. It follows the same call order as the
 * Excel dealer: beginWrite, then check, then createNewRow and writeNextCell, then endWrite. Each
 * cell value is followed by the separator, and rows are separated by line breaks. The only limit
 * enforced is 256 columns per row.
 */
package com.sf.module.frameworkimpl.util.io.write;

import com.sf.module.frameworkimpl.util.io.AbortException;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class DefaultTxtWriteDealer implements IWriteDealer {
	private IWriteDealer.WriteState state;
	private String separator;
	private PrintWriter writer;
	/**
	 * Counts rows started, so a line break is written only between rows.
	 */
	private int rowIndex;

	public DefaultTxtWriteDealer(OutputStream stream, String separator) throws UnsupportedEncodingException {
		// Without a charset argument, the platform default charset is used.
		this(stream, separator, Charset.defaultCharset().displayName());
	}

	public DefaultTxtWriteDealer(OutputStream stream, String separator, String charsetName) throws UnsupportedEncodingException {
		super();
		this.separator = separator;
		// A null separator is rejected before the stream is wrapped.
		if (this.separator == null)
			throw new NullPointerException("Separator can not be null.");
		// Output is buffered until it fills or endWrite closes it. PrintWriter does not throw
		// IOException from its print methods; endWrite checks its error flag.
		this.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(stream, charsetName)));
		setState(IWriteDealer.WriteState.INITED);
	}

	public DefaultTxtWriteDealer(String filePath, String separator) throws FileNotFoundException, UnsupportedEncodingException {
		this(filePath, separator, Charset.defaultCharset().displayName());
	}

	public DefaultTxtWriteDealer(String filePath, String separator, String charsetName) throws FileNotFoundException,
			UnsupportedEncodingException {
		super();
		this.separator = separator;
		if (this.separator == null)
			throw new NullPointerException("Separator can not be null.");
		// This PrintWriter constructor creates or truncates the file right away and throws if the
		// charset name is unknown.
		this.writer = new PrintWriter(filePath, charsetName);
		setState(IWriteDealer.WriteState.INITED);
	}

	private void setState(IWriteDealer.WriteState state) {
		this.state = state;
	}

	private void checkState(IWriteDealer.WriteState stateShouldBe) throws AbortException {
		if (state != stateShouldBe)
			throw new AbortException(
					new StringBuilder("The state of the write dealer should be ").append(stateShouldBe).append(" but ").append(state).toString());
	}

	public void beginWrite() throws AbortException {
		checkState(IWriteDealer.WriteState.INITED);
		// Resets the row counter so the first createNewRow writes no leading line break.
		rowIndex = 0;
		setState(IWriteDealer.WriteState.BEGAN);
	}

	public void check(IWriteRender render) throws AbortException {
		if (state != WriteState.WRITING)
			checkState(IWriteDealer.WriteState.BEGAN);

		// Only the column count is limited; unlike the Excel dealer, any number of rows is
		// allowed.
		for (int rowIdx = 0; rowIdx < render.getRowCount(); rowIdx++) {
			if (render.getColumnCount(rowIdx) > 256)
				throw new AbortException(AbortException.Type.TOO_MUCH_COLUMNS,
						new StringBuilder("The column count is out of limit : ").append(render.getColumnCount(rowIdx)).toString(),
						render.getColumnCount(rowIdx), 256);
		}

		if (state != WriteState.WRITING)
			setState(IWriteDealer.WriteState.CHECKED);
	}

	public void createNewRow() throws AbortException {
		if (state != WriteState.WRITING) {
			checkState(IWriteDealer.WriteState.CHECKED);
			setState(IWriteDealer.WriteState.WRITING);
		}
		// Example: three rows produce two line separators and no trailing one. println uses the
		// platform line separator.
		if (rowIndex != 0)
			writer.println();
		rowIndex++;
	}

	public void writeNextCell(Object cellValue) throws AbortException {
		if (state != WriteState.WRITING) {
			checkState(IWriteDealer.WriteState.CHECKED);
			setState(IWriteDealer.WriteState.WRITING);
		}
		// A null cell writes nothing, but the separator is still written after every cell,
		// including the last. So cells a, null, b with "," give "a,,b,".
		if (cellValue != null)
			writer.print(cellValue);
		writer.print(separator);
	}

	/**
	 * Closing flushes the buffer and closes the underlying stream or file. A write, flush or close
	 * that failed on the way throws here.
	 */
	public void endWrite() throws AbortException {
		// Allowed from BEGAN onward, so an empty output can still be closed.
		if (state.value() < IWriteDealer.WriteState.BEGAN.value())
			throw new AbortException(new StringBuilder("The state of the read dealer is illegal: ").append(state).toString());
		writer.close();
		// The state becomes ENDED before the error check, so a failed dealer is not reused.
		setState(IWriteDealer.WriteState.ENDED);
		if (writer.checkError())
			throw new AbortException("The text could not be written to the stream or file.");
	}
}
