/*
 * Checked exception for SDK failures, built either from a message or around a cause.
 */
package com.pritalio.core.exception;

public class EfunException extends Exception {

	private static final long serialVersionUID = 1L;

	public EfunException(String message) {
		super(message);
	}

	public EfunException(Throwable cause) {
		super(cause);
	}
}
