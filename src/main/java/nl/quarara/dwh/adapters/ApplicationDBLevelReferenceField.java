/*
 * Lookup field for choosing a DB level, limited to one application when one is given. It lists
 * dBLevel and description from the DB level manager, keyed on applicationId plus dBLevel, highest
 * level first, and shows the level through ApplicationDBLevelTransformer. validate adds an
 * existence check on top of the superclass validation.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDBLevelManagerFactory;
import nl.quarara.dwh.db.ApplicationDBLevelPK;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.Transformer;

public class ApplicationDBLevelReferenceField extends ODBQueryReferenceField  {
	private static final long serialVersionUID = 3663725156103758006L;

	private Application application;
	
	public ApplicationDBLevelReferenceField(String label, Application application) throws Exception {
		super(ApplicationDBLevelManagerFactory.getInstance());
		setLanguageCode(label);
	    
	    // Without an application no filter is set and all levels are listed, and validate does not
	    // look the value up.
	    if (application != null) {
			setFilter("applicationId=='" + application.getId() + "'");
		}
	    setName(this.getClass().getName());
	    
	    this.application = application;
	    setTableFields(new String[]{"dBLevel", "description"});
	    setTableHeaderLabels(new String[]{"Label.id", "Label.description"});
	    setValueField("dBLevel");
	    setDescriptionField("description");
	    // Rows are identified by the pair applicationId and dBLevel, while only dBLevel is stored
	    // as the field value.
	    setTableKeys(new String[]{"applicationId", "dBLevel"});
	    setTableHeaderSizes(new short[]{100, 200});
	    setTableTransformers(new Transformer[] {new ApplicationDBLevelTransformer(), null});
		setLength(10);
	    setMaxLength(10);
	    setDescriptionLength(30);

	    // getTable is cast to ODBTable to set the descending order on dBLevel.
	    ODBTable table = (ODBTable) getTable();
	    table.orderByColumn("dBLevel");
	    table.setDescending(true);
	}

	public void validate() throws Exception {
		super.validate();

		// An empty value, or a field without application, skips the existence lookup.
		if (getValue().trim().length() == 0 || application == null) {
			return;
		}

		ApplicationDBLevelPK key = new ApplicationDBLevelPK();
		key.setApplicationId(application.getId());
		key.setDBLevel(getValue().trim());
		Object obj = null;
		
		// Exceptions are swallowed, so both a throwing lookup and a null result end in
		// key_not_found.
		try { obj = ApplicationDBLevelManagerFactory.getInstance().findByPrimaryKey(key); } catch (Exception ex) {
		}
		
		if (obj == null) {
			setInvalidTag();
			throw new UserErrorMessage("key_not_found");
		}
	}
}
