/*
 * Stand-in for the IBM Toolbox class MessageQueue: a message queue of a stand-in system is the
 * folder QSYS.LIB/<LIB>.LIB/<NAME>.MSGQ in the system's folder, one file a message: the file
 * name is the message key, its text (UTF-8) the message text. A missing folder is an empty queue.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class MessageQueue {

	private final File folder;

	public MessageQueue(AS400 system, String path) {
		this.folder = system.getFile(path);
	}

	public Enumeration<QueuedMessage> getMessages() throws IOException {
		Vector<QueuedMessage> messages = new Vector<QueuedMessage>();
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
				messages.add(new QueuedMessage(file.getName().getBytes(StandardCharsets.UTF_8), text));
			}
		}
		return messages.elements();
	}

	/** Removes every message. */
	public void remove() {
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	public void remove(byte[] key) {
		new File(folder, new String(key, StandardCharsets.UTF_8)).delete();
	}
}
