/*
 * Lookup field that lists one application's warehouses by application id, library and description,
 * takes the application id as its value, and on validation rejects a non-blank value for which no
 * warehouse exists.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.Transformer;

public class WarehouseReferenceField extends ODBQueryReferenceField
{
	private static final long serialVersionUID = 3663725156103758006L;

	private Application application;
	
	public WarehouseReferenceField(String languageCode, Application application) throws Exception 
    {
		super(WarehouseManagerFactory.getInstance());

		this.application = application;

		// show only the warehouses for this application
		setFilter("applicationId=='" + application.getId() + "'");
		setLanguageCode(languageCode);
        setName(this.getClass().getName());
        setTableFields(new String[] { "applicationId",
                                      "library",
                                      "description" });
        setTableHeaderLabels(new String[] { "Label.id", 
                                            "Label.warehouse",
                                            "Label.description" });

        setValueField("applicationId");
        setDescriptionField("description");
        // Rows are keyed by application id plus library, while only the application id becomes the
        // field's value.
        setTableKeys(new String[]{"applicationId", "library"});

        setTableHeaderSizes(new short[]{40, 100, 200});
        setTableTransformers(new Transformer[3]);
		
		// Input and display are limited to three characters.
		setLength(3);
		setMaxLength(3);
	}
	
	@Override
	public void validate() throws Exception 
	{
		super.validate();

		// A blank value passes once the base validation succeeds.
		if (getValue().trim().length() == 0) return;

		// The entered application id must have at least one warehouse.
		Object[] obj = (WarehouseBO.get(getValue().trim())).toArray();
		
		if (obj.length == 0) 
		{
			setInvalidTag();
			throw new UserErrorMessage("key_not_found");
		}
	}

}
