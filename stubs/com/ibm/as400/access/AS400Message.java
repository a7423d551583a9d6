/*
 * Stand-in for the IBM Toolbox class AS400Message: a message a command or job left on a stand-in
 * system (message id, severity, text).
 */
package com.ibm.as400.access;

import java.io.Serializable;

public class AS400Message implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final int severity;
	private final String text;

	AS400Message(String id, int severity, String text) {
		this.id = id;
		this.severity = severity;
		this.text = text;
	}

	public String getID() {
		return id;
	}

	public int getSeverity() {
		return severity;
	}

	public String getText() {
		return text;
	}
}
