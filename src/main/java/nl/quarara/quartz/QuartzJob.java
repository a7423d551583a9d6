/*
 * Runs one schedule's data transfer when Quartz fires it. It reads the schedule id from the job
 * data map, logs in with the connection settings held by StartStopServlet, loads the schedule
 * header by that id and runs it with the login. Each failing step logs the error, logs out and
 * throws a JobExecutionException, so later steps never run.
 */
package nl.quarara.quartz;

import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.ScheduleHeaderManagerFactory;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.jeelog.Log;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class QuartzJob implements Job {
	
	/**
	 * QuartzHelper.addJob passes this name to Class.forName when it builds the JobDetail.
	 */
	public static final String CLASSNAME = QuartzJob.class.getName();
	
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {		
		JobDataMap map = jobExecutionContext.getJobDetail().getJobDataMap();
		// The same key under which QuartzHelper.addJob stores the schedule id.
		int scheduleId = map.getInt("QZ_SCHEDHDR_ID");
		// Stays null if the LoginHelper constructor throws, which is why logout checks for null.
		LoginHelper loginHelper = null;
		ScheduleHeader scheduleHeader;
		String system = StartStopServlet.getSystem();
		String userId = StartStopServlet.getDatabaseUser();
		String password = StartStopServlet.getDatabasePassword();
		String library = StartStopServlet.getLibrary();
		try {
			Log.info("Login for datatransfer (System=" + system + "/User=" + userId + ")");
			loginHelper = new LoginHelper(system, userId, password, library);
			loginHelper.login();
		}
		catch (Exception e) {
			Log.error("Login for datatransfer failed: " + e.getMessage());
			logout(loginHelper);
			// The password is masked so it never reaches the exception message.
			throw new JobExecutionException(
					"Fout in aanloggen: " + e.getMessage() +
					"\n   Systeem: " + system +
					"\n   User: " + userId +
					"\n   Password: ****" +
					"\n   Library: " + library + "\n"
					);
		}
		try {
			Log.info("Koppeling ophalen: Id=" + scheduleId);
			scheduleHeader = ScheduleHeaderManagerFactory.getInstance().findByPrimaryKey(scheduleId);					
		}
		catch (Exception e) {
			Log.error("Koppeling niet gevonden: Id=" + scheduleId);
			logout(loginHelper);
			throw new JobExecutionException("Koppeling niet gevonden: Id=" + scheduleId);
		}
		try {
			Log.info("Start datatransfer");
			scheduleHeader.run(loginHelper, false);
		}
		catch (Exception e) {	
			Log.error("Fout in datatransfer: " + e.getMessage());
			logout(loginHelper);
			throw new JobExecutionException("Fout in transfer: " + e.getMessage());
		}
		// The success path also logs out, so the session ends on every path.
		logout(loginHelper);
	}

	private void logout(LoginHelper loginHelper) {
		if (loginHelper != null) {
			loginHelper.getAs400().disconnectAllServices();
			loginHelper.logout();
		}
	}
}
