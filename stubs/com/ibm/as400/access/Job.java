/*
 * Stand-in for the IBM Toolbox class Job: a batch job in the job store of a stand-in system, one
 * file jobs/<number>.properties in the system's folder, written by SBMJOB and changed by HLDJOB,
 * RLSJOB and ENDJOB. The stand-in has no subsystem: a job waits on its job queue.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

public class Job implements Serializable {
	private static final long serialVersionUID = 1L;

	private final File file;
	private final Properties attributes;

	private Job(File file, Properties attributes) {
		this.file = file;
		this.attributes = attributes;
	}

	static File folder(AS400 system) {
		File folder = system.getFile("jobs");
		folder.mkdirs();
		return folder;
	}

	static Job read(File file) throws IOException {
		return new Job(file, AS400.readProperties(file));
	}

	static synchronized Job submit(AS400 system, String name, String command, Date scheduled) throws IOException {
		int number = 0;
		for (String existing : folder(system).list()) {
			// The next job number is one past the highest number among the file names in the
			// store, e.g. files 000007 and 000012 give 000013, whereas in the Toolbox the host
			// assigns job numbers.
			number = Math.max(number, Integer.parseInt(existing.substring(0, existing.indexOf('.'))));
		}
		String jobNumber = String.format("%06d", number + 1);
		Properties attributes = new Properties();
		attributes.setProperty("name", name);
		attributes.setProperty("user", system.getUserId());
		attributes.setProperty("type", "B");
		attributes.setProperty("status", "*JOBQ");
		attributes.setProperty("held", "false");
		attributes.setProperty("completion", " ");
		attributes.setProperty("entered", Long.toString(System.currentTimeMillis()));
		attributes.setProperty("scheduled", Long.toString(scheduled.getTime()));
		attributes.setProperty("log.1", command == null ? "" : command);
		Job job = new Job(new File(folder(system), jobNumber + ".properties"), attributes);
		job.write();
		return job;
	}

	/** The job named number/user/name, or null. */
	static Job find(AS400 system, String qualifiedName) throws IOException {
		String[] parts = qualifiedName.toUpperCase().split("/");
		File file = new File(folder(system), parts[0] + ".properties");
		if (parts.length != 3 || !file.exists()) {
			return null;
		}
		Job job = read(file);
		return job.getUser().equals(parts[1]) && job.getName().equals(parts[2]) ? job : null;
	}

	void hold(boolean held) throws IOException {
		attributes.setProperty("held", Boolean.toString(held));
		write();
	}

	void end() {
		file.delete();
	}

	private void write() throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			attributes.store(out, "stand-in batch job");
		}
	}

	String getQualifiedName() {
		return getNumber() + "/" + getUser() + "/" + getName();
	}

	public String getNumber() {
		return file.getName().substring(0, file.getName().indexOf('.'));
	}

	public String getName() {
		return attributes.getProperty("name");
	}

	public String getUser() {
		return attributes.getProperty("user");
	}

	public String getType() {
		return attributes.getProperty("type");
	}

	public String getStatus() {
		return attributes.getProperty("status");
	}

	/** HLD when held, SCD while its schedule time lies ahead, RLS otherwise. */
	public String getJobStatusInJobQueue() {
		// This status is worked out from the stored held flag and from the schedule time compared
		// with the local clock, whereas the Toolbox reads it from the host.
		if (Boolean.parseBoolean(attributes.getProperty("held"))) {
			return "HLD";
		}
		return getScheduleDate().after(new Date()) ? "SCD" : "RLS";
	}

	public String getCompletionStatus() {
		return attributes.getProperty("completion");
	}

	public Date getDate() {
		return new Date(Long.parseLong(attributes.getProperty("entered")));
	}

	public Date getScheduleDate() {
		return new Date(Long.parseLong(attributes.getProperty("scheduled")));
	}

	public JobLog getJobLog() {
		return new JobLog(attributes);
	}
}
