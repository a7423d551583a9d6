/*
 * Shows a database connection settings screen prefilled from DwhDBConfigProperties, and checks and
 * stores new settings. The constructor builds the four fields and the button bar once. Later calls
 * to show re-add those same objects, so entered values stay on the adapter instance. save first
 * tries a login with the entered values and stops on any error message. It then rewrites the
 * system and package library parts of the stored URL, stores user, password and schema, and marks
 * the settings valid. download returns the current property list as a plain-text file.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.DBPropertiesHelper;
import nl.quarara.dwh.DwhDBConfigProperties;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.jsql.DBConfigProperties;

public class DBConfigAdapter extends Adapter {
	private static final long serialVersionUID = 8018562906171162772L;
	public static final String PAGE = DBConfigAdapter.class.getName();

	private FieldGroup fg = new FieldGroup();
	private Field system = new Field("Label.System");
	private Field userId = new Field("Label.User", "upper");
	private Field password = new Field("Label.Password", "password");
	private Field library = new Field("Label.Library", "upper");
	private FloatBar fb = new FloatBar();
	
	public DBConfigAdapter(DataObject dataObject) throws Exception {
		super(dataObject);
		showTaskBar(false);
		// The data object must be an HttpDataObject, otherwise this cast throws
		// ClassCastException; the context name is taken from its request before the properties
		// files are copied.
		StartStopServlet.setContextName(((HttpDataObject)dataObject).getRequest());

		// Copy the properties files to the context
		StartStopServlet.copyPropertiesFiles();
		
		// Every field gets display length 10 and is mandatory; user and library are also capped at
		// 10 characters, while system and password have no maximum set here.
		system.setLength(10);
		system.setMandatory(true);
		system.setValue(DwhDBConfigProperties.getSystem());
		fg.add(system);

		userId.setLength(10);
		userId.setMaxLength(10);
		userId.setMandatory(true);
		userId.setValue(DwhDBConfigProperties.getUser());
		fg.add(userId);

		password.setLength(10);
		password.setMandatory(true);
		password.setValue(DwhDBConfigProperties.getPassword());
		fg.add(password);

		library.setLength(10);
		library.setMaxLength(10);
		library.setMandatory(true);
		library.setValue(DwhDBConfigProperties.getSchema());
		fg.add(library);
		
		// The save action is bound by name to the save method below and is the default action of
		// the screen.
		Action save = new Action("Button.OK",this,"save");
		save.setDefault(true);
		save.setValidationEnabled(true);
		fb.addAction(save);
		// Marked as a download action so its result is sent as a file rather than a new screen.
		Action download = new Action("Button.Download",this,"download");
		download.setIsDownloadAction(true);
		fb.addAction(download);
	}
	
	
	public DataObject show(DataObject dataObject) throws Exception {
		clearScreen(false, false, true);
		
		dataObject.addUIObject(new Header("Title.DBConfig","screen_name"));
		dataObject.addUIObject(fg);
		dataObject.addUIObject(fb);
		return dataObject;
	}
	
	public DataObject save(DataObject dataObject) throws Exception {
		// All entered values are trimmed before use; login returns null on success and otherwise a
		// message, which is shown while nothing is stored.
		LoginHelper loginHelper = new LoginHelper(
									system.getValue().trim(), 
									userId.getValue().trim(), 
									password.getValue().trim(), 
									null
									);
		String message = loginHelper.login();
		if(message != null) {
			dataObject.addUIObject(new Message(message));
			return dataObject;
		}
		
		String url = DwhDBConfigProperties.getURL();
		// Replaces the text after "as400:" up to the next ';' (or the end) with the entered
		// system, e.g. "jdbc:as400:OLD;naming=system" with system NEW becomes
		// "jdbc:as400:NEW;naming=system"; only the first occurrence is changed and a URL without
		// it is left as is.
		int i = url.indexOf("as400:");
		if(i > -1) {
			int end = url.indexOf(";",i);
			if (end == -1) {
				end = url.length();
			}
			url = url.substring(0,i + 6) + system.getValue().trim() + url.substring(end);
		}
		// Same replacement for the 16-character key "package library=", e.g. "...;package
		// library=LIB1;x" with library LIB2 becomes "...;package library=LIB2;x".
		i = url.indexOf("package library=");
		if(i > -1) {
			int end = url.indexOf(";",i);
			if (end == -1) {
				end = url.length();
			}
			url = url.substring(0,i + 16) + library.getValue().trim() + url.substring(end);
		}
		DwhDBConfigProperties.setURL(url);
		DwhDBConfigProperties.setUser(userId.getValue().trim());
		DwhDBConfigProperties.setPassword(password.getValue().trim());
		DwhDBConfigProperties.setSchema(library.getValue().trim());
		
		// Settings are marked valid only after the login succeeded and all four properties were
		// stored.
		StartStopServlet.settingsValid(true);

		// The shown path comes from the class loader that loaded DBConfigProperties; if it cannot
		// find jsql_config.properties, getResource returns null and getPath throws.
		dataObject.addUIObject(new Message(dataObject.translate("config_is_saved", dataObject.getLocale()) + ": " + DBConfigProperties.class.getClassLoader().getResource("jsql_config.properties").getPath()));
		
		Constants.setClassPath(((HttpDataObject)dataObject).getRequest());

		// The login session opened above is closed only once everything has been stored.
		loginHelper.logout();
		
		return dataObject;
	}
	/**
	 * Returns the BinaryObject in place of the data object, so the response is the file, offered
	 * for saving as jsql_config.properties.
	 */
	public DataObject download(DataObject dataObject) throws Exception {
		BinaryObject bobj = new BinaryObject(DBPropertiesHelper.getBytes(DBPropertiesHelper.getPropertyList(),false), "text/plain", dataObject);				
		bobj.openSaveAsDialog("jsql_config.properties");
		return bobj;
	}
}
