/*
 * Stand-in for the IBM Toolbox class CommandCall: runs a CL command on a stand-in system. It does
 * the commands whose effect a job needs: CHGJOB (job attributes), ADDLIBLE and RMVLIBLE (the
 * connection's library list), CRTLIB (a schema of the system's database, with its text), and
 * SBMJOB, HLDJOB, RLSJOB and ENDJOB over the job store (jobs/ in the system's folder). Any other
 * command is answered with an escape message, as a system without that command would.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandCall {

	private final AS400 system;
	private final List<AS400Message> messages = new ArrayList<AS400Message>();

	public CommandCall(AS400 system) {
		this.system = system;
	}

	/** Runs the command; false when it ended in an escape message. */
	public boolean run(String command) throws IOException {
		messages.clear();
		List<String> positional = new ArrayList<String>();
		Map<String, String> keywords = new HashMap<String, String>();
		List<String> tokens = split(command.trim());
		String name = tokens.isEmpty() ? "" : tokens.remove(0).toUpperCase();
		name = name.substring(name.lastIndexOf('/') + 1);
		for (String token : tokens) {
			int open = token.indexOf('(');
			if (open > 0 && token.endsWith(")") && token.charAt(0) != '\'') {
				keywords.put(token.substring(0, open).toUpperCase(), token.substring(open + 1, token.length() - 1).trim());
			} else {
				positional.add(token);
			}
		}
		try {
			if (name.equals("CHGJOB")) {
				// CHGJOB here only records its keyword values in the connection's job attributes,
				// and no job is changed.
				system.getJobAttributes().putAll(keywords);
			} else if (name.equals("ADDLIBLE")) {
				addLibraryListEntry(value(keywords, positional, "LIB", 0).toUpperCase());
			} else if (name.equals("RMVLIBLE")) {
				removeLibraryListEntry(value(keywords, positional, "LIB", 0).toUpperCase());
			} else if (name.equals("CRTLIB")) {
				createLibrary(value(keywords, positional, "LIB", 0).toUpperCase(), unquote(value(keywords, positional, "TEXT", -1)));
			} else if (name.equals("SBMJOB")) {
				submitJob(keywords);
			} else if (name.equals("HLDJOB") || name.equals("RLSJOB") || name.equals("ENDJOB")) {
				changeJob(name, value(keywords, positional, "JOB", 0));
			} else {
				// Any other command gets these two escape messages in this stub, where the IBM
				// Toolbox sends the command to the server to run.
				add("CPD0030", 30, "Command " + name + " in library *LIBL not found.");
				add("CPF0006", 30, "Errors occurred in command.");
			}
		} catch (SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
		for (AS400Message message : messages) {
			if (message.getSeverity() > 0) {
				return false;
			}
		}
		return true;
	}

	public AS400Message[] getMessageList() {
		return messages.toArray(new AS400Message[messages.size()]);
	}

	private void add(String id, int severity, String text) {
		AS400Message message = new AS400Message(id, severity, text);
		messages.add(message);
		system.getJobLog().add(message);
	}

	/** At the front of the list (POSITION(*FIRST), the default). */
	private void addLibraryListEntry(String library) throws SQLException {
		List<String> libraryList = system.getLibraryList();
		if (!ObjectDescription.libraryExists(system, library)) {
			add("CPF2110", 40, "Library " + library + " not found.");
		} else if (libraryList.contains(library)) {
			add("CPF2103", 40, "Library " + library + " already exists in library list.");
		} else {
			// The POSITION keyword is ignored, so the library always goes first, where the CL
			// command ADDLIBLE also accepts *LAST and other positions.
			libraryList.add(0, library);
			add("CPC2196", 0, "Library " + library + " added to library list.");
		}
	}

	private void removeLibraryListEntry(String library) {
		if (system.getLibraryList().remove(library)) {
			add("CPC2197", 0, "Library " + library + " removed from library list.");
		} else {
			add("CPF2104", 40, "Library " + library + " not removed from the library list.");
		}
	}

	private void createLibrary(String library, String text) throws SQLException {
		if (ObjectDescription.libraryExists(system, library)) {
			add("CPF2111", 40, "Library " + library + " already exists.");
			return;
		}
		try (Connection connection = system.openDatabase()) {
			try (Statement statement = connection.createStatement()) {
				statement.execute("CREATE SCHEMA \"" + library + "\"");
			}
			try (PreparedStatement statement = connection.prepareStatement("COMMENT ON SCHEMA \"" + library + "\" IS ?")) {
				statement.setString(1, text);
				statement.execute();
			}
		}
		add("CPC2102", 0, "Library " + library + " created.");
	}

	private void submitJob(Map<String, String> keywords) throws IOException {
		String jobName = keywords.containsKey("JOB") ? keywords.get("JOB").toUpperCase() : "QDFTJOBD";
		String jobQueue = keywords.containsKey("JOBQ") ? keywords.get("JOBQ").toUpperCase() : "QGPL/QBATCH";
		Date scheduled = new Date();
		if (keywords.containsKey("SCDDATE")) {
			try {
				String time = keywords.containsKey("SCDTIME") ? keywords.get("SCDTIME") : "000000";
				scheduled = new SimpleDateFormat("ddMMyyyyHHmmss").parse(keywords.get("SCDDATE") + time);
			} catch (ParseException e) {
				add("CPD0084", 30, "Value " + keywords.get("SCDDATE") + " for SCDDATE not a valid date.");
				add("CPF0006", 30, "Errors occurred in command.");
				return;
			}
		}
		Job job = Job.submit(system, jobName, keywords.get("CMD"), scheduled);
		String queue = jobQueue.substring(jobQueue.indexOf('/') + 1);
		String library = jobQueue.indexOf('/') < 0 ? "*LIBL" : jobQueue.substring(0, jobQueue.indexOf('/'));
		add("CPC1221", 0, "Job " + job.getQualifiedName() + " submitted to job queue " + queue + " in library " + library + ".");
	}

	private void changeJob(String command, String qualifiedName) throws IOException {
		Job job = Job.find(system, qualifiedName);
		if (job == null) {
			add("CPF1321", 40, "Job " + qualifiedName + " not found.");
		} else if (command.equals("HLDJOB")) {
			job.hold(true);
			add("CPC1008", 0, "Job " + job.getQualifiedName() + " held by user " + system.getUserId() + ".");
		} else if (command.equals("RLSJOB")) {
			job.hold(false);
			add("CPC1011", 0, "Job " + job.getQualifiedName() + " released by user " + system.getUserId() + ".");
		} else {
			job.end();
			add("CPC1231", 0, "Job " + job.getQualifiedName() + " ended by user " + system.getUserId() + ".");
		}
	}

	private static String value(Map<String, String> keywords, List<String> positional, String keyword, int position) {
		if (keywords.containsKey(keyword)) {
			return keywords.get(keyword);
		}
		return position >= 0 && position < positional.size() ? positional.get(position) : "";
	}

	private static String unquote(String value) {
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1).replace("''", "'");
		}
		return value;
	}

	/** Splits a command into its words: blanks inside parentheses or quotes do not split. */
	private static List<String> split(String command) {
		List<String> tokens = new ArrayList<String>();
		StringBuilder token = new StringBuilder();
		int depth = 0;
		boolean quoted = false;
		for (char c : command.toCharArray()) {
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			}
			if (!quoted && depth == 0 && Character.isWhitespace(c)) {
				if (token.length() > 0) {
					tokens.add(token.toString());
					token.setLength(0);
				}
			} else {
				token.append(c);
			}
		}
		if (token.length() > 0) {
			tokens.add(token.toString());
		}
		return tokens;
	}
}
