/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: the answer
 * of a driver call.
 */
package com.lanvebex.catweb.databackend.dataType;

public class returnValue {
	private Object[] values = null;

	private int errorCode = 0;

	private String status = null;

	public returnValue(Object[] values, int errorCode, String status) {
		this.values = values;
		this.errorCode = errorCode;
		this.status = status;
	}

	public Object[] getReturnValues() {
		return values;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getStatus() {
		return status;
	}
}
