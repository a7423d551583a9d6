/*
 * A reference field for a library name of up to 10 upper-case characters. Without an application
 * it is a plain warehouse library field without description. With an application, MyListener
 * checks each change: it can verify that the library exists, asks ApiHelper for the application's
 * database level, and shows that level as the description. The level is kept for getDBLevel.
 */
package nl.quarara.dwh.ui;

import nl.quarara.dwh.LibraryHelper;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.api.ApiHelper;
import nl.quarara.dwh.db.Application;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;

public class LibraryField extends ReferenceField {

	private static final long serialVersionUID = 5102719030855181928L;

	private Application application;
	private LoginHelper loginHelper;
	private String dbLevel;
	private boolean checkExist;

	public LibraryField(Application application, LoginHelper loginHelper, boolean checkExist) throws Exception {
		this.application = application;
		this.loginHelper = loginHelper;
		this.dbLevel = "";
		this.checkExist = checkExist;

		setType("upper");
		setLength(10);
		setMaxLength(10);
		setDescriptionLength(30);

		if (application == null) {
			setLabel("Datawarehouse bibl.");
			showDescription(false);
		} else {
			setLabel("Databibl. " + application.getDescriptionShort());
			addOnChangeListener(new MyListener());
		}
	}

	/**
	 * Return d-b-level
	 * 
	 * @return
	 */
	public String getDBLevel() throws Exception {
		// Empty until a change event has found a level, and reset to empty when the API reports an
		// error.
		return dbLevel;
	}

	private class MyListener implements EventListener {

		private static final long serialVersionUID = 8436760002829473158L;

		public void event(UIObject uiObject, String event) throws Exception {

			// The invalid mark and description are cleared first, so an empty value or a thrown
			// error leaves no stale result behind.
			removeInvalidTag();
			setDescription("");

			// Controle of data- of programmabibliotheek is ingevuld
			if (getValue().trim().length() == 0) {
				return;
			}

			// Controle op bestaan
			if (checkExist && !LibraryHelper.exists(loginHelper.getAs400(), getValue().trim())) {
				setInvalidTag();
				throw new UserErrorMessage("library_does_not_exist");
			}

			// Controle op een geldige database bibliotheek en haal d-b-level op.
			ApiHelper apiHelper = new ApiHelper(loginHelper.getAs400());
			// result[0] holds the level and result[1] an error message. An empty level with a
			// message throws that message as the user error; an empty level without a message is
			// accepted and hides the description.
			String[] result = apiHelper.getDBLevel(application.getId(), getValue());

			if (result[0] == null || result[0].length() == 0) {
				if (result[1] != null && result[1].trim().length() > 0) {
					dbLevel = "";
					setInvalidTag();
					throw new UserErrorMessage(result[1]);
				}
			}
			dbLevel = result[0].trim();

			if (dbLevel.length() == 0) {
				setDescription("");
				showDescription(false);
			} else {
				// For example, the level "1501" is shown as "(<d-b-level label>: 2015.01)".
				setDescription(
						"(" + LanguageHelper.getString("Label.d-b-level") + ": " + new ApplicationDBLevelTransformer().transform(dbLevel) + ")");
				showDescription(true);
			}
		}
	}
}
