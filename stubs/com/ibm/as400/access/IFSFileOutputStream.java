/*
 * Stand-in for the IBM Toolbox class IFSFileOutputStream: writes a file of a stand-in system's
 * integrated file system (its folder). Share option and CCSID have no effect here.
 */
package com.ibm.as400.access;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IFSFileOutputStream extends OutputStream {

	private final OutputStream out;

	public IFSFileOutputStream(IFSFile file, int shareOption, boolean append, int ccsid) throws IOException {
		this.out = new FileOutputStream(file.file, append);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
	}

	@Override
	public void write(byte[] data) throws IOException {
		out.write(data);
	}

	@Override
	public void close() throws IOException {
		out.close();
	}
}
