/*
 * Tests the message-queue screen on user MSGUSR's queue, a folder on the host with one file for
 * each message. Before each test the queue is emptied and refilled with three messages, so every
 * test starts from the same three. The tests delete one chosen message, or all of them, after
 * confirmation, and check the folder directly.
 */
package nl.quarara.dwh.adapters.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.JobAdapter;
import nl.quarara.dwh.adapters.MessageQueueAdapter;
import nl.quarara.esp.testsupport.EspClient;

import org.junit.Before;
import org.junit.Test;

/**
 * The signed-on user's message queue QUSRSYS/MSGUSR on the stand-in system: a folder with one file
 * a message.
 */
public class MessageQueueAdapterTest {

	/**
	 * The path is relative to HostFixture.folder(); queue() resolves it there.
	 */
	private static final String QUEUE = "QSYS.LIB/QUSRSYS.LIB/MSGUSR.MSGQ";
	private EspClient client;

	@Before
	public void putMessages() throws Exception {
		// Removing the whole folder first clears messages left by an earlier test.
		Screens.remove(QUEUE);
		Screens.put(QUEUE + "/0001", "Warehouse FIS built");
		Screens.put(QUEUE + "/0002", "Copy to SQL Server failed");
		Screens.put(QUEUE + "/0003", "Schedule NIGHT ended");
		client = Screens.signedOn(HostFixture.signOn("MSGUSR"));
	}

	@Test
	public void selectedMessageIsDeletedAfterConfirmation() throws Exception {
		String page = client.open(MessageQueueAdapter.PAGE);
		assertTrue(page, page.contains("Message queue"));
		assertTrue(page, page.contains("Warehouse FIS built") && page.contains("Schedule NIGHT ended"));
		page = client.check("Copy to SQL Server failed", true).click("Button.Delete");
		assertTrue(page, page.contains("Delete messages") && page.contains("Copy to SQL Server failed"));
		// The confirmation lists only the ticked message.
		assertFalse(page, page.contains("Warehouse FIS built"));
		page = client.click("Button.OK");
		assertFalse(page, page.contains("Copy to SQL Server failed"));
		assertTrue(page, page.contains("Warehouse FIS built"));
		// Only the file of the deleted message is gone from the folder.
		assertArrayEquals(new String[] { "0001", "0003" }, queue().list());
	}

	@Test
	public void deleteAllClearsTheQueueOnlyOnYes() throws Exception {
		client.open(JobAdapter.PAGE);
		// The queue is reached from the job screen's Message queue button.
		client.click("Button.MessageQueue");
		String page = client.click("Button.DeleteAll");
		assertTrue(page, page.contains("Remove all messages?"));
		page = client.click("No");
		assertFalse(page, page.contains("Remove all messages?"));
		assertTrue(page, page.contains("Schedule NIGHT ended"));
		// No keeps all three messages.
		assertEquals(3, queue().list().length);
		client.click("Button.DeleteAll");
		page = client.click("Yes");
		assertFalse(page, page.contains("Schedule NIGHT ended"));
		// Yes empties the folder.
		assertEquals(0, queue().list().length);
	}

	private static File queue() {
		return new File(HostFixture.folder(), QUEUE);
	}
}
