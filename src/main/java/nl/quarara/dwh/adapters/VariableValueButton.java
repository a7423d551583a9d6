/*
 * An action that opens a window for entering values of the variables used by one warehouse
 * section. The values belong to a given schedule, warehouse library and data library. createWindow
 * builds one input per variable name of the section, picking the input kind from the definition's
 * type and length. Each input is prefilled with the stored value, or else with the definition's
 * default. The variableFields map links variable ids to those inputs. The save action writes each
 * mapped input back under the same key plus the variable id, then reloads the table given to the
 * constructor.
 */
package nl.quarara.dwh.adapters;

import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.VariableDefinitionManager;
import nl.quarara.dwh.db.VariableDefinitionManagerFactory;
import nl.quarara.dwh.db.VariableDefinitionPK;
import nl.quarara.dwh.db.VariableValue;
import nl.quarara.dwh.db.VariableValueManager;
import nl.quarara.dwh.db.VariableValueManagerFactory;
import nl.quarara.dwh.db.VariableValuePK;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.Window;

public class VariableValueButton extends Action
{
	private static final long serialVersionUID = 8860463146639144194L;
	private WarehouseSection warehouseSection;
	private String warehouseLib;
	private String dataLib;
	private int scheduleId;
	private Window window;
	private HashMap<String, InputComponent> variableFields;
	private CollectionTable table;

	public VariableValueButton(WarehouseSection warehouseSection, int scheduleId, String warehouseLib, String dataLib, CollectionTable table) throws Exception
	{
		// The action gets an empty label.
		super("");
		this.warehouseSection = warehouseSection;
		this.scheduleId = scheduleId;
		this.warehouseLib = warehouseLib;
		this.dataLib = dataLib;
		this.table = table;
	}

	public boolean execute(DataObject object) throws Exception
	{
		// The window and the field map are rebuilt on every execute, so each opening reads current
		// definitions and values.
		createWindow();
		object.addUIObject(window);
		return true;
	}

	private void createWindow() throws Exception
	{
		window = new Window();
		window.setLabel("Label.Variables");

		variableFields = new HashMap<String, InputComponent>();
		Panel panel = new Panel();
		HashMap<String, VariableDefinition> variables = new HashMap<String, VariableDefinition>();
		VariableDefinition variableDefinition = null;
		InputComponent variableField = null;
		String variableValue = null;
		VariableDefinitionManager varDefMgr = VariableDefinitionManagerFactory.getInstance();
		// Both keys are filled once per window; only the variable id changes from name to name.
		VariableDefinitionPK varDefKey = new VariableDefinitionPK();
		varDefKey.setApplicationId(warehouseSection.getApplicationId());
		VariableValueManager varValMgr = VariableValueManagerFactory.getInstance();
		VariableValuePK varValKey = new VariableValuePK();
		varValKey.setScheduleId(scheduleId);
		varValKey.setApplicationId(warehouseSection.getApplicationId());
		varValKey.setWarehouseLib(warehouseLib);
		varValKey.setDatalib(dataLib);

        Iterator<String> variableNames = warehouseSection.getVariableNames(false).iterator();
        while (variableNames.hasNext())
		{
			String variableName = variableNames.next();

			try
			{
				varDefKey.setVariableId(variableName);
				variableDefinition = varDefMgr.findByPrimaryKey(varDefKey);
				// The definition's default is taken first and is kept unless a stored value is
				// found below.
				variableValue = variableDefinition.getDefaultValue();
			}
			catch (Exception e)
			{
				variableDefinition = null;
				// A name whose definition lookup throws gets no input, so it is neither shown nor
				// saved.
				continue;
			}

			try
			{
				varValKey.setVariableId(variableName);
				variableValue = varValMgr.findByPrimaryKey(varValKey).getValue();
			}
			catch (Exception e)
			{}

			if (variableDefinition.getType().equals("A"))
			{
				// Alphanumeric values up to 50 long get a single-line Field. Longer ones get a
				// TextArea 50 wide: for length 200, it shows 50 columns and accepts 200
				// characters.
				if (variableDefinition.getLength() <= 50)
				{
					variableField = new Field(variableDefinition.getDescription());
					((Field)variableField).setType("text");
					((Field)variableField).setLength(variableDefinition.getLength());
					((Field)variableField).setMaxLength(variableDefinition.getLength());
					((Field)variableField).setMandatory(variableDefinition.getMandatory());
					((Field)variableField).setValue(variableValue);					
				}
				else
				{
					variableField = new TextArea(variableDefinition.getDescription());
					((TextArea)variableField).setType("text");
					((TextArea)variableField).setLength(50);
					((TextArea)variableField).setMaxLength(variableDefinition.getLength());
					((TextArea)variableField).setMandatory(variableDefinition.getMandatory());
					((TextArea)variableField).setValueAsString(variableValue);					
				}
			}
			else if (variableDefinition.getType().equals("N"))
			{
				variableField = new Field(variableDefinition.getDescription());
				((Field)variableField).setType("number");
				((Field)variableField).setLength(variableDefinition.getLength());
				((Field)variableField).setMaxLength(variableDefinition.getLength());
				((Field)variableField).setMandatory(variableDefinition.getMandatory());
				((Field)variableField).setValue(variableValue);					
			}
			else if (variableDefinition.getType().equals("B"))
			{
				variableField = new CheckBox(variableDefinition.getDescription());
				((CheckBox)variableField).setValue(new Boolean(variableValue).booleanValue());
			}
			variableField.setTooltip(variableDefinition.getTooltip());
			variableField.setHelpId("variable");
			// Entries are keyed by the definition's own id, which save uses as the variable id of
			// each value.
			variables.put(variableDefinition.getVariableId(), variableDefinition);
			variableFields.put(variableDefinition.getVariableId(), variableField);
			panel.addUIObject(variableField);
		}

		FloatBar fb = new FloatBar();
        // Save is the default action: it writes all values and then closes the window.
        Action ok = new Action("save")
        {
			private static final long serialVersionUID = 1L;
			public boolean execute(DataObject object) throws Exception
            { 
            	save(); 
            	window.closeWindow(object); 
            	return true; 
            }
	        }.setIcon("disk.png").setDefault(true);
        Action back = new Action("back")
        {
			private static final long serialVersionUID = 1L;
			public boolean execute(DataObject object) throws Exception
            { 
            	// Back closes the window without writing anything.
            	window.closeWindow(object); 
            	return true; 
            }
	        }.setIcon("arrow_left.png");
        fb.addAction(ok);
        fb.addAction(back);
        
        window.add(panel);
        window.add(fb);
	}

	private void save() throws Exception
	{
		InputComponent cmp = null;
		VariableValue variableValue = null;
		VariableValueManager mgr = VariableValueManagerFactory.getInstance();
		VariableValuePK key = new VariableValuePK();
		key.setScheduleId(scheduleId);
		key.setApplicationId(warehouseSection.getApplicationId());
		key.setWarehouseLib(warehouseLib);
		key.setDatalib(dataLib);

		Iterator<String> iter = variableFields.keySet().iterator();
        while (iter.hasNext())
        {
			String variableId = iter.next();
			key.setVariableId(variableId);
			// Each mapped variable gets a value record for this key, found or created by the
			// manager, before its input's value is set on it.
			variableValue = mgr.findOrCreate(key);
			cmp = variableFields.get(variableId);
			// A missing component is stored as an empty string.
			variableValue.setValue(cmp!=null?cmp.getValue():"");
		}
        // The table passed to the constructor is reloaded once, after all values are set.
        table.reloadPage();
	}
}
