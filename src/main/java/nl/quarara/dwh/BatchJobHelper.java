/*
 * Drives IBM i batch work through CL commands run on a LoginHelper's AS400 connection: setupBatch
 * creates and registers the Warehouse job queue, submitJava builds an SBMJOB that runs a Java
 * class with selections as parameters, and getBatchJobs, holdJob, releaseJob and deleteJob list
 * and manage the user's jobs. getSelections(String[]), getContextName and getUser decode on the
 * job side the argument order submitJava writes: "Warehouse" and the context name, "locale" and
 * the locale string, then name/value pairs. runCommand is the common path for every command.
 */
package nl.quarara.dwh;

import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.dwh.language.UserContext;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.jeelog.Log;
import nl.quarara.util.AS400Enhanced;

public abstract class BatchJobHelper {

	public static String[] submitJava(LoginHelper loginHelper, String jobName, String className, String[][] selections, Date date) throws Exception {
		// A schedule date in the past stops submission; the message key goes in element 0 with a
		// null ID.
		String message = validate(date);
		if (message != null) {
			String[] result = new String[2];
			result[0] = message;
			return result;
		}
		
		// Creates the context's home directory before each submission; its reply is not inspected,
		// so an existing directory does not stop the submit.
		runCommand(loginHelper, "MKDIR DIR('/home/"+Constants.getContextName()+"')");
		
		StringBuffer sb = new StringBuffer();
		// With className a.B, context ctx, locale nl_NL and one selection {"User","o'k"} this
		// yields JAVA CLASS('a.B') PARM('Warehouse' 'ctx' 'locale' 'nl_NL' 'User' 'o''k' ), the
		// order getSelections(String[]) expects.
		sb.append("SBMJOB CMD(JAVA CLASS("); 
		sb.append("'");sb.append(className);sb.append("') PARM("); 
		sb.append( "'");sb.append("Warehouse");sb.append("' '"); sb.append(Constants.getContextName()); sb.append("' ");
		sb.append( "'");sb.append("locale");sb.append("' '"); sb.append(UserContext.getLocale().toString()); sb.append("' "); 
		for (int i=0;i < selections.length;i++) {
			sb.append("'"); sb.append(escapeQuote(selections[i][0])); sb.append("' '");sb.append(escapeQuote(selections[i][1])); sb.append("' ");
		}
		sb.append(") CLASSPATH("); 
		sb.append("'");sb.append(Constants.getClassPath());
		sb.append( "') PROP(('java.awt.headless' 'true'))) JOB(");
		sb.append(LanguageHelper.getString("nl.quarara.dwh.language", jobName)); 
		sb.append(") JOBQ("); 
		sb.append(loginHelper.getLibrary()); sb.append("/"); sb.append("Warehouse"); sb.append(")");
		if (Log.debug()) {
			sb.append(" LOG(4 0 *SECLVL)"); 
		}
		sb.append( " INLLIBL("); sb.append(StartStopServlet.getObjectLibrary()); sb.append(")");
		// SCDDATE is written as ddMMyyyy and SCDTIME as HHmm00, so a job is scheduled to the
		// minute.
		if (date != null) {
			sb.append(" SCDDATE("); sb.append(BatchJobHelper.getDate(date)); sb.append(")");
			sb.append(" SCDTIME("); sb.append(BatchJobHelper.getTime(date)); sb.append(")");
		}
		return runCommand(loginHelper, sb.toString());
	}
	
	public static String[] runCommand(LoginHelper loginHelper, String command) throws Exception{
		if (Log.debug()) {
			Log.debug(command);	
		}
		String[] result = new String[2];
		AS400Enhanced as400 = loginHelper.getAs400();
		CommandCall commandCall = new CommandCall(as400);
		commandCall.run(command);
		// Only the first returned message is kept: element 0 is its text and element 1 its message
		// ID, which setupBatch compares to codes such as CPD1538; both stay null when no message
		// comes back.
		if (commandCall.getMessageList().length>0) {
			result[0] = commandCall.getMessageList()[0].getText();
			result[1] = commandCall.getMessageList()[0].getID();
		}
		if (Log.debug()) {
			Log.debug(result[0]);
			Log.debug(result[1]);	
		}
		return result;
	}
	
