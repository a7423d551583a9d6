/*
 * Stand-in for the IBM Toolbox class SpooledFile: one spooled file of a stand-in system, the file
 * spool/<USER>/<JOB NUMBER>.<JOB NAME>/<FILE NAME>.<FILE NUMBER> in the system's folder.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SpooledFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String jobNumber;
	private final String jobName;
	private final String name;
	private final int number;
	private final Date created;

	SpooledFile(String job, File file) {
		this.jobNumber = job.substring(0, job.indexOf('.'));
		this.jobName = job.substring(job.indexOf('.') + 1);
		this.name = file.getName().substring(0, file.getName().lastIndexOf('.'));
		this.number = Integer.parseInt(file.getName().substring(file.getName().lastIndexOf('.') + 1));
		this.created = new Date(file.lastModified());
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public String getJobName() {
		return jobName;
	}

	public String getJobNumber() {
		return jobNumber;
	}

	/** CYYMMDD, C being 1 for the years 2000 to 2099. */
	public String getCreateDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(created);
		return (calendar.get(Calendar.YEAR) / 100 - 19) + new SimpleDateFormat("yyMMdd").format(created);
	}

	/** HHMMSS. */
	public String getCreateTime() {
		return new SimpleDateFormat("HHmmss").format(created);
	}
}
