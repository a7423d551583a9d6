package nl.quarara.dwh.ui;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemValue;

import java.util.ArrayList;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.UserErrorMessage;

/**
 * Helper class voor veel voorkomende code snippets binnen de UI laag
 * 
 */
public abstract class GeneralHelper {

	/**
	 * Builds a read-only field showing the short description as value and the long description
	 * beside it. A null application gives an empty field.
	 */
	public static Field getApplicationField(Application application) throws Exception {

		ReferenceField applicationField = new ReferenceField("Label.application-id");
		applicationField.setLength(10);
		applicationField.setDescriptionLength(30);
		applicationField.setReadonly(true);

		if (application == null) {
			applicationField.setValue("");
			applicationField.setDescription("");

		} else {
			applicationField.setValue(application.getDescriptionShort());
			applicationField.setDescription(application.getDescription());
		}

		return applicationField;

	}

	public static Field getApplicationField(DataObject dataObject) throws Exception {
		// Reads the application stored in the session under "SessionAttr_Application"; absent
		// means an empty field.
		return getApplicationField((Application) dataObject.getSessionAttribute("SessionAttr_Application"));
	}

	public static Field getWarehouseField(Warehouse warehouse) throws Exception {
		ReferenceField warehouseField = new ReferenceField("Label.Warehouse");
		warehouseField.setLength(10);
		warehouseField.setDescriptionLength(30);
		warehouseField.setReadonly(true);
		if (warehouse == null) {
			warehouseField.setValue("");
			warehouseField.setDescription("");
		} else {
			// The field value is the warehouse's application id, not its own key.
			warehouseField.setValue(String.valueOf(warehouse.getApplicationId()));
			warehouseField.setDescription(warehouse.getDescription());
		}
		return warehouseField;
	}

	public static Field getWarehouseField(DataObject dataObject) throws Exception {
		return getWarehouseField((Warehouse) dataObject.getSessionAttribute("SessionAttr_Warehouse"));
	}

	/**
	 * Is dit een ontwikkelmachine?
	 * 
	 * @param as400
	 * @return
	 * @throws Exception
	 */
	public static boolean isDevelopmentMachine(AS400 as400) throws Exception {
		// QSRLNBR is the IBM i system serial number. The comparison is exact, so any padding in
		// the returned value counts.
		SystemValue systemValue = new SystemValue(as400, "QSRLNBR");
		String serialNbr = (String) systemValue.getValue();
		return serialNbr.equals(" 65F983C"); // de ontwikkel machine heeft dit serienummer
	}

	/**
	 * Haal het geselecteerde item op.
	 * Vanuit de tabel of uit de toolbar
	 * @param table De tabel waarin het object geselecteerd is
	 * @param dataObject Data object van het scherm
	 * @return Object geselecteerd in het scherm
	 * @throws Exception
	 */
	public static Object getSelectedItem(AbstractTable table, DataObject dataObject) throws Exception {
		// Returns exactly one object. Table selection wins over the data object selection, and
		// more than one selected row is an error.
		Object obj = null;
		ArrayList<?> al = table.getSelectedObjects();
		if (al.size() == 0) { // geen selectie in de tabel, gebruik de selectie uit het data object
			obj = TableHelper.getSelectedItem(dataObject);
			if (obj == null) {
				throw new UserErrorMessage("NothingSelected");
			}
		} else {
			obj = al.get(0);
			if (al.size() > 1) {
				throw new UserErrorMessage("OnlyOneSelectionAllowed");
			}
		}
		return obj;
	}

}
