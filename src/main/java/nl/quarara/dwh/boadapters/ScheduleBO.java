/*
 * Finds the schedule headers that are linked to a given header through a marker stored in their
 * cron field.
 */
package nl.quarara.dwh.boadapters;

import java.util.Collection;

import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.ScheduleHeaderManagerFactory;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;

public abstract class ScheduleBO extends BOAdapter
  {
 
  public static Collection<?> getConnectedScheduleHeaders(ScheduleHeader scheduleHeader) throws Exception
    {
    // A linked header's cron holds exactly the marker followed by the schedule id; for id 12 the
    // filter matches cron '#@#LINKED_TO#@#12'.
    Query query = QueryFactory.create(ScheduleHeader.class, "cron='#@#LINKED_TO#@#" + scheduleHeader.getScheduleId() +"'");
    query.setCacheable(true);
    return ScheduleHeaderManagerFactory.getInstance().getCollection(query);
    }
  }
