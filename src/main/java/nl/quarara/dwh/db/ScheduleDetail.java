/*
 * Declares a persisted schedule detail: getters for its fields, deletion, update from a
 * ScheduleDetailDataBean, and export of its state as such a bean. Every method declares Exception,
 * so callers must handle failures even on plain reads.
 */
package nl.quarara.dwh.db;

import java.util.Collection;

import nl.quarara.jsql.BusinessObject;

public interface ScheduleDetail extends BusinessObject {

	/**
	 * Each constant spells a property the same way as its getter suffix, e.g. getDataLib pairs
	 * with "dataLib".
	 */
	static final String APPLICATION_ID = "applicationId";
	static final String DATA_LIB = "dataLib";
	static final String ACTION = "action";
	static final String SECTION = "section";
	static final String SEQ_NR_FOR_EXECUTION = "seqNrForExecution";
	static final String WAREHOUSE_LIB = "warehouseLib";
	static final String SCHEDULE_ID = "scheduleId";

	public int getScheduleId() throws Exception;

	public String getApplicationId() throws Exception;

	public String getWarehouseLib() throws Exception;

	public String getDataLib() throws Exception;

	public String getAction() throws Exception;

	public int getSection() throws Exception;

	public int getSeqNrForExecution() throws Exception;

	/**
	 * This is the only setter. The other six fields match ScheduleDetailPK and have no setter
	 * here.
	 */
	public void setSeqNrForExecution(int seqNrForExecution) throws Exception;

	public ScheduleDetailDataBean getDataBean() throws Exception;

	public ScheduleDetailDataBean getScheduleDetailDataBean() throws Exception;

	public void delete() throws Exception;

	public void update(ScheduleDetailDataBean scheduleDetailDataBeanIn) throws Exception;

	public WarehouseSection getWarehouseSection(String warehouseLib)
			throws Exception;

	public Collection<?> getFileNames(String filterType) throws Exception;

	public boolean parametersOK(String toBeChecked) throws Exception;
}
