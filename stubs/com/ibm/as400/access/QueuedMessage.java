/*
 * Stand-in for the IBM Toolbox class QueuedMessage: a message on a message queue or in a job log
 * of a stand-in system, with the key that removes it.
 */
package com.ibm.as400.access;

public class QueuedMessage extends AS400Message {
	private static final long serialVersionUID = 1L;

	private final byte[] key;

	QueuedMessage(byte[] key, String text) {
		super("", 0, text);
		this.key = key;
	}

	public byte[] getKey() {
		return key;
	}
}
