/*
 * Stand-in for the IBM Toolbox class SystemValue: the system values of a stand-in system are the
 * entries of systemvalues.properties in the system's folder, written with a default QSRLNBR when
 * a system value is first read.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class SystemValue {

	private final AS400 system;
	private final String name;

	public SystemValue(AS400 system, String name) {
		this.system = system;
		this.name = name.trim().toUpperCase();
	}

	public Object getValue() throws IOException {
		File file = system.getFile("systemvalues.properties");
		if (!file.exists()) {
			Properties defaults = new Properties();
			defaults.setProperty("QSRLNBR", "1000000");
			try (OutputStream out = new FileOutputStream(file)) {
				defaults.store(out, "stand-in system values, one NAME=value a line");
			}
		}
		String value = AS400.readProperties(file).getProperty(name);
		if (value == null) {
			throw new IOException("System value " + name + " not found.");
		}
		return value;
	}
}
