package com.galvorio.va.model;

/*
    Chacha error model.
 */

public class ChaChaError {
	// Errors from ChaCha will have their own codes.
	public static final int ERROR_CHACHA_AUTH_ERROR = 101;

	public static final int ERROR_CHACHA_MYQ_ERROR = 201;

	/**
	 * Public and read directly by callers. It is 0 unless set through errorFromCode or the setter.
	 */
	public int errorCode;

	// Allow for easy creation of errors from error codes.
	public static ChaChaError errorFromCode(int code) {
		ChaChaError e = new ChaChaError();
		e.errorCode = code;
		return e;
	}

	// Getters.
	public int getErrorCode() {
		return errorCode;
	}

	// Setters.
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
