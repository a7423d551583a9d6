package nl.quarara.dwh.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.boadapters.LinkBO;
import nl.quarara.dwh.boadapters.ScheduleBO;
import nl.quarara.dwh.boadapters.VariableBO;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.RemoveException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Per business object, through its manager and BO adapter: create, find by key (FinderException
 * for a missing one), change by a setter and read back, a filtered and ordered query, delete
 * (RemoveException for a missing key).
 */
public class BusinessObjectTest {

	interface Call {
		void run() throws Exception;
	}

	interface Get<T> {
		Object of(T t) throws Exception;
	}

	@BeforeClass
	public static void database() throws Exception {
		DbFixture.use("BOTEST");
	}

	private static void fails(Class<? extends Exception> type, Call call) throws Exception {
		try {
			call.run();
			fail(type.getSimpleName() + " expected");
		} catch (Exception e) {
			if (!type.isInstance(e)) {
				throw e;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> List<Object> list(Collection<?> objects, Get<T> get) throws Exception {
		List<Object> values = new ArrayList<Object>();
		for (Object o : objects) {
			values.add(get.of((T) o));
		}
		return values;
	}

	private static List<Object> list(Object... values) {
		List<Object> result = new ArrayList<Object>();
		Collections.addAll(result, values);
		return result;
	}

	@Test
	public void application() throws Exception {
		final ApplicationManager manager = ApplicationManagerFactory.getInstance();
		assertNull(ApplicationBO.create("AP2", "Second")[1]);
		Application app = (Application) ApplicationBO.create("AP1", "First")[0];
		assertEquals("First", ApplicationBO.get("AP1").getDescription());
		assertNull(ApplicationBO.get("AP9"));
		fails(FinderException.class, () -> manager.findByPrimaryKey("AP9"));
		assertNull(ApplicationBO.update(app, "Changed"));
		app.setLicenceCheck(true);
		assertEquals("Changed", manager.findByPrimaryKey("AP1").getDescription());
		assertTrue(manager.findByPrimaryKey("AP1").getLicenceCheck());
		ExecutableQuery<Application> query = QueryFactory.create(Application.class, "description <> ''");
		query.setOrdering("id descending");
		assertEquals(list("AP2", "AP1"), list(manager.getCollection(query), (Application a) -> a.getId()));
		assertNull(ApplicationBO.delete(app));
		fails(FinderException.class, () -> manager.findByPrimaryKey("AP1"));
		fails(RemoveException.class, () -> manager.removeByPrimaryKey("AP1"));
	}

	@Test
	public void applicationDBLevel() throws Exception {
		final ApplicationDBLevelManager manager = ApplicationDBLevelManagerFactory.getInstance();
		Application app = ApplicationManagerFactory.getInstance().create("ADL");
		assertFalse(ApplicationBO.hasDBLevels(app));
		manager.create("ADL", "0100").setDescription("Level 1");
		manager.create("ADL", "0200");
		assertTrue(ApplicationBO.hasDBLevels(app));
		final ApplicationDBLevelPK key = new ApplicationDBLevelPK();
		key.setApplicationId("ADL");
		key.setDBLevel("0100");
		assertEquals("Level 1", manager.findByPrimaryKey(key).getDescription());
		ExecutableQuery<ApplicationDBLevel> query = QueryFactory.create(ApplicationDBLevel.class, "applicationId=='ADL'");
		query.setOrdering("dBLevel descending");
		assertEquals(list("0200", "0100"), list(manager.getCollection(query), (ApplicationDBLevel l) -> l.getDBLevel()));
		manager.findByPrimaryKey(key).delete();
		fails(FinderException.class, () -> manager.findByPrimaryKey(key));
		fails(RemoveException.class, () -> manager.removeByPrimaryKey(key));
	}

	@Test
	public void link() throws Exception {
		final LinkManager manager = LinkManagerFactory.getInstance();
		ApplicationManagerFactory.getInstance().create("LNK");
		manager.create("LNK", "DTA2");
		manager.create("LNK", "DTA1");
		final LinkPK key = new LinkPK();
		key.setApplicationId("LNK");
		key.setDatalib("DTA1");
		Link link = (Link) LinkBO.get(key)[0];
		assertEquals("LNK", LinkBO.getLinkApplication(link).getId());
		link.setDatalibSql("SQLDTA1");
		assertEquals("SQLDTA1", manager.findByPrimaryKey(key).getDatalibSql());
		assertEquals(list("DTA1", "DTA2"), list(LinkBO.get("LNK"), (Link l) -> l.getDatalib()));
		link.delete();
		assertEquals("key_not_found", LinkBO.get(key)[1]);
		fails(RemoveException.class, () -> manager.removeByPrimaryKey(key));
	}

	@Test
	public void logEntry() throws Exception {
		final LogEntryManager manager = LogEntryManagerFactory.getInstance();
		Timestamp t1 = Timestamp.valueOf("2020-01-01 10:00:00");
		Timestamp t2 = Timestamp.valueOf("2020-01-02 10:00:00");
		manager.create(7, "LOG", "DWH", "DTA", t1).setMessage("first");
		manager.create(7, "LOG", "DWH", "DTA", t2).setMessage("second");
		final LogEntryPK key = new LogEntryPK();
		key.setScheduleId(7);
		key.setApplicationId("LOG");
		key.setWarehouseLib("DWH");
		key.setDataLib("DTA");
		key.setTimestamp(t1);
		assertEquals("first", manager.findByPrimaryKey(key).getMessage());
		manager.findByPrimaryKey(key).setSeverity(2);
		assertEquals(2, manager.findByPrimaryKey(key).getSeverity());
		// the screens' own queries: newest first (ScheduleHeaderAdapter), oldest first (LogFileHelper)
		assertEquals(list("second", "first"), list(QueryFactory.createFreeQuery(LogEntry.class, "SELECT * FROM LogEntry WHERE scheduleId = 7 ORDER BY timestamp descending")
			.getCollection(), (LogEntry e) -> e.getMessage()));
		assertEquals(list("first", "second"), list(QueryFactory.createFreeQuery(LogEntry.class, "SELECT * FROM LogEntry WHERE scheduleId = 7 ORDER BY timestamp")
			.getCollection(), (LogEntry e) -> e.getMessage()));
		manager.findByPrimaryKey(key).delete();
		fails(FinderException.class, () -> manager.findByPrimaryKey(key));
		fails(RemoveException.class, () -> manager.removeByPrimaryKey(key));
	}

	@Test
	public void scheduleHeader() throws Exception {
		final ScheduleHeaderManager manager = ScheduleHeaderManagerFactory.getInstance();
		ScheduleHeader first = manager.create(1);
		first.setDescription("Nightly");
		manager.create(3).setCron("#@#LINKED_TO#@#1");
		manager.create(2).setCron("#@#LINKED_TO#@#1");
		manager.findByPrimaryKey(1).setState("R");
		assertEquals("R", manager.findByPrimaryKey(Integer.valueOf(1)).getState());
		fails(FinderException.class, () -> manager.findByPrimaryKey(99));
		assertEquals(2, ScheduleBO.getConnectedScheduleHeaders(first).size());
		ExecutableQuery<ScheduleHeader> query = QueryFactory.create(ScheduleHeader.class, "cron='#@#LINKED_TO#@#1'");
		query.setOrdering("scheduleId descending");
		assertEquals(list(3, 2), list(manager.getCollection(query), (ScheduleHeader h) -> h.getScheduleId()));
		// ScheduleHeaderEditor numbers a new schedule after the highest one
		assertEquals(3, ((Number) QueryFactory.createFreeQuery(ScheduleHeader.class, "SELECT MAX( scheduleId ) FROM ScheduleHeader ").getResultArray()[0][0]).intValue());
		manager.findByPrimaryKey(3).delete();
		fails(RemoveException.class, () -> manager.removeByPrimaryKey(3));
		fails(FinderException.class, () -> manager.findByPrimaryKey(3));
	}

	@Test
	public void scheduleDetail() throws Exception {
		final ScheduleDetailManager manager = ScheduleDetailManagerFactory.getInstance();
		manager.create(5, "SDT", "DWH", "DTA", "F", 1).setSeqNrForExecution(20);
		manager.create(5, "SDT", "DWH", "DTA", "F", 2).setSeqNrForExecution(10);
		final ScheduleDetailPK key = new ScheduleDetailPK();
		key.setScheduleId(5);
		key.setApplicationId("SDT");
		key.setWarehouseLib("DWH");
		key.setDataLib("DTA");
		key.setAction("F");
		key.setSection(1);
		assertEquals(20, manager.findByPrimaryKey(key).getSeqNrForExecution());
		// ScheduleDetailPanel.move: the neighbour by column names in the filter, attribute in the ordering
		ExecutableQuery<ScheduleDetail> query = QueryFactory.create(ScheduleDetail.class);
		query.setOrdering("seqNrForExecution descending");
		query.setFilter("schedid =5 AND ACTION='F' AND seqnr < 20");
		query.setMaxObjects(1);
		assertEquals(2, manager.getFirstObject(query).getSection());
		// ScheduleDetailWrapper: raw SQL on the table
		assertEquals(1, ((ScheduleDetail) QueryFactory.createFreeQuery(ScheduleDetail.class, "SELECT * FROM BOTEST.scheddet WHERE schedid=5 AND appid='SDT' AND dwhlib='DWH' AND "
			+ "dtalib='DTA' AND action='F' AND section=1").getFirstObject()).getSection());
		// DataTransferrer: the details of a schedule in order of execution
		Query details = QueryFactory.create("scheduleId=5");
		details.setOrdering("action,seqNrForExecution");
		assertEquals(list(2, 1), list(manager.getCollection(details), (ScheduleDetail d) -> d.getSection()));
		manager.findByPrimaryKey(key).delete();
		assertNull(QueryFactory.createFreeQuery(ScheduleDetail.class, "SELECT * FROM BOTEST.scheddet WHERE schedid=5 AND section=1").getFirstObject());
		fails(FinderException.class, () -> manager.findByPrimaryKey(key));
		fails(RemoveException.class, () -> manager.removeByPrimaryKey(key));
	}

	@Test
	public void variables() throws Exception {
		final VariableDefinitionManager definitions = VariableDefinitionManagerFactory.getInstance();
		final VariableValueManager values = VariableValueManagerFactory.getInstance();
		VariableBO.getOrCreate("VAR", "YEAR").setTooltip("The year");
		VariableBO.getOrCreate("VAR", "MONTH");
		final VariableDefinitionPK key = new VariableDefinitionPK();
		key.setApplicationId("VAR");
		key.setVariableId("YEAR");
		assertEquals("The year", definitions.findByPrimaryKey(key).getTooltip());
		assertEquals(2, VariableBO.findAllDefinitions("VAR").size());
		values.create(4, "VAR", "YEAR", "DWH", "DTA").setValue("2020");
		values.create(4, "VAR", "MONTH", "DWH", "DTA").setValue("12");
		final VariableValuePK valueKey = new VariableValuePK();
		valueKey.setScheduleId(4);
		valueKey.setApplicationId("VAR");
		valueKey.setVariableId("YEAR");
		valueKey.setWarehouseLib("DWH");
		valueKey.setDatalib("DTA");
		assertEquals("2020", values.findByPrimaryKey(valueKey).getValue());
		assertEquals(2, VariableBO.findAllValues(4, "VAR", "DWH", "DTA").size());
		ExecutableQuery<VariableValue> query = QueryFactory.create(VariableValue.class, "scheduleId=4 AND value <> ''");
		query.setOrdering("variableId");
		assertEquals(list("12", "2020"), list(values.getCollection(query), (VariableValue v) -> v.getValue()));
		values.findByPrimaryKey(valueKey).delete();
		definitions.findByPrimaryKey(key).delete();
		fails(FinderException.class, () -> values.findByPrimaryKey(valueKey));
		fails(RemoveException.class, () -> values.removeByPrimaryKey(valueKey));
		fails(FinderException.class, () -> definitions.findByPrimaryKey(key));
		fails(RemoveException.class, () -> definitions.removeByPrimaryKey(key));
	}

	@Test
	public void warehouse() throws Exception {
		final WarehouseManager manager = WarehouseManagerFactory.getInstance();
		ApplicationDBLevelManagerFactory.getInstance().create("WHS", "0300").setDescription("Level 3");
		manager.create("WHS", "0300");
		Warehouse warehouse = manager.create("WHS", "0100");
		assertNull(WarehouseBO.update(warehouse, "Sales"));
		assertEquals("Sales", WarehouseBO.get("WHS", "0100").getDescription());
		assertNull(WarehouseBO.get("WHS", "0900"));
		assertEquals(list("0100", "0300"), list(WarehouseBO.get("WHS"), (Warehouse w) -> w.getDBLevel()));
		assertEquals(list("0300", "Level 3"), list((Object[]) WarehouseBO.getHighestDBLevelFor("WHS")));
		assertNull(WarehouseBO.delete(warehouse));
		final WarehousePK key = new WarehousePK();
		key.setApplicationId("WHS");
		key.setDBLevel("0100");
		fails(FinderException.class, () -> manager.findByPrimaryKey(key));
		fails(RemoveException.class, () -> manager.removeByPrimaryKey(key));
	}

	@Test
	public void warehouseSections() throws Exception {
		final WarehouseSectionManager manager = WarehouseSectionManagerFactory.getInstance();
		final WarehouseSectionFileNameManager files = WarehouseSectionFileNameManagerFactory.getInstance();
		WarehouseSectionBO.getOrCreate("SEC", "0100", "F", 2).setCommand("INSERT INTO X SELECT * FROM Y");
		WarehouseSectionBO.getOrCreate("SEC", "0100", "F", 1).setSectionDescription("First");
		final WarehouseSectionPK key = new WarehouseSectionPK();
		key.setApplicationId("SEC");
		key.setDBLevel("0100");
		key.setAction("F");
		key.setSection(2);
		assertEquals("INSERT INTO X SELECT * FROM Y", manager.findByPrimaryKey(key).getCommand());
		fails(FinderException.class, () -> manager.findByPrimaryKey(new WarehouseSectionPK()));
		files.create("SEC", "0100", "F", 2, "FILEB").setAppendData(true);
		files.create("SEC", "0100", "F", 2, "FILEA").setFileDescription("A");
		final WarehouseSectionFileNamePK fileKey = new WarehouseSectionFileNamePK();
		fileKey.setApplicationId("SEC");
		fileKey.setDBLevel("0100");
		fileKey.setAction("F");
		fileKey.setSection(2);
		fileKey.setFileName("FILEB");
		assertTrue(files.findByPrimaryKey(fileKey).getAppendData());
		ExecutableQuery<WarehouseSectionFileName> query = QueryFactory.create(WarehouseSectionFileName.class, "applicationId='SEC' AND section=2");
		query.setOrdering("fileName");
		assertEquals(list("FILEA", "FILEB"), list(files.getCollection(query), (WarehouseSectionFileName f) -> f.getFileName()));
		// ScheduleDetailPanel's raw SQL and WarehouseSectionEditor's next section number
		assertEquals(list(1, 2), list(QueryFactory.createFreeQuery(WarehouseSection.class, "SELECT * FROM BOTEST.DWHSECTION as A WHERE A.APPID = 'SEC' AND A.DBLEVEL = '0100' "
			+ "AND A.ACTION = 'F' ORDER BY A.SECTION").getCollection(), (WarehouseSection s) -> s.getSection()));
		assertEquals(2, ((Number) QueryFactory.createFreeQuery(WarehouseSection.class, "SELECT MAX( section ) FROM WarehouseSection WHERE applicationId = 'SEC' AND "
			+ "dBLevel = '0100' AND action = 'F'").getResultArray()[0][0]).intValue());
		WarehouseSectionBO.copySections("SEC", "0100", "0200");
		assertEquals(2, WarehouseSectionBO.findAll("SEC", "0200").size());
		WarehouseSectionBO.deleteSections("SEC", "0200");
		assertEquals(0, WarehouseSectionBO.findAll("SEC", "0200").size());
		files.findByPrimaryKey(fileKey).delete();
		fails(FinderException.class, () -> files.findByPrimaryKey(fileKey));
		fails(RemoveException.class, () -> files.removeByPrimaryKey(fileKey));
		manager.findByPrimaryKey(key).delete();
		fails(FinderException.class, () -> manager.findByPrimaryKey(key));
		fails(RemoveException.class, () -> manager.removeByPrimaryKey(key));
		assertEquals(1, WarehouseSectionBO.findAll("SEC", "0100").size());
	}
}
