/*
 * Declares the data-access contract for schedule details. It creates details from key values or a
 * bean, looks them up, finds or creates them, and removes them by ScheduleDetailPK. It also runs
 * bulk updates and deletes from string arguments and returns query reads as typed objects,
 * collections or W3C DOM documents.
 */
package nl.quarara.dwh.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ScheduleDetailManager extends Manager {

	/**
	 * The six arguments match the fields of ScheduleDetailPK, and seqNrForExecution is not among
	 * them. It can only be given through the bean overload or set later with setSeqNrForExecution.
	 */
	public ScheduleDetail create(int scheduleId, String applicationId,
			String warehouseLib, String dataLib, String action, int section)
			throws Exception;

	public ScheduleDetail create(ScheduleDetailDataBean scheduleDetailDataBeanIn)
			throws Exception;

	public ScheduleDetail findOrCreate(ScheduleDetailPK scheduleDetailPKIn)
			throws Exception;

	public int generalUpdate(String propertyList, String qualification) throws Exception;

	public int generalDelete(String qualification) throws Exception;

	public void add(ScheduleDetailDataBean scheduleDetailDataBeanIn)
			throws Exception;

	public ScheduleDetail findByPrimaryKey(ScheduleDetailPK scheduleDetailPKIn)
			throws Exception;

	public void removeByPrimaryKey(ScheduleDetailPK scheduleDetailPKIn)
			throws Exception;

	/**
	 * These five methods each take a Query and differ only in return type: a single
	 * ScheduleDetail, a Collection, a Document, a DocumentFragment or an ArrayList.
	 */
	public ScheduleDetail getFirstObject(Query query) throws Exception;

	public Collection<?> getCollection(Query query) throws Exception;

	public Document getDocument(Query query) throws Exception;

	public DocumentFragment getDocumentFragment(Query query) throws Exception;

	public ArrayList<?> getDocumentFragmentArrayList(Query query) throws Exception;
}
