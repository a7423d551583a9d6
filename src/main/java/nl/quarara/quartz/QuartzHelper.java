package nl.quarara.quartz;

import java.util.Date;
import java.util.Iterator;

import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public abstract class QuartzHelper {
	
	/**
	 * Loads every stored schedule and registers its job before starting, so no trigger can fire
	 * before all jobs are registered.
	 */
	public static void startScheduler() throws Exception {
		FreeQuery qry = QueryFactory.createFreeQuery(ScheduleHeader.class, null);
		Iterator<?> records = qry.getCollection().iterator();
		while (records.hasNext()) {
			addJob((ScheduleHeader) records.next());
		}
		(new StdSchedulerFactory()).getScheduler().start();
		Log.info("Scheduler started");
	}
	
	public static void stopScheduler() throws Exception {
		(new StdSchedulerFactory()).getScheduler().shutdown();
		Log.info("Scheduler stopped");
	}
	
	/**
	 * Replaces any existing job for this schedule. A schedule whose cron was cleared or linked
	 * loses its old job and gets no new one. The cron must not be null.
	 */
	public static void addJob(ScheduleHeader scheduleHeader) throws Exception {
		String name = createName(scheduleHeader);
		String cron = scheduleHeader.getCron();
		// Removing first avoids a duplicate-name error from scheduleJob when a schedule is saved
		// again.
		removeJob(scheduleHeader);
		// Schedules without a cron expression or linked to another schedule get no job of their own
		if (cron.trim().length() == 0 || cron.startsWith("#@#LINKED_TO#@#")) {
			return;
		}
		JobDetail detail = new JobDetail(name, "DEFAULT", Class.forName(QuartzJob.CLASSNAME));
		JobDataMap map = detail.getJobDataMap();
		map.put("QZ_SCHEDHDR_ID", scheduleHeader.getScheduleId());
		CronTrigger trigger = new CronTrigger(name, "DEFAULT", name, "DEFAULT", cron);
		Scheduler sched = (new StdSchedulerFactory()).getScheduler(); 
		sched.scheduleJob(detail, trigger);
		// Reads the job and trigger back from the scheduler only to log what was stored.
		detail = sched.getJobDetail(name, "DEFAULT");
		Log.info(detail.getJobClass().getName());
		trigger = (CronTrigger) sched.getTrigger(name, "DEFAULT");
		Log.info(trigger.getCronExpression());
	}
	
	public static void removeJob(ScheduleHeader scheduleHeader) throws Exception {
		String name = createName(scheduleHeader);
		Scheduler sched = (new StdSchedulerFactory()).getScheduler(); 
		if (sched.getJobDetail(name, "DEFAULT") != null) {
			sched.deleteJob(name, "DEFAULT");
		}
	}
	
	/**
	 * Returns null when the schedule has no job, such as a blank or linked cron.
	 */
	public static Date getNextRun(ScheduleHeader scheduleHeader) throws Exception {
		String name = createName(scheduleHeader);
		Scheduler sched = (new StdSchedulerFactory()).getScheduler(); 
		CronTrigger trigger = (CronTrigger) sched.getTrigger(name, "DEFAULT");
		return trigger == null ? null : trigger.getNextFireTime();
	}
	
	/**
	 * Returns the time the running job of this schedule was fired. A linked schedule has no job of
	 * its own and runs within the job of the schedule it is linked to. Null when no such job runs.
	 */
	public static Date getFireTime(ScheduleHeader scheduleHeader) throws Exception {
		int scheduleId = scheduleHeader.getScheduleId();
		String cron = scheduleHeader.getCron();
		if (cron.startsWith("#@#LINKED_TO#@#")) {
			scheduleId = Integer.parseInt(cron.substring("#@#LINKED_TO#@#".length()).trim());
		}
		Iterator<?> jobs = (new StdSchedulerFactory()).getScheduler().getCurrentlyExecutingJobs().iterator();
		while (jobs.hasNext()) {
			JobExecutionContext context = (JobExecutionContext) jobs.next();
			if (context.getJobDetail().getJobDataMap().getInt("QZ_SCHEDHDR_ID") == scheduleId) {
				return context.getFireTime();
			}
		}
		return null;
	}
	
	/**
	 * Job and trigger names come from the schedule id, which is unique and stable per schedule, so
	 * removeJob and getNextRun find the job after the description changed.
	 */
	private static String createName(ScheduleHeader scheduleHeader) throws Exception {
		return String.valueOf(scheduleHeader.getScheduleId());
	}
}
