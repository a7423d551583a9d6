/*
 * Holds one copy job without setters: source library, target database name, table name and whether
 * to append to an existing target table; CopyFile reads one per iteration.
 */
package nl.quarara.copydb;

public class CopyFileBean {
	private String libraryFrom;
	private String libraryTo;
	private String fileName;
	private boolean append;
	
	public CopyFileBean( String libraryFrom, String libraryTo, String fileName, boolean append ) throws Exception {
		this.libraryFrom = libraryFrom;
		this.libraryTo = libraryTo;
		this.fileName = fileName;
		this.append = append;
	}
	
	public String getLibraryFrom( ) throws Exception {
		return this.libraryFrom;
	}
	
	public String getLibraryTo( ) throws Exception {
		return this.libraryTo;
	}
	
	public String getFileName( ) throws Exception {
		return this.fileName;
	}
	
	public boolean getAppend( ) throws Exception {
		return this.append;
	}
}
