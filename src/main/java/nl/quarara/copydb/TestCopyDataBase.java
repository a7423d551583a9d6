/*
 * Copies a whole database from an AS/400 source to a SQL Server target: both ends are chosen by
 * JDBC driver class name through DatabaseFactory and connected, CopyDataBase.exportDatabase runs
 * with fetch and batch sizes of 1000, then both are closed and the elapsed milliseconds printed.
 */
package nl.quarara.copydb;

public class TestCopyDataBase {
	
	public static void main(String[] args) throws Exception {
		Database sourceDatabase=DatabaseFactory.getInstance("com.ibm.as400.access.AS400JDBCDriver");
		sourceDatabase.connect("jdbc:as400://as400host.example;libraries=IBSDWHFIS;user=dbuser;password=<password>;prompt=false;");
		Database targetDatabase=DatabaseFactory.getInstance("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		targetDatabase.connect("jdbc:sqlserver://sqlserver.example:1433;DatabaseName=IBSDWHFIS;user=sa;password=<password>;");
		
		long start=System.currentTimeMillis();
		CopyDataBase copyDataBase=new CopyDataBase();
		copyDataBase.setSource(sourceDatabase);
		copyDataBase.setTarget(targetDatabase);
		copyDataBase.setFetchSize(1000);
		copyDataBase.setBatchSize(1000);

		copyDataBase.exportDatabase();
		sourceDatabase.close();
		targetDatabase.close();
		System.out.println("Copied database in "+(System.currentTimeMillis()-start)+"ms");
	}
}
