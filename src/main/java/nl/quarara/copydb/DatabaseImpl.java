package nl.quarara.copydb;

/**
 * Dynamic implementation of Database.
 */
public class DatabaseImpl extends Database {
	/**
	 * Generic Database for any driver: type names pass through unchanged and no library is
	 * derived.
	 */
	private String driver;
	

	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#processType(java.lang.String, int)
	 */
	@Override
	public String processType( String type, int size ) {
		return type;
	}


	/**
	 * @param driver	the driver name to use for this connection
	 */
	public DatabaseImpl( String driver ) {
		this.driver = driver;
	}


	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#connect(java.lang.String)
	 */
	@Override
	public void connect( String url ) throws Exception {
		super.connect( driver, url );
	}


	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#extractLibraryNameFromURL(java.lang.String)
	 */
	@Override
	protected String extractLibraryNameFromURL(String url) throws Exception {
		// library stays null, so metadata lookups with it as schema do not narrow by schema.
		return null;
	}
}