	/**
	 * null input gives an empty map; a repeated name keeps its last value.
	 */
	public static Map<String, String> getSelections(String[][] selections) {
		Map<String, String> result = null;
		if (selections == null) {
			return new HashMap<String, String>();
		}
		result = new HashMap<String, String>(selections.length);
		for (int i=0;i < selections.length;i++) {
			result.put(selections[i][0], selections[i][1]);
		}
		return result;
	}
	/**
	 * @param args are provided by AS400-Job-argument
	 */ 
	public static String[][] getSelections(String[] args) {
		// Skips the "Warehouse" pair and applies the "locale" pair to UserContext before reading
		// pairs; e.g. {"Warehouse","ctx","locale","nl_NL","User","u"} yields {{"User","u"}} with
		// locale nl_NL set.
		if (args.length == 0) {
			return null;
		}
		int i=0;
		if( args[i].equals("Warehouse")) {
			i= i+2; 
		}
		if (args[i].equals("locale")) {
			i++;
			UserContext.setLocale(getLocale(args[i++]));
			Log.debug(UserContext.getLocale().toString());
		}

		String[][] selections = new String[(args.length-i)/2][2];

		boolean odd=true;
		// Remaining arguments alternate name and value; odd tells which half of the current pair
		// comes next, and j advances after each value.
		for (int j=0;i < args.length;i++) {
			if (odd) {
				selections[j][0] = args[i];
			} else {
				selections[j][1] = args[i];
				j++;
			}
			odd = !odd;	
		}
		return selections;
	}
	private static Locale getLocale(String key) {
		// Splits on underscores into language, country and variant; e.g. "nl_NL" gives
		// Locale("nl","NL"), an empty key the default locale, and tokens past the third are
		// ignored.
		StringTokenizer st = new StringTokenizer(key, "_");
		if (st.countTokens() == 0) {
			return Locale.getDefault();
		} else if (st.countTokens() == 1) {
			return new Locale(st.nextToken(), "");
		} else if (st.countTokens() == 2) {
			return new Locale(st.nextToken(), st.nextToken());
		} else {
			return new Locale(st.nextToken(), st.nextToken(), st.nextToken());
		}
	}
	/**
	 * @param args are provided by AS400-Job-argument
	 */ 
	public static String getContextName(String[] args) {
		if (args.length == 0) {
			return null;
		} else {
			if("Warehouse".equals(args[0])) {
				return args[1];
			} else {
				return null;
			}
		}
	}
	/**
	 * @param args are provided by AS400-Job-argument
	 */ 
	public static String getUser(String[] args) {
		// Returns the value of the first "User" selection, or "" when there are no arguments or no
		// such pair.
		String[][] selections = getSelections(args);
		if (selections != null) {
			for (int i=0;i < selections.length;i++) {
				if (selections[i][0].equals("User")) {
					return selections[i][1];
				}
			}
			return "";
		}		
		return "";
	}
	
	public static List<BatchJob> getBatchJobs( LoginHelper loginHelper ) throws Exception {
		Enumeration<?> enumeration = null;
		List<BatchJob> result = new ArrayList<BatchJob>();

		AS400Enhanced as400=loginHelper.getAs400();
		JobList jobList = new JobList(as400);
		jobList.setUser(loginHelper.getUser());
		enumeration=jobList.getJobs();
		
		while (enumeration.hasMoreElements()) {
			Job job= (Job) enumeration.nextElement();
			// Keeps only batch jobs (type "B") whose names do not start with Q; a job that fails
			// to load is logged at debug level and skipped.
			if (!job.getName().startsWith("Q")) {
				if (job.getType().equals("B")) {
					try {
						BatchJob batchJob = new BatchJob(job);
						result.add(batchJob);
					} catch (Exception e) {
						Log.debug( e.getMessage());
					}
				}
			}
		}
		return result;
	}

	public static String holdJob(LoginHelper loginHelper, BatchJob batchJob) throws Exception {

		// Active jobs are refused with the key job_is_active; otherwise the job is addressed as
		// number/user/name and the first reply text is returned, as in releaseJob and deleteJob.
		if (batchJob.getStatus().equals("*ACTIVE")) {
			return "job_is_active";
		}
		String result[] = runCommand(loginHelper, "HLDJOB JOB("+batchJob.getNumber()+"/"+loginHelper.getUser()+"/"+batchJob.getName()+")");
		return result[0];
	}
	
	public static String releaseJob(LoginHelper loginHelper, BatchJob batchJob) throws Exception {

		if (batchJob.getStatus().equals("*ACTIVE")) {
			return "job_is_active";
		}
		
		String result[] = runCommand(loginHelper, "RLSJOB JOB("+batchJob.getNumber()+"/"+loginHelper.getUser()+"/"+batchJob.getName()+")");
		return result[0];
	}
	
