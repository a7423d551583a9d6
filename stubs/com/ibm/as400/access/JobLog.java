/*
 * Stand-in for the IBM Toolbox class JobLog: the messages (log.1, log.2, ...) kept with a job in
 * the job store of a stand-in system; the first is the command the job was submitted with.
 */
package com.ibm.as400.access;

import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class JobLog {

	private final Properties attributes;

	JobLog(Properties attributes) {
		this.attributes = attributes;
	}

	public Enumeration<QueuedMessage> getMessages() {
		Vector<QueuedMessage> messages = new Vector<QueuedMessage>();
		for (int i = 1; attributes.containsKey("log." + i); i++) {
			byte[] key = ByteBuffer.allocate(4).putInt(i).array();
			messages.add(new QueuedMessage(key, attributes.getProperty("log." + i)));
		}
		return messages.elements();
	}
}
