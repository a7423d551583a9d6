/*
 * Runs a data-warehouse build for one schedule header and each header connected to it, then
 * optionally copies the collected files to SQL Server. transfer() opens the command call and the
 * shared "dwh" connection, loads sql_server.properties and calls processScheduleHeader for each
 * header until one sets errorMessage. For each header, the details are first validated for
 * license, database level, parameters and concurrent runs, and then executed in order. Each
 * section's command text is split on semicolons, its {NAME} placeholders are filled from the
 * detail's variables, and each statement runs as CL or SQL. errorMessage, dbLevels, variables and
 * the file list are instance state shared by these steps, and the file list grows across all
 * headers.
 */
package nl.quarara.dwh;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import nl.quarara.api.util.LicenseChecker;
import nl.quarara.copydb.CopyFile;
import nl.quarara.copydb.CopyFileBean;
import nl.quarara.dwh.api.ApiHelper;
import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.boadapters.ScheduleBO;
import nl.quarara.dwh.boadapters.VariableBO;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationManager;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.db.LinkPK;
import nl.quarara.dwh.db.ScheduleDetail;
import nl.quarara.dwh.db.ScheduleDetailManagerFactory;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.VariableValue;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseManager;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.db.WarehousePK;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.dwh.db.WarehouseSectionManager;
import nl.quarara.dwh.db.WarehouseSectionManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionPK;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.util.AS400Enhanced;
import nl.quarara.util.PropertiesHelper;

public class DataTransferrer {
	private AS400Enhanced as400;
	private DBConnection connection;
	private ScheduleHeader scheduleHeader;
	private ApiHelper apiHelper;
	private DwhLicenseChecker licenseChecker;
	/**
	 * Level read for the current detail in validateForTransfer; the parametersOK check uses it
	 * right after it is set.
	 */
	private String dbLevel;
	/**
	 * Shared failure flag. Non-null stops the header loop in transfer(), and copyToSqlServer also
	 * reports its failure here. validateForTransfer resets it for each header.
	 */
	private String errorMessage;

	/**
	 * Rebuilt for every detail by getVariables and read by substituteVariables, so it holds the
	 * values of the detail processed last.
	 */
	private HashMap<String,String> variables;
	/**
	 * Maps "applicationId/dataLib" to the level found during validation, keeping the first value
	 * for a key; transferData reads it with the same key format.
	 */
	private HashMap<String,String> dbLevels;
	/**
	 * Together with keysToCopy it collects files across every processed header; keysToCopy holds
	 * the fromLib+toLib+fileName keys so each file is listed once.
	 */
	private ArrayList<CopyFileBean> filesToCopy;
	private ArrayList<String> keysToCopy;
	private WarehouseManager warehouseManager = WarehouseManagerFactory.getInstance();
	/**
	 * Reused for every detail: its fields are overwritten before each lookup.
	 */
	private WarehousePK warehousePK = new WarehousePK();
	/**
	 * Created in transfer(), so setLibraryList and executeCLCommand work only after transfer() has
	 * started.
	 */
	private CommandCall cmd;
	private AS400Message[] msg;

	private Properties sqlProperties;

	private boolean manual;

	/**
	 * Null until transferData handles its first detail; after that, processScheduleHeader logs
	 * with this text instead of the header's own description.
	 */
	private String sectionDescr;
	
	/**
	 * Only the AS400 session is taken from loginHelper; the command call, connection and SQL
	 * properties are created later in transfer().
	 */
	public DataTransferrer(
			ScheduleHeader scheduleHeader, LoginHelper loginHelper, boolean manual) throws Exception {
		this.scheduleHeader = scheduleHeader;
		this.manual 	    = manual;
		this.as400          = loginHelper.getAs400();
		this.licenseChecker = new DwhLicenseChecker(as400);
		this.apiHelper      = new ApiHelper(as400);
		this.filesToCopy    = new ArrayList<CopyFileBean>();
		this.keysToCopy     = new ArrayList<String>();
	}
	
