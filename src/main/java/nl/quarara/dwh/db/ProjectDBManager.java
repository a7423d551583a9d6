/*
 * Decides at startup whether the stored database version needs conversion, and runs follow-up work
 * after conversion. getPersistenceMetaDataArray lazily builds and caches the metadata list. It
 * takes the base set and, when the class can be loaded by reflection, appends the extra array from
 * IndividualPersistenceMetaDataArray. skipConversion and finalize both read the stored version
 * through getDataBaseVersion, which refuses a database newer than LATEST_DATA_VERSION. finalize
 * logs in to the system, grants authorities on the pool's schema and changes its journal by
 * running system commands, then logs out.
 */
package nl.quarara.dwh.db;

import java.lang.reflect.Method;

import nl.quarara.dwh.BatchJobHelper;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.DBManager;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class ProjectDBManager extends DBManager
{
    /**
     * Version comparisons here use plain String.compareTo, so they are character by character and
     * not numeric.
     */
    private static final String LATEST_DATA_VERSION = "2019.01.001";

    /**
     * Key in the nl.quarara.dwh.language bundle for the message thrown when the stored version is
     * newer than this program.
     */
    private static final String NEW_VERSION = "install_new_version";

    // this ProjectDBManager can return a list of your individual PersistenceMetaData objects

    private PersistenceMetaData[] pmds = null;
    public PersistenceMetaData[] getPersistenceMetaDataArray()
    {
        if (pmds == null)
        {
            // Assigned before the try, so if the reflective lookup fails the base array alone is
            // kept and cached, and later calls do not retry the lookup.
            pmds = PersistenceMetaDataSet.getArray();

            try
            {
                // Get the PMD's including newly created on from the INDIVIDUAL Object:
                Class c = Class.forName("nl.quarara.dwh.db.IndividualPersistenceMetaDataArray");
                Method m = c.getMethod("getPMDS", null);
                // getPMDS is invoked as a static method; for a static method Java ignores the
                // target argument c.
                PersistenceMetaData[] individualPmds = (PersistenceMetaData[])m.invoke(c, null);
                PersistenceMetaData[] allPmds = new PersistenceMetaData[pmds.length + individualPmds.length];
                System.arraycopy(pmds, 0, allPmds, 0, pmds.length);
                System.arraycopy(individualPmds, 0, allPmds, pmds.length, individualPmds.length);
                pmds = allPmds;
            }
            catch(Exception e)
            {
                // the individual array is optional
            }
        }
        return pmds;
    }

    protected boolean skipConversion(DBConnectionPool pool) throws Exception
    {
        String dataVersion = this.getDataBaseVersion(pool);
        Log.warn("\n\n\n\n");
        Log.warn("***********************************");
        Log.warn("* D A T A B A S E - M A N A G E R *");
        Log.warn("***********************************");
        Log.warn("Current database version: " + dataVersion);
        Log.warn("Required database version: " + LATEST_DATA_VERSION);
        Log.warn("Current program version: " + LATEST_DATA_VERSION);
        // Conversion runs when no version is stored (also the text "null") or the stored version
        // sorts below the required one. Equal or higher skips it.
        if (dataVersion == null || dataVersion.toLowerCase().equals("null") || LATEST_DATA_VERSION.compareTo(dataVersion) > 0) return false;
        return true;
    }

    /**
     * @return the data version required by this program
     */
    protected String getNewDataBaseVersion()
    {
        return LATEST_DATA_VERSION;
    }

    private String getDataBaseVersion(DBConnectionPool pool) throws Exception
    {
        String version;
        DBConnection con = pool.getConnection();
        try
        {
            version = this.getCurrentDataBaseVersion();
            // A database newer than this program requires a new installation:
            if (version != null && !version.toLowerCase().equals("null") && LATEST_DATA_VERSION.compareTo(version) < 0)
            {
                // Thrown before conversion starts, so a newer database is never changed by this
                // older program.
                throw new Exception(LanguageHelper.getString("nl.quarara.dwh.language", NEW_VERSION));
            }
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            // Returned in finally, so the connection goes back to the pool on success and when the
            // exception is thrown.
            pool.returnConnection(con);
        }
        return version;
    }



    protected void postConvert(DBConnectionPool pool) throws Exception
    {// Add own code here:
    }


    /**
     * Takes a pool argument, so this overloads and does not override Object.finalize.
     */
    protected void finalize(DBConnectionPool pool) throws Exception
    {
        // Closes the pool's connections before the system commands run against the schema.
        pool.disconnectAll();
        LoginHelper loginHelper = new LoginHelper(StartStopServlet.getSystem(), StartStopServlet.getDatabaseUser(), StartStopServlet.getDatabasePassword(), StartStopServlet.getLibrary());
        String message = loginHelper.login();
        if (message != null)
        {
            Log.error(message);
            // Login failed, so there is no session to log out of; the commands and the version
            // check are skipped.
            return;
        }
        String command;
        // Gives *PUBLIC use authority on the schema library, then change authority on every object
        // in it, then sets the schema's QSQJRN journal to system-managed receivers that are
        // deleted; only the first output line of each command is logged.
        command = "GRTOBJAUT OBJ(" + pool.getSchema() + ") OBJTYPE(*LIB) USER(*PUBLIC) AUT(*USE)";
        Log.info(command);
        Log.info(BatchJobHelper.runCommand(loginHelper, command)[0]);
        command = "GRTOBJAUT OBJ(" + pool.getSchema() + "/*ALL) OBJTYPE(*ALL) USER(*PUBLIC) AUT(*CHANGE)";
        Log.info(command);
        Log.info(BatchJobHelper.runCommand(loginHelper, command)[0]);
        command = "CHGJRN JRN(" + pool.getSchema() + "/QSQJRN) MNGRCV(*SYSTEM) DLTRCV(*YES)";
        Log.info(command);
        Log.info(BatchJobHelper.runCommand(loginHelper, command)[0]);

        String dataVersion = this.getDataBaseVersion(pool);
        if(dataVersion == null)
        {
            loginHelper.logout();
            return;
        }
        else if (dataVersion.compareTo("01.xx") < 0)
        {
            // version specific conversions belong here
        }
        loginHelper.logout();
    }



}
