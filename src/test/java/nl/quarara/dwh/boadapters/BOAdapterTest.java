package nl.quarara.dwh.boadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.DbFixture;
import nl.quarara.jsql.DBPersistenceManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BO adapter calls in a transaction: one that commits, and one that fails inside an outer
 * transaction and rolls back all of it.
 */
public class BOAdapterTest {

	@BeforeClass
	public static void database() throws Exception {
		DbFixture.use("TXTEST");
	}

	@Test
	public void createCommits() throws Exception {
		Object[] result = ApplicationBO.create("TX1", "Committed");
		assertNull(result[1]);
		assertNull(DBPersistenceManager.getCurrentTransaction());
		assertEquals("Committed", ApplicationBO.get("TX1").getDescription());
	}

	@Test
	public void failureRollsBackTheOuterTransaction() throws Exception {
		assertFalse(BOAdapter.beginTransaction());
		Application app = (Application) ApplicationBO.create("TX2", "Rolled back")[0];
		assertTrue(DBPersistenceManager.getCurrentTransaction().isActive());
		// the same key again: the insert fails, investigate rolls back the whole transaction
		assertNotNull(ApplicationBO.create("TX2", "Again")[1]);
		assertNull(DBPersistenceManager.getCurrentTransaction());
		assertNull(ApplicationBO.get("TX2"));
		assertEquals("Rolled back", app.getDescription());
	}
}
