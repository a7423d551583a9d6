/*
 * Stand-in for the IBM Toolbox class IFSFileInputStream: reads a file of a stand-in system's
 * integrated file system (its folder).
 */
package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IFSFileInputStream extends InputStream {

	private final InputStream in;

	public IFSFileInputStream(AS400 system, String path) throws IOException {
		this.in = new FileInputStream(system.getFile(path));
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] data) throws IOException {
		return in.read(data);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
