/*
 * Lists and reads local log files, and writes and reads schedule log entries in the database.
 * addLogEntry takes a schedule header or detail, copies its identifiers into a new log entry and
 * stores it, moving the timestamp one millisecond forward after each failed attempt. getLogEntries
 * reads a header's entries back in timestamp order, one text line per entry.
 */
package nl.quarara.dwh;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import nl.quarara.dwh.db.LogEntry;
import nl.quarara.dwh.db.LogEntryDataBean;
import nl.quarara.dwh.db.LogEntryManagerFactory;
import nl.quarara.dwh.db.ScheduleDetail;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

public abstract class LogFileHelper {
	public static List<?> getFiles(File home) throws Exception {
    	// A null directory means the log root from StartStopServlet.
    	if (home == null)
    		home = new File(StartStopServlet.getLogRoot());
    
		List<ReportFile> result = new ArrayList<ReportFile>();
		String[] files = home.list();
		// list() returns null when home is not a readable directory, and the result then stays
		// empty.
		if (files != null) {
			for (int i=0; i<files.length; i++) {
				File file = new File(home, files[i]);
				result.add(new ReportFile(file));
			}
			return result;
		} else {
			return result;
		}
	}


	public static byte[] getBytes(File file) throws Exception {
		FileInputStream stream = new FileInputStream(file);
		try {
			byte[] data = new byte[stream.available()];
			stream.read(data);
			return data;
		} finally {
			stream.close();
		}
	}


	public static boolean delete(File file) throws Exception {
		return file.delete();
	}


	public static void addLogEntry(BusinessObject bo, String message, int severity) throws Exception {
		int scheduleId = 0;
		String applicationId, dwhLib, dtaLib;
		// A header carries only the schedule id and the other fields become empty strings; any
		// object that is not a ScheduleHeader is cast to ScheduleDetail, so other types throw
		// ClassCastException.
		if (bo instanceof ScheduleHeader) {
			ScheduleHeader scheduleHeader = (ScheduleHeader)bo;
			scheduleId = scheduleHeader.getScheduleId();
			applicationId = "";
			dwhLib = "";
			dtaLib = "";
		} else {
			ScheduleDetail scheduleDetail = (ScheduleDetail)bo;
			scheduleId = scheduleDetail.getScheduleId();
			applicationId = scheduleDetail.getApplicationId();
			dwhLib = scheduleDetail.getWarehouseLib();
			dtaLib = scheduleDetail.getDataLib();
		}
		LogEntryDataBean bean = new LogEntryDataBean();
		bean.setScheduleId(scheduleId);
		bean.setApplicationId(applicationId);
		bean.setWarehouseLib(dwhLib);
		bean.setDataLib(dtaLib);
		// Messages are cut to 255 characters, e.g. a 300-character message keeps its first 255.
		bean.setMessage((message.length() < 255) ? message : message.substring(0, 255));
		bean.setSeverity(severity);

		boolean retry = true;
		long currTime = System.currentTimeMillis();
		long nrOfTries = 0;
		
		// Each failure moves the timestamp forward by 1 ms, e.g. the third attempt uses the start
		// time plus 2. After 1000 failed attempts the method returns without throwing.
		while (retry && nrOfTries < 1000) {
            try {
                bean.setTimestamp(new Timestamp(currTime + nrOfTries));
        		LogEntryManagerFactory.getInstance().create(bean);
        		retry = false;
        	} catch (Exception e) {
        		System.err.print("Error writing DWH logentry: Timestamp = " + bean.getTimestamp());
        		nrOfTries++;
        	}
		}
	}


	public static String getLogEntries(ScheduleHeader scheduleHeader) throws Exception {
		StringBuffer sb = new StringBuffer();
		LogEntry record = null;
		// The schedule id is joined into the SQL text as a number.
		String qryString = "SELECT * FROM LogEntry WHERE scheduleId = "+ scheduleHeader.getScheduleId() + " ORDER BY "+ "timestamp";
		FreeQuery qry = QueryFactory.createFreeQuery(LogEntry.class, qryString);
		Calendar cal = Calendar.getInstance();
		Iterator<?> records = qry.getCollection().iterator();
		while (records.hasNext()) {
			record = (LogEntry)records.next();
			cal.setTimeInMillis(record.getTimestamp().getTime());
			// Each part gets a "00" prefix and keeps its last two characters, e.g. day 5 gives
			// "005" and then "05". Lines read dd-MM-yyyy HH:mm:ss in the default time zone,
			// followed by two spaces and the trimmed message.
			String day = "00"+ cal.get(Calendar.DAY_OF_MONTH);
			String mth = "00"+ (cal.get(Calendar.MONTH) + 1);
			String hrs = "00"+ cal.get(Calendar.HOUR_OF_DAY);
			String min = "00"+ cal.get(Calendar.MINUTE);
			String sec = "00"+ cal.get(Calendar.SECOND);
			sb.append(day.substring(day.length() - 2));
			sb.append("-");
			sb.append(mth.substring(mth.length() - 2));
			sb.append("-");
			sb.append(cal.get(Calendar.YEAR));
			sb.append(" ");
			sb.append(hrs.substring(hrs.length() - 2));
			sb.append(":");
			sb.append(min.substring(min.length() - 2));
			sb.append(":");
			sb.append(sec.substring(sec.length() - 2));
			sb.append("  ");
			sb.append(record.getMessage().trim());
			sb.append("\n");
		}
		return sb.toString();
	}
}
