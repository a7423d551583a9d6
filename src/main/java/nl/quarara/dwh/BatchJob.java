/*
 * Takes a serializable snapshot of an IBM i batch job: number, name, status, queue status,
 * translated completion status, start time and any future schedule. The class name starts as the
 * translated job name and is replaced by the translated Java class name when the job log's first
 * JAVA or CALL PGM message is a JAVA command. All values are read once in the constructor; the
 * getters only return them.
 */
package nl.quarara.dwh;

import com.ibm.as400.access.Job;
import com.ibm.as400.access.QueuedMessage;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import nl.quarara.dwh.language.LanguageHelper;

public class BatchJob implements Serializable{
	private static final long serialVersionUID = 8844516277703667877L;
	private Job job;
	private String number;
	private String name;
	private String status;
	private String statusInJobQueue;
	private String completionStatus;
	private String className="";
	private Date jobDate;
	private String jobTime;
	private Date scheduleDate;
	private String scheduleTime=null;
	
	public BatchJob(Job job) throws Exception {
		this.job=job;
		number=job.getNumber();
		name=job.getName();
		className=LanguageHelper.getString("nl.quarara.dwh.language", name);
		status = job.getStatus();
		statusInJobQueue = job.getJobStatusInJobQueue();
		setCompletionStatus(job.getCompletionStatus());
		// Scans the job log up to the first message starting with JAVA or CALL PGM; any exception
		// here is swallowed so the rest of the snapshot is still built.
		try {
			Enumeration<?> messages=job.getJobLog().getMessages();
			while (messages.hasMoreElements()) {
				QueuedMessage message=(QueuedMessage) messages.nextElement();
				String text=message.getText();
				if (text.startsWith("JAVA")) {
					getJavaJobInfo(text);
					break;
				} else if (text.startsWith("CALL PGM")) {
					break;
				}
			}
		} catch (Exception e){
		}

		jobDate = job.getDate();
		jobTime = getTime(jobDate);	
		scheduleDate = job.getScheduleDate();
		// A schedule time already passed is dropped, so scheduleDate and scheduleTime are both
		// null unless the job waits on a future start.
		if (scheduleDate.before(Calendar.getInstance().getTime())) {
			scheduleDate = null;
		} else {
			scheduleTime = getTime(scheduleDate);
		}
	}

	private void setCompletionStatus(String status) {
		
		// Only codes "0" and "1" are translated; any other value leaves completionStatus null.
		if (status.equals("0")) {
			completionStatus = LanguageHelper.getString("nl.quarara.dwh.language", "job_completed_normally");
		} else if (status.equals("1")) {
			completionStatus = LanguageHelper.getString("nl.quarara.dwh.language", "job_completed_abnormally");
		}
	}
	private void getJavaJobInfo(String text) {
		// Takes the text after the 12-character prefix JAVA CLASS(' up to the first '), e.g. JAVA
		// CLASS('a.b.Run') PARM(...) gives a.b.Run before translation.
		int i=text.indexOf("')");
		if (i<0) {
			return;
		}
		String token="JAVA CLASS('";
		
		className=LanguageHelper.getString("nl.quarara.dwh.language", text.substring(token.length(), i));
	}

	/**
	 * Formats the 24-hour hour, minute and second zero-padded as HH:mm:ss in the default time
	 * zone, e.g. 9:05:03 becomes "09:05:03".
	 */
	private String getTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date); 
		StringBuffer sb = new StringBuffer();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			sb.append("0"); 
		}
		sb.append(hour);
		sb.append(':');
		int minute = cal.get(Calendar.MINUTE);
		if (minute < 10) {
			sb.append("0"); 
		}
		sb.append(minute);
		sb.append(':');
		int second = cal.get(Calendar.SECOND);
		if (second < 10) {
			sb.append("0"); 
		}
		sb.append(second);
	return sb.toString();
	}

	public Job getJob() {
		return job;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}



	public Date getScheduleDate() {
		return scheduleDate;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusInJobQueue() {
		return statusInJobQueue;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public String getClassName() {
		return className;
	}

	public String getCompletionStatus() {
		return completionStatus;
	}

	public Date getJobDate() {
		return jobDate;
	}

	public String getJobTime() {
		return jobTime;
	}

}
