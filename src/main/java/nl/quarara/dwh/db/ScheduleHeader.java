package nl.quarara.dwh.db;

import java.sql.Timestamp;

import nl.quarara.dwh.LoginHelper;
import nl.quarara.jsql.BusinessObject;

/**
 * <font color="#339966"><strong>Persistent Interface of object Schedule.ScheduleHeader</strong></font><br>
 * (type: BusinessObject).<p>
 *
 * This persistent interface defines the business logic of class ScheduleHeader.
 */
public interface ScheduleHeader extends BusinessObject
{

    //----------------------------------------------------------------------
    //---- values ----------------------------------------------------------

    final static String SCHEDULE_ID = "scheduleId";
    /**
     * Each constant holds an attribute name spelled like its getter, e.g. "lastRuntime" for
     * getLastRuntime().
     */
    final static String DESCRIPTION = "description";
    final static String CRON = "cron";
    final static String STATE = "state";
    final static String LAST_RUNTIME = "lastRuntime";
    /**
     * The constant is named NEXTRUN, but its value is "nextRun", matching getNextRun().
     */
    final static String NEXTRUN = "nextRun";



    //----------------------------------------------------------------------
    //---- getters for attribute values ------------------------------------

    public abstract int getScheduleId() throws Exception;
    public abstract String getDescription() throws Exception;
    public abstract String getCron() throws Exception;
    public abstract String getState() throws Exception;
    public abstract Timestamp getLastRuntime() throws Exception;
    public abstract Timestamp getNextRun() throws Exception;

    //----------------------------------------------------------------------
    //---- setters for attribute values ------------------------------------

    public abstract void setDescription(String description) throws Exception;
    /**
     * No setters are declared for scheduleId or nextRun, so this interface exposes them read-only.
     */
    public abstract void setCron(String cron) throws Exception;
    public abstract void setState(String state) throws Exception;
    public abstract void setLastRuntime(Timestamp lastRuntime) throws Exception;



    //----------------------------------------------------------------------
    //---- other methods ---------------------------------------------------

    /**
     * Retrieve a Clone for this object.
     *
     * @return ScheduleHeaderDataBean
     */
    public abstract ScheduleHeaderDataBean getDataBean() throws Exception;

    /**
     * Retrieve a Clone for this object.
     *
     * @return ScheduleHeaderDataBean
     */
    public abstract ScheduleHeaderDataBean getScheduleHeaderDataBean() throws Exception;


    /**
     * Remove this record.
     *
     */
    public abstract void delete() throws Exception;

    /**
     * This is a general mechanism to update all attributes.
     *
     * @param dataBean the values to apply
     */
    public abstract void update(ScheduleHeaderDataBean dataBean) throws Exception;

    public abstract void run(LoginHelper loginHelper, boolean always) throws Exception;

    /**
     * Redeclaring toString does not force implementers to write one, because Object already
     * supplies it.
     */
    public String toString();

}
