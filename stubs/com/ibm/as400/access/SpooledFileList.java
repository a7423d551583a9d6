/*
 * Stand-in for the IBM Toolbox class SpooledFileList: the spooled files of a stand-in system are
 * the files spool/<USER>/<JOB NUMBER>.<JOB NAME>/<FILE NAME>.<FILE NUMBER> in the system's
 * folder (their text is the spooled output).
 */
package com.ibm.as400.access;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class SpooledFileList {

	private final AS400 system;
	private String user;
	private final Vector<SpooledFile> files = new Vector<SpooledFile>();

	public SpooledFileList(AS400 system) {
		this.system = system;
	}

	/** A user profile name. */
	public void setUserFilter(String user) {
		this.user = user.trim().toUpperCase();
	}

	public void openSynchronously() {
		files.clear();
		File[] jobs = system.getFile("spool/" + user).listFiles();
		for (int j = 0; jobs != null && j < jobs.length; j++) {
			File[] spooled = jobs[j].listFiles();
			for (int s = 0; spooled != null && s < spooled.length; s++) {
				files.add(new SpooledFile(jobs[j].getName(), spooled[s]));
			}
		}
	}

	public Enumeration<SpooledFile> getObjects() {
		return files.elements();
	}

	public void close() {
		files.clear();
	}
}
