/*
 * Stand-in for the IBM Toolbox class IFSFile: the integrated file system of a stand-in system is
 * its folder <stubs.home>/as400/<SYSTEM>; an IFS path names the file under it.
 */
package com.ibm.as400.access;

import java.io.File;

public class IFSFile {

	final File file;

	public IFSFile(AS400 system, String path) {
		this.file = system.getFile(path);
	}

	public IFSFile(AS400 system, IFSFile directory, String name) {
		this.file = new File(directory.file, name);
	}

	/** The names in this directory, null when it is none. */
	public String[] list() {
		return file.list();
	}

	public String getName() {
		return file.getName();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public long lastModified() {
		return file.lastModified();
	}

	public long length() {
		return file.length();
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean delete() {
		return file.delete();
	}
}
