/*
 * Sets up a lookup field over the schedule header manager: a two-column table of scheduleId and
 * description, where picking a row stores its scheduleId as the field value and shows its
 * description beside it.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.db.ScheduleHeaderManagerFactory;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;

/**
 * Lookup field for another schedule; the value is its schedule id.
 */
public class ScheduleHeaderReferenceField extends ODBQueryReferenceField {
	private static final long serialVersionUID = 2519412650314875103L;

	public ScheduleHeaderReferenceField(String label) throws Exception {
		super(ScheduleHeaderManagerFactory.getInstance());
		setLanguageCode(label);
		setName(this.getClass().getName());
		setTableFields(new String[]{"scheduleId", "description"});
		setTableHeaderLabels(new String[]{"Id", "Label.description"});
		setValueField("scheduleId");
		setDescriptionField("description");
		setTableKeys(new String[]{"scheduleId"});
		// Widths pair with the table fields by position: 40 for scheduleId, 300 for description.
		setTableHeaderSizes(new short[]{40, 300});
		setSelectableOnly(true);
		setLength(10);
		setMaxLength(10);
		setDescriptionLength(50);
	}
}