	public void transfer() throws Exception {
		
		this.cmd   = new CommandCall(as400);
		// One connection serves the concurrent-run queries in validation and every SQL section
		// command; each exit path of transfer() disconnects it.
		this.connection = DBPersistenceManager.getConnectionProvider(
				DBData.getDefaultDBData("dwh")).getConnection();
		
		this.sqlProperties = PropertiesHelper.getProperties("sql_server.properties");
		
		processScheduleHeader();

		// Headers are processed one by one, and the loop stops at the first error, leaving the
		// remaining connected headers untouched.
		Iterator<?> connectedScheduleHeaders = ScheduleBO.getConnectedScheduleHeaders(scheduleHeader).iterator();
		while (errorMessage == null && connectedScheduleHeaders.hasNext()) {
			scheduleHeader = (ScheduleHeader)connectedScheduleHeaders.next();
			processScheduleHeader();
		}
		
		// After a failure, no cleanup or copy happens; the connection is closed here because the
		// try/finally below is not reached.
		if (errorMessage != null) {
			connection.disconnect();
			return;
		}
		
		// The variables come from the last detail processed, so cleanup uses that detail's
		// libraries. Without any detail there are none.
		if(variables != null && variables.containsKey("FISPGMLIB")) {
			delDCAPLW();
		}
		
		try {
			// The copy step is skipped without logging when the property is missing or blank. new
			// Boolean(s) is true only for "true" in any case, so "TRUE" enables it while " true"
			// with a leading space does not.
			String s = sqlProperties.getProperty("sql_01_transfer");
			if (s != null && s.trim().length() > 0) {
				boolean doCopyToSqlServer = new Boolean(s);
				if (doCopyToSqlServer) {
					writeLog(scheduleHeader, "Overbrengen datawarehouse(s) naar SQL-server - START", SeverityEnum.INFO);
					copyToSqlServer();
					// copyToSqlServer reports failure through errorMessage rather than by
					// throwing, so the flag is checked here.
					if (errorMessage == null) {
						writeLog(scheduleHeader, "Overbrengen datawarehouse(s) naar SQL-server - GEREED", SeverityEnum.INFO);
					} else {
						writeLog(scheduleHeader, "Overbrengen datawarehouse(s) naar SQL-server - MISLUKT: " + errorMessage, SeverityEnum.ERROR);
					}
				} else {
					writeLog(scheduleHeader, "Overbrengen datawarehouse(s) naar SQL-server - UITGESCHAKELD", SeverityEnum.INFO);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		finally {
			connection.disconnect();
		}
	}

	/**
	 * Deletes the rows of DCAPLW in the data library whose LWMDAT date has passed. The date text
	 * is built from the digit string of LWMDAT: characters 7-8, then 5-6, then 3-4, joined by
	 * slashes. FISPGMLIB only gates the call; its value is not read.
	 */
	private void delDCAPLW() {
		if(!variables.containsKey("FISPGMLIB")) {
			return;
		}

		if(variables.containsKey("DTALIB")) {
			String dtaLib = variables.get("DTALIB");
			DBConnection dwhConnection = null;
			try {
				// Uses its own connection, closed in finally, so the shared connection is not
				// involved; any failure is ignored.
				dwhConnection = DBPersistenceManager.getConnectionProvider(DBData.getDefaultDBData("dwh")).getConnection();
				StringBuffer sb = new StringBuffer();

				sb.append("DELETE FROM " + dtaLib + ".DCAPLW ");
				sb.append("WHERE current date > DATE(SUBSTR(DIGITS(LWMDAT), 7, 2)||'/'|| ");
				sb.append("SUBSTR(DIGITS(LWMDAT), 5, 2) ||'/'|| ");
				sb.append("SUBSTR(DIGITS(LWMDAT), 3, 2)) ");

				dwhConnection.executeUpdate(sb.toString());
			}
			catch (Exception e) {
				return;
			}
			finally {
				if (dwhConnection != null) {
					dwhConnection.disconnect();
				}
			}
		}
	}

	/**
	 * Logs the start and loads the header's details. Unless the header is blocked ("B") or already
	 * running ("R"), it validates and executes them. Errors are caught and stored in errorMessage
	 * instead of being thrown.
	 */
	private void processScheduleHeader() throws Exception {
		String description = (this.sectionDescr != null ? this.sectionDescr : scheduleHeader.getDescription());
		// Captured before any work, because transferData sets the state to "R" and the finally
		// block needs the state as it was on entry.
		boolean running = scheduleHeader.getState().equals("R");
		try {
		    writeLog(scheduleHeader, "+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+", SeverityEnum.INFO);
		    writeLog(scheduleHeader, "Opbouwen/Aanvullen " + scheduleHeader + (this.manual ? " handmatig" : " automatisch (" + QuartzHelper.getFireTime(scheduleHeader) + ")") + " GESTART", SeverityEnum.INFO);
		     
			// Details are sorted by action code and then by seqNrForExecution, so all details of
			// one action run before those of the next.
			Query query = QueryFactory.create("scheduleId=" + scheduleHeader.getScheduleId());
			query.setOrdering("action,seqNrForExecution");
			Collection<?> scheduleDetails = ScheduleDetailManagerFactory.getInstance().getCollection(query);

			// Setting errorMessage for a blocked or already running header also ends the header
			// loop in transfer().
			if (scheduleHeader.getState().equals("B")) {
				errorMessage = "Opbouwen/Aanvullen " + description + " is geblokkeerd";
				writeLog(scheduleHeader, errorMessage, SeverityEnum.INFO);
			} else if (scheduleHeader.getState().equals("R")) {
				errorMessage = "Opbouwen/Aanvullen " + description + " is reeds eerder opgestart";
				writeLog(scheduleHeader, errorMessage, SeverityEnum.INFO);
			} else {
				validateForTransfer(scheduleDetails);
				transferData(scheduleDetails);
			}

            writeLog(scheduleHeader, "Opbouwen/Aanvullen " + description + " GEREED", SeverityEnum.INFO);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            writeLog(scheduleHeader, "Opbouwen/Aanvullen " + description + " abnormaal beëindigd: " + errorMessage, SeverityEnum.ERROR);
        } finally {
		// De status van de opbouw RUN moet worden aangepast
		// Alleen als er geen sprake is van globaal geblokkeerd of van een run die al actief was. In dat geval wordt de status gelijk gelaten
			if (!scheduleHeader.getState().equals("B") && !running) {
				scheduleHeader.setLastRuntime(new Timestamp(System.currentTimeMillis()));
				if (errorMessage == null) {
					scheduleHeader.setState("");
				}
				else {
					scheduleHeader.setState("E");
				}
			}
		}
	}
	
	/**
	 * Checks every detail of the current header and fills dbLevels. Most checks run only while
	 * errorMessage is null, but the concurrent-run check runs for every detail that has a link and
	 * can replace an earlier message. Ends by throwing UserMessageException when a message is set,
	 * unless the header is blocked.
	 */
	private void validateForTransfer(Collection<?> col) throws Exception {

		this.errorMessage = null;
		this.dbLevels = new HashMap<String,String>();

		if (scheduleHeader.getState().equals("B")) {
			this.errorMessage = "Run '" + scheduleHeader + "' is geblokkeerd";
			return;
		}
		
		// Unlike the blocked case, this does not return: the loop below is skipped because
		// errorMessage is set, and the exception at the end is thrown.
		if (scheduleHeader.getState().equals("R")) {
			this.errorMessage = "Run '" + scheduleHeader + "' is al actief";
		}
		
		ScheduleDetail scheduleDetail = null;
		
		Iterator<?> scheduleDetails = col.iterator();
		boolean first = true;
		while (scheduleDetails.hasNext() && this.errorMessage == null) {
			scheduleDetail = (ScheduleDetail)scheduleDetails.next();
			String dwhLib  = scheduleDetail.getWarehouseLib();
			Application application = ApplicationBO.get(scheduleDetail.getApplicationId());
			// Global license check, only for the first application
			if (first) {
				if (application.getLicenceCheck()) {
					if (Log.debug()) {
					writeLog(scheduleDetail, "Controleren licentie voor " + application.getDescriptionShort(), 0);
					}
					if (!this.licenseChecker.licenseFoundFor(application)) {
						LicenseChecker.Result result = 
										this.licenseChecker.validateLicense(
												application.getLicenceApplication(), 
												application.getLicenceModule());
						if (result.getDaysBeforeExpiration() == 0) {
							errorMessage = result.getMessage();
						}
					}
				}
				first = false;
			}
			// Check dbLevel
			if (this.errorMessage == null) {
				// Only the first element of the API result is used as the level.
				this.dbLevel = this.apiHelper.getDBLevel(scheduleDetail.getApplicationId(), scheduleDetail.getDataLib())[0];
				this.warehousePK.setApplicationId(scheduleDetail.getApplicationId());
				this.warehousePK.setDBLevel(this.dbLevel);
				try {
					// The lookup only proves that a warehouse definition exists for this
					// application and level; FinderException means it does not.
					this.warehouseManager.findByPrimaryKey(this.warehousePK);
					this.putDBLevel(scheduleDetail.getApplicationId() + "/" + scheduleDetail.getDataLib(), this.dbLevel);
				}
				catch (FinderException e) {
					this.errorMessage = LanguageHelper.getString("no_def_found_for_dblevel");
				}
			}
			
			// Check parameters filled
			if (this.errorMessage == null) {
				if (!scheduleDetail.parametersOK(this.dbLevel)) {
					this.errorMessage = LanguageHelper.getString("run_not_executable_parms_not_complete");
				}
			}
			// Check application not already active
			// For processes with the same dwhLib is the same application not allowed.
			StringBuffer qry = new StringBuffer();
			Link link = null;
			LinkPK linkPK = new LinkPK();
			linkPK.setApplicationId(scheduleDetail.getApplicationId());
			linkPK.setDatalib(scheduleDetail.getDataLib());
			// A detail without a link skips the concurrent-run check, and the loop goes on with
			// the next detail.
			try {
				link = LinkManagerFactory.getInstance().findByPrimaryKey(linkPK);
			} catch (Exception e) {
				continue;
			}

			// Counts details of other schedules in state "R" that use the same application and
			// warehouse library, in the link's schema. Text values go through sqlLiteral, while
			// the schedule id is appended as is.
			String dLib = link.getDBData().getSchema();
			qry.append("SELECT count(*) FROM ");
			qry.append(dLib);
			qry.append(".SCHEDHDR h,");
			qry.append(dLib);
			qry.append(".SCHEDDET d WHERE ");
			qry.append("d.SCHEDID <> " + this.scheduleHeader.getScheduleId() + " AND "); 
			qry.append("d.APPID ='" + sqlLiteral(application.getId()) + "'");
			qry.append(" AND d.SCHEDID = h.SCHEDID");
			qry.append(" AND d.DWHLIB =  '" + sqlLiteral(dwhLib));
			qry.append("' AND h.STATE = 'R'");

			ResultSet rs = null;
			try {
				rs = connection.executeQuery(qry.toString());
			}
			finally {
				if (rs != null) {
					// Rows are read in the finally block, so they are evaluated only when
					// executeQuery returned a result; any count above zero sets the message.
					while (rs.next()) {
						int count = Integer.valueOf(rs.getString(1));
						if (count > 0) {
							this.errorMessage = "Er is al een instance van de applicatie " + application.getId() + " actief";
						}
					}
				}
				try {
					rs.close();
				}
				catch (Exception e) {}
			}
		}
		// A blocked header is only logged. Any other message is thrown, so processScheduleHeader
		// logs it as an error and sets state "E".
		if (this.errorMessage != null) {
			if (scheduleHeader.getState().equals("B")) {
				Log.info(this.errorMessage);
			}
			else {
				throw new UserMessageException(this.errorMessage);
			}
		}
	}
	
	/**
	 * Copies all files collected over every processed header in one call; a failure is stored in
	 * errorMessage rather than thrown.
	 */
	private void copyToSqlServer()  throws Exception {
		try {
			CopyFile.copy(this.filesToCopy);
		} catch (Exception e) {
			this.errorMessage = e.getMessage();
		}
		
		return;
	}
	
	private void transferData(Collection<?> col) throws Exception {
		// De status mag bij een opbouw RUN met connecties alleen gezet worden indien deze
		// niet globaal geblokkeerd is, in dat geval moet de status gelijk blijven!
		if(scheduleHeader.getState().equals("B")) return;

		// Marks the header running; the finally block in processScheduleHeader later replaces this
		// with "" or "E".
		scheduleHeader.setState("R");
		ApplicationManager appMgr = ApplicationManagerFactory.getInstance();
		Warehouse warehouse = null;
		WarehouseSection warehouseSection = null;
		WarehouseSectionPK sectionPK = new WarehouseSectionPK();
		WarehouseSectionManager sectionManager = WarehouseSectionManagerFactory.getInstance();

		ScheduleDetail scheduleDetail = null;
		// Verwerken request
		Iterator<?> scheduleDetails = col.iterator();
		while (scheduleDetails.hasNext()) {
			scheduleDetail = (ScheduleDetail)scheduleDetails.next();
			String applicationId = scheduleDetail.getApplicationId();
			Application application = appMgr.findByPrimaryKey(applicationId);
			String action     = scheduleDetail.getAction();
			String dwhLib     = scheduleDetail.getWarehouseLib();
			String dtaLib     = scheduleDetail.getDataLib();
			// Reads the level stored during validation under the same "applicationId/dataLib" key.
			String dbLevel    = getDBLevel(applicationId + "/" + dtaLib);

			sectionPK.setApplicationId(applicationId);
			sectionPK.setDBLevel(dbLevel);
			sectionPK.setAction(action);
			sectionPK.setSection(scheduleDetail.getSection());
			// Looked up by application, level, action and section number; its command text is what
			// runs for a "D" or "F" detail.
			warehouseSection = sectionManager.findByPrimaryKey(sectionPK);
			// Variables must be built before executeCommands, which substitutes placeholders from
			// them; the library list is then set for this detail's libraries.
			getVariables(scheduleDetail);

			// Set libraries
			this.setLibraryList(scheduleDetail);
			// Set section description
			sectionDescr =
				application.getDescriptionShort() +
				"-datawarehouse " +
				dwhLib +
				", sectie <" + warehouseSection.getSectionDescription() + ">";
			// Add filenames from this scheduledetail to filenames-collection
			addFilesToCopy(scheduleDetail, dbLevel);
			// Debug output goes straight to standard output rather than to the log.
			if (Log.debug()) {
				System.out.println("\n\n*********************************************************************************************************************************");
				System.out.println("\nVerwerken detail , Seqnr " + Integer.toString(scheduleDetail.getSeqNrForExecution()) + " : " +
							applicationId + "/" + dwhLib + "/" + dtaLib + "/" + action + "/" + sectionDescr);
				System.out.println("\n*********************************************************************************************************************************\n\n");
			}

			// Create library
			if (!LibraryHelper.exists(as400, dwhLib)) {

				writeLog(scheduleDetail, "Creëren datawarehouse " + dwhLib + " - Start", SeverityEnum.INFO);
				// A missing warehouse library is created with the warehouse description, and then
				// the commands of section 0 with action "C" for this application and level are
				// run.
				warehouse = WarehouseBO.get(applicationId, dbLevel);
				LibraryHelper.createLibrary(as400, dwhLib, warehouse.getDescription(), "P");
				WarehouseSectionPK createSectionPK = new WarehouseSectionPK();
				createSectionPK.setApplicationId(applicationId);
				createSectionPK.setDBLevel(dbLevel);
				createSectionPK.setAction("C");
				createSectionPK.setSection(0);
				executeCommands(WarehouseSectionManagerFactory.getInstance().findByPrimaryKey(createSectionPK).getCommand());
				writeLog(scheduleDetail, "Creëren datawarehouse " + dwhLib + " - Gereed", SeverityEnum.INFO);
			}
			
			// D and F are the only actions that run their section commands here; any other action
			// only gets the library check above.
			if (action.equals("D")) {
				writeLog(scheduleDetail, "Wissen " + sectionDescr + " - Start", SeverityEnum.INFO);
				executeCommands(warehouseSection.getCommand());
				writeLog(scheduleDetail, "Wissen " + sectionDescr + " - GEREED", SeverityEnum.INFO);
			}
			if (action.equals("F")) {
				Thread.sleep(1);
				writeLog(scheduleDetail, "Vullen " + sectionDescr + " - Start", SeverityEnum.INFO);
				executeCommands(warehouseSection.getCommand());
				Thread.sleep(1);
				writeLog(scheduleDetail, "Vullen " + sectionDescr + " - Gereed", SeverityEnum.INFO);
			}
		}
	}
	/**
	 * Adds each of the detail's section file names to filesToCopy once. A detail without a link
	 * adds nothing.
	 */
	private void addFilesToCopy(ScheduleDetail scheduleDetail, String dbLevel) throws Exception {
		// Check for files to copy to MSSQL-server
		Link link = null;
		LinkPK linkPK = new LinkPK();
		linkPK.setApplicationId(scheduleDetail.getApplicationId());
		linkPK.setDatalib(scheduleDetail.getDataLib());
		try {
			link = LinkManagerFactory.getInstance().findByPrimaryKey(linkPK);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		String fromLib = scheduleDetail.getWarehouseLib();
		String toLib   = link.getDatalibSql();
		// A blank SQL library on the link means the target library has the same name as the
		// source.
		if (toLib == null || toLib.trim().length() == 0) {
			toLib = fromLib;
		}

		WarehouseSectionFileName fileName = null;
		Iterator<?> fileNames = scheduleDetail.getFileNames(dbLevel).iterator();
		while (fileNames.hasNext()) {
			fileName = (WarehouseSectionFileName)fileNames.next();
			// Example: fromLib "DWH1", toLib "DWH1" and file "SALES" give the key "DWH1DWH1SALES".
			// A later detail with the same key is skipped, so the first appendData value wins.
			String key = fromLib + toLib + fileName.getFileName();
			if (!keysToCopy.contains(key)) {
				keysToCopy.add(key);
				filesToCopy.add(new CopyFileBean(
									fromLib, 
									toLib, 
									fileName.getFileName(),
									fileName.getAppendData()));
			}
		}
	}
	
	/**
	 * Each library is removed and re-added at the top, with the warehouse library last, so it ends
	 * above the data library. Failures, such as removing a library that is not in the list, are
	 * ignored.
	 */
	private void setLibraryList(ScheduleDetail scheduleDetail) throws Exception {
		try {
			cmd.run("RMVLIBLE " + scheduleDetail.getDataLib().trim());
		} catch (Exception e) {}
		try {
			cmd.run("ADDLIBLE " + scheduleDetail.getDataLib().trim() + " POSITION(*FIRST)");
		} catch (Exception e) {}
		try {
			cmd.run("RMVLIBLE " + scheduleDetail.getWarehouseLib().trim());
		} catch (Exception e) {}
		try {
			cmd.run("ADDLIBLE " + scheduleDetail.getWarehouseLib().trim() + " POSITION(*FIRST)");
		} catch (Exception e) {}
	}
	
	/**
	 * Writes INFO and ERROR texts to the application log and always adds an entry to the log file;
	 * a severity matching neither constant goes only to the log file.
	 */
	private void writeLog(
				BusinessObject businessObject, 
				String logText, 
				int severity) throws Exception {
		switch (severity) {
			case SeverityEnum.INFO : Log.info(logText); break;
			case SeverityEnum.ERROR : Log.error(logText); break;
		}
		LogFileHelper.addLogEntry(businessObject, logText, severity);
	}

	private void executeCommands(String commands) throws Exception {
		String[] statements = 
			commands.split(";");
		String command = "";
		for (int i = 0; i < statements.length; i++) {
			// Substitution happens after the split, so semicolons inside a value such as PROPSQL
			// do not split the statement.
			command = this.substituteVariables(statements[i]).replaceAll(Constants.EOL, " ").trim();
			// Example: "cmd:  CLRPFM   X" collapses to "cmd: CLRPFM X", and the prefix check then
			// runs "CLRPFM X" as a CL command.
			while (command.indexOf("  ") > 0) {
				command = command.replaceAll("  ", " ");
			}
			if (command.startsWith("//")) continue;
			if (command.startsWith("/*")) continue;
			if (command.startsWith("'"))  continue;
			if (command.startsWith("*"))  continue;
			if (command.length() > "CMD:".length() 
					&& command.substring(0, "CMD:".length()).toUpperCase().equals("CMD:")) {
				this.executeCLCommand(command.substring("CMD:".length()).trim(), true);
			}
			else if (command.length() > "CMD0:".length() 
					&& command.substring(0, "CMD0:".length()).toUpperCase().equals("CMD0:")) {
				this.executeCLCommand(command.substring("CMD0:".length()).trim(), false);
			}
			else if (command.length() > 0) {
				this.executeSQLCommand(command);
			}
		}
	}

	/**
	 * A call counts as failed when it throws or when the first returned message has a severity
	 * above zero. With throwMessage false, every failure is swallowed; otherwise it is rethrown as
	 * UserErrorMessage naming the command.
	 */
	private void executeCLCommand(String command, boolean throwMessage) throws Exception {
		if (Log.debug()) {
			Log.debug("Executing CL-command " + this.truncate(command, 300));
		}
		try {
			this.cmd.run(command);
			msg = this.cmd.getMessageList();
			if (msg != null && msg.length > 0 && msg[0].getSeverity() > 0) {
				throw new Exception(msg[0].getText());
			}
		}
		catch (Exception e) {
			if (throwMessage) {
				throw new UserErrorMessage("CL-commando = "  + command + "\n >Error: " + e.getMessage());
			}
		}
	}

	/**
	 * Runs on the shared connection; a failure is rethrown as UserErrorMessage with the statement
	 * text.
	 */
	private void executeSQLCommand(String command) throws Exception {
		try {
			this.connection.executeUpdate(command);
		}
		catch (Exception e) {
			throw new UserErrorMessage("SQL-commando = " + command + "\n >Error: " + e.getMessage());
		}
	}
	
	/**
	 * Doubles single quotes for use inside a quoted SQL literal, so A'B becomes A''B; a null value
	 * becomes the text "null".
	 */
	private String sqlLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Example with length 300: a 350-character command becomes its first 300 characters plus
	 * "...", while shorter ones are returned unchanged.
	 */
	private String truncate(String command, int length) throws Exception {
		if (command.length() <= length) {
			return command;
		}
		return command.substring(0, length) + "...";
	}
	/**
	 * Builds the placeholder map for one detail: DTALIB, DWHLIB and PROPSQL first, then every
	 * stored variable value for the schedule, application, warehouse and data library, which
	 * replaces a built-in entry when the ids match.
	 */
	private void getVariables(ScheduleDetail scheduleDetail) throws Exception {
		this.variables = new HashMap<String,String>();
		this.variables.put("DTALIB", scheduleDetail.getDataLib());
		this.variables.put("DWHLIB", scheduleDetail.getWarehouseLib());
		// PROPSQL is the properties' toString with braces removed and commas turned into
		// semicolons, so {a=1, b=2} becomes "a=1; b=2".
		this.variables.put(
				"PROPSQL", 
				this.sqlProperties.toString().
				   replaceAll("\\{", "").
				   replaceAll("\\}", "").
				   replaceAll(",", ";"));

		VariableValue variable = null;
		Iterator<?> iter = VariableBO.findAllValues(
								scheduleDetail.getScheduleId(), 
								scheduleDetail.getApplicationId(), 
								scheduleDetail.getWarehouseLib(), 
								scheduleDetail.getDataLib()).iterator();
		while (iter.hasNext()) {
			variable = (VariableValue)iter.next();
			this.variables.put(variable.getVariableId(), variable.getValue());
		}
	}
	/**
	 * Replaces each {NAME} with its value from variables, left to right. The search resumes after
	 * the inserted value, so braces inside a value are not expanded again. Example: "DELETE FROM
	 * {DWHLIB}.T" with DWHLIB=DWH1 gives "DELETE FROM DWH1.T".
	 */
	private String substituteVariables(String command) throws Exception {
		int p1 = command.indexOf("{");
		int p2 = command.indexOf("}", p1);

		while (p1 > -1 && p2 > -1) {
			String variable = command.substring(p1 + 1, p2);
			String value = this.variables.get(variable);
			if (p1 == 0) {
				command = value + command.substring(p2 + 1);
			}
			else {
				command = command.substring(0, p1) + value + command.substring(p2 + 1);
			}
			p1 = command.indexOf("{", p1 + value.length());
			p2 = command.indexOf("}", p1);
		}
		return command;
	}
	/**
	 * Keeps the first level stored for a key; later calls with the same key change nothing.
	 */
	private void putDBLevel(String key, String dbLevel) throws Exception {
		if (!this.dbLevels.containsKey(key)) {
			this.dbLevels.put(key, dbLevel);
		}
	}
	/**
	 * Returns null for a key that validation did not store.
	 */
	private String getDBLevel(String key) throws Exception {
		return dbLevels.get(key);
	}
}
