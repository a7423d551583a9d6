/*
 * Stand-in for the IBM Toolbox class User: a user profile of a stand-in system, kept in
 * profiles.properties in the system's folder (<USER>.password and <USER>.text).
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.Properties;

public class User {

	private final AS400 system;
	private final String name;

	public User(AS400 system, String name) {
		this.system = system;
		this.name = name.trim().toUpperCase();
	}

	/** The text of the profile. */
	public String getDescription() throws IOException {
		Properties profiles = AS400.readProperties(system.getFile("profiles.properties"));
		if (profiles.getProperty(name + ".password") == null) {
			throw new IOException("User profile " + name + " not found.");
		}
		return profiles.getProperty(name + ".text", "");
	}
}
