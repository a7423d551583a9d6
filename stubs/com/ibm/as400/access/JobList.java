/*
 * Stand-in for the IBM Toolbox class JobList: the jobs of one user in the job store of a stand-in
 * system.
 */
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class JobList {

	private final AS400 system;
	private String user;

	public JobList(AS400 system) {
		this.system = system;
	}

	public void setUser(String user) throws PropertyVetoException {
		this.user = user.trim().toUpperCase();
	}

	public Enumeration<Job> getJobs() throws IOException {
		Vector<Job> jobs = new Vector<Job>();
		File[] files = Job.folder(system).listFiles();
		Arrays.sort(files);
		for (File file : files) {
			Job job = Job.read(file);
			if (user.equals(job.getUser())) {
				jobs.add(job);
			}
		}
		return jobs.elements();
	}
}
