/*
 * Stand-in for the IBM Toolbox exception AS400SecurityException: a failed sign-on to a stand-in
 * system, with its return code.
 */
package com.ibm.as400.access;

public class AS400SecurityException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int PASSWORD_INCORRECT = 14;
	public static final int USERID_UNKNOWN = 31;

	private final int returnCode;

	AS400SecurityException(int returnCode, String message) {
		super(message);
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
