package nl.quarara.dwh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.as400.access.AS400;

public class LibraryHelperTest {

	private static AS400 as400;

	@BeforeClass
	public static void signOn() throws Exception {
		as400 = HostFixture.signOn("LIBUSR").getAs400();
	}

	@Test
	public void createLibrary() throws Exception {
		HostFixture.execute("DROP SCHEMA IF EXISTS WHNEW CASCADE");
		assertFalse(LibraryHelper.exists(as400, "WHNEW"));
		LibraryHelper.createLibrary(as400, " WHNEW ", "Warehouse of tests", "P");
		assertTrue(LibraryHelper.exists(as400, "WHNEW"));
		assertEquals("Warehouse of tests", LibraryHelper.getLibraryDescription("WHNEW", as400));
	}

	@Test
	public void missingLibraryHasNoDescription() throws Exception {
		assertEquals("", LibraryHelper.getLibraryDescription("NOSUCHLIB", as400));
	}

	@Test
	public void printLibrary() throws Exception {
		HostFixture.execute("DROP SCHEMA IF EXISTS PRTLIB CASCADE", "CREATE SCHEMA PRTLIB",
				"CREATE TABLE PRTLIB.CUSTOMER (CUSTNO NUMERIC(7,0) NOT NULL, NAME CHAR(30), BALANCE NUMERIC(9,2), PRIMARY KEY (CUSTNO))",
				"COMMENT ON COLUMN PRTLIB.CUSTOMER.CUSTNO IS 'Customer number'",
				"COMMENT ON COLUMN PRTLIB.CUSTOMER.NAME IS 'Name of the customer, as written on invoices'",
				"COMMENT ON COLUMN PRTLIB.CUSTOMER.BALANCE IS 'Balance'",
				"CREATE TABLE PRTLIB.ORDERLINE (LINENO NUMERIC(3,0) NOT NULL, ORDERNO NUMERIC(7,0) NOT NULL, ITEM CHAR(15), PRIMARY KEY (ORDERNO, LINENO))");
		String header = "Rubriek     Key Omschrijving                    Type           Lengte    \n";
		assertEquals("Bibliotheek: PRTLIB\n\n\n"
				+ "Bestandsnaam: CUSTOMER\n\n" + header
				+ "CUSTNO      1   Customer number                 BigDecimal     7,0       \n"
				+ "NAME            Name of the customer, as writtenString         30        \n"
				+ "BALANCE         Balance                         BigDecimal     9,2       \n"
				+ "\n\n\n\n"
				+ "Bestandsnaam: ORDERLINE\n\n" + header
				+ "LINENO      2                                   BigDecimal     3,0       \n"
				+ "ORDERNO     1                                   BigDecimal     7,0       \n"
				+ "ITEM                                            String         15        \n"
				+ "\n\n\n\n",
				new String(LibraryHelper.printLibrary("PRTLIB", as400)));
	}
}
