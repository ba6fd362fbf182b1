package com.sf.module.frameworkimpl.util.io;

/**
 * Ends a read or write early. A limit failure carries its type, the value met and the limit.
 */
public class AbortException extends Exception {
	private static final long serialVersionUID = 1L;

	public static enum Type {
		TOO_MUCH_ROWS, TOO_MUCH_COLUMNS
	}

	private Type type;

	public AbortException(String message) {
		super(message);
	}

	public AbortException(Throwable cause) {
		super(cause);
	}

	public AbortException(Type type, String message, Object value, Object limit) {
		super(new StringBuilder(message).append(" (value: ").append(value).append(", limit: ").append(limit).append(")").toString());
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