	public static String deleteJob(LoginHelper loginHelper, BatchJob batchJob) throws Exception {

		if (batchJob.getStatus().equals("*ACTIVE")) {
			return "job_is_active";
		}
		
		String result[] = runCommand(loginHelper, "ENDJOB JOB("+batchJob.getNumber()+"/"+loginHelper.getUser()+"/"+batchJob.getName()+") OPTION(*IMMED)");
		return result[0];
	}
	/**
	 * Doubles each single quote so the value stays one quoted CL parameter, e.g. o'k becomes o''k;
	 * null gives an empty string.
	 */
	private static String escapeQuote(String value) {
		if (value == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int i=value.indexOf("'");
		int j=0;
		while (i >= 0) {
			sb.append(value.substring(j,i+1));
			sb.append("'");
			j=i+1;
			i=value.indexOf("'",j);
		}
		sb.append(value.substring(j));
		return sb.toString();
	}
	private static String validate(Date date) {
		if (date != null) {
			if (date.before(Calendar.getInstance().getTime())) {
				return "schedule_date/time_is_in_the_past";
			}
		}
		return null;
	}

	/**
	 * Day 5 of month 3 gives "0503" followed by the four-digit year.
	 */
	private static String getDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date); 
		StringBuffer sb = new StringBuffer();
		int i = cal.get(Calendar.DAY_OF_MONTH);
		if (i < 10) {
			sb.append("0"); 
		}
		sb.append(i);
		i = cal.get(Calendar.MONTH)+1;
		if (i < 10) {
			sb.append("0"); 
		}
		sb.append(i);
		sb.append(cal.get(Calendar.YEAR));
	return sb.toString();
	}

	/**
	 * e.g. 9:07 gives "090700"; seconds are always written as 00.
	 */
	private static String getTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date); 
		StringBuffer sb = new StringBuffer();
		int i = cal.get(Calendar.HOUR_OF_DAY);
		if (i < 10) {
			sb.append("0"); 
		}
		sb.append(i);
		i = cal.get(Calendar.MINUTE);
		if (i < 10) {
			sb.append("0"); 
		}
		sb.append(i);
		sb.append("00");
	return sb.toString();
	}

	public static void setupBatch(LoginHelper loginHelper) throws Exception {
		
		String library = loginHelper.getLibrary();
		String result[] = runCommand(loginHelper, "CRTJOBQ JOBQ("+library+"/"+"Warehouse"+")");
		Log.info(result[0]);
		result = runCommand(loginHelper, "GRTOBJAUT OBJ("+library+"/"+"Warehouse"+") OBJTYPE(*JOBQ) USER(*PUBLIC) AUT(*USE)");
		Log.info(result[0]);
		// Tries ADDJOBQE at sequence 70; while the reply ID is CPD1538 it retries at 71, 72 and so
		// on up to 9999, and a first reply of CPD1535 skips the retries.
		int seqnbr=70;
		result = addJobQueuEntry(seqnbr,loginHelper);
		if (!"CPD1535".equals(result[1])) {
			// retry with the next sequence number while the current one is rejected
			while ("CPD1538".equals(result[1]) && seqnbr < 9999 ) {
				seqnbr++;
				result = addJobQueuEntry(seqnbr,loginHelper);
			}
		}
		result = runCommand(loginHelper, "CHGMSGD MSGID(JVA0122) MSGF(QJVAMSGF) SEV(40)");
		Log.info(result[0]);

		//printjob
		result = runCommand(loginHelper, "CRTPRTF FILE("+loginHelper.getLibrary()+"/QPRINT) PAGESIZE(66 378) MAXRCDS(*NOMAX)");
		Log.info(result[0]);
	}

	private static String[] addJobQueuEntry(int seqnbr, LoginHelper loginHelper) throws Exception {
		
		String library = loginHelper.getLibrary();
		// Registers the queue with QGPL/QBATCH allowing one active job; a CPD1401 reply repeats
		// this with QSYS/QBATCH, a CPD1402 reply is logged as an error, and the last reply goes
		// back to setupBatch's retry loop.
		String result[] = runCommand(loginHelper, "ADDJOBQE SBSD(QGPL/QBATCH) JOBQ("+library+"/"+"Warehouse"+") MAXACT(1) SEQNBR("+seqnbr+")");
		Log.info(result[0]);
		if ("CPD1401".equals(result[1])) {
			result = runCommand(loginHelper, "ADDJOBQE SBSD(QSYS/QBATCH) JOBQ("+library+"/"+"Warehouse"+") MAXACT(1) SEQNBR("+seqnbr+")");
			Log.info(result[0]);
		}
		if ("CPD1402".equals(result[1])) {
			Log.error(result[0]);
		}
		return result;
	}
}
