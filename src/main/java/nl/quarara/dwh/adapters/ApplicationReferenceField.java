/*
 * Lookup field for choosing an application: its table shows the short description and description,
 * while the stored value is the id, which is also the single table key.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;

public class ApplicationReferenceField extends ODBQueryReferenceField {
	private static final long serialVersionUID = -7388865530115511151L;

	public ApplicationReferenceField(String label) throws Exception {
		super(ApplicationManagerFactory.getInstance());
		setLanguageCode(label);
	    setName(this.getClass().getName());
	    setTableFields(new String[]{"descriptionShort", "description"});
	    setTableHeaderLabels(new String[]{"Label.id", "Label.description"});
	    // The value comes from id although the first shown column, labelled as id, is
	    // descriptionShort.
	    setValueField("id");
	    setDescriptionField("description");
	    setTableKeys(new String[]{"id"});
	    setTableHeaderSizes(new short[]{100, 200});
		setLength(10);
	    setMaxLength(10);
	    setDescriptionLength(30);
	}
}
