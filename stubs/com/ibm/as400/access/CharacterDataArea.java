/*
 * Stand-in for the IBM Toolbox class CharacterDataArea: a character data area of a stand-in
 * system is the file QSYS.LIB/<LIB>.LIB/<NAME>.DTAARA in the system's folder; its text (UTF-8)
 * is the value. A line end at the end of the file is not part of the value.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

public class CharacterDataArea {

	private final AS400 system;
	private final String path;

	public CharacterDataArea(AS400 system, String path) {
		this.system = system;
		this.path = path;
	}

	public String read() throws IOException {
		try {
			String value = new String(Files.readAllBytes(system.getFile(path).toPath()), StandardCharsets.UTF_8);
			return value.replaceFirst("\r?\n$", "");
		} catch (NoSuchFileException e) {
			throw new IOException("Data area " + path + " not found.", e);
		}
	}
}
