/*
 * Declares the data-access contract for schedule headers, keyed by a single int scheduleId instead
 * of a key class. It creates headers, finds or creates them, looks them up and removes them by
 * that id. It also runs bulk updates and deletes from string arguments and returns query reads as
 * headers, collections or W3C DOM documents.
 */
package nl.quarara.dwh.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ScheduleHeaderManager extends Manager {

	public ScheduleHeader create(int scheduleId) throws Exception;

	public ScheduleHeader create(ScheduleHeaderDataBean scheduleHeaderDataBeanIn)
			throws Exception;

	/**
	 * Takes the bare id, while the detail, definition and value managers take a key object.
	 */
	public ScheduleHeader findOrCreate(int scheduleId) throws Exception;

	public int generalUpdate(String propertyList, String qualification) throws Exception;

	public int generalDelete(String qualification) throws Exception;

	public void add(ScheduleHeaderDataBean scheduleHeaderDataBeanIn)
			throws Exception;

	/**
	 * Boxed and primitive overloads exist side by side; callers holding an int get the
	 * int overload.
	 */
	public ScheduleHeader findByPrimaryKey(Integer scheduleIdIn) throws Exception;

	public ScheduleHeader findByPrimaryKey(int scheduleId) throws Exception;

	public void removeByPrimaryKey(int scheduleId) throws Exception;

	/**
	 * All five read methods take a Query and differ only in return type.
	 */
	public ScheduleHeader getFirstObject(Query query) throws Exception;

	public Collection<?> getCollection(Query query) throws Exception;

	public Document getDocument(Query query) throws Exception;

	public DocumentFragment getDocumentFragment(Query query) throws Exception;

	public ArrayList<?> getDocumentFragmentArrayList(Query query) throws Exception;
}
