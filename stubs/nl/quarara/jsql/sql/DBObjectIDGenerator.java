// Stand-in for the jsql persistence library: the metadata of the library's own table of object
// numbers, created with the application's tables.
package nl.quarara.jsql.sql;

public class DBObjectIDGenerator extends PersistenceMetaData {

	private static final DBObjectIDGenerator instance = new DBObjectIDGenerator();

	private DBObjectIDGenerator() {
		super("DBObjectIDGenerator", "JSQLOBJID");
		addField("ObjectType", "OBJTYPE", "String", 128, true);
		addField("NextId", "NEXTID", "int", 0, false);
	}

	public static DBObjectIDGenerator getInstance() {
		return instance;
	}
}
