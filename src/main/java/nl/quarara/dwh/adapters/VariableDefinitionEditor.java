/*
 * Edits a single variable definition for the maintenance panel: it builds the form, validates it,
 * and keeps the form consistent with the chosen type and length. The type combo's TypeListener
 * hides length, mandatory and default value for Boolean variables. For alphanumeric variables, the
 * length field's LengthListener swaps the default-value input between a single-line Field and a
 * TextArea. The create and update screens each fire TypeListener once, so field visibility matches
 * the loaded type. On create, the editor sets the application id on the new bean itself before
 * handing it to the manager.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.VariableDefinitionDataBean;
import nl.quarara.dwh.db.VariableDefinitionManager;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.vegas.meta.AttributeMeta;

public class VariableDefinitionEditor extends DefaultEditor 
{
	private static final long serialVersionUID = 1L;
	private Application application;
	private String dbLevel;
	private VariableDefinitionManager variableManager;
	private FieldGroup fieldGroup;
	/**
	 * Scratch holder for the component built in getNewInputComponent.
	 */
	private InputComponent cmp;
	/**
	 * Each listener is created once per editor and attached to its component in
	 * getNewInputComponent.
	 */
	private LengthListener lengthListener = new LengthListener();
	private TypeListener typeListener = new TypeListener();

    public VariableDefinitionEditor(VariableDefinitionManager variableManager, Application application, String dbLevel) throws Exception 
    {
        super(variableManager);
        this.variableManager = variableManager;
        this.application = application;
        this.dbLevel= dbLevel;
        // The default screen is built once in the constructor, so the application and level shown
        // stay fixed for this editor.
        setDefaultScreen(createDefaultPanel());
    }

    private Panel createDefaultPanel() throws Exception
    {
        HeaderPanel headerPanel = new HeaderPanel();
        headerPanel.addUIObject(GeneralHelper.getApplicationField(application));
        Field fld = new Field( "Label.d-b-level" );
        // The level is displayed through the same transformer the adapter's header uses.
        fld.setValueAsString((String)new ApplicationDBLevelTransformer().transform(dbLevel));
        fld.setLength(10);
        fld.setMandatory(false);
        fld.setReadonly(true);
        headerPanel.addUIObject( fld );

        // fieldGroup is kept as a field so LengthListener can swap the defaultValue component inside it.
        fieldGroup = new FieldGroup();
        // The form shows its fields in the order of these add calls.
        fieldGroup.add(getInputComponent ("variableId"));
        fieldGroup.add(getInputComponent ("description"));
        fieldGroup.add(getInputComponent ("type"));
        fieldGroup.add(getInputComponent ("length"));
        fieldGroup.add(getInputComponent ("mandatory"));
        fieldGroup.add(getInputComponent ("defaultValue"));
        fieldGroup.add(getInputComponent ("tooltip"));
        
        Panel panel = new Panel();
        panel.addUIObject(headerPanel);
        panel.addUIObject(fieldGroup  );
        
        return panel;
    }

    @Override
    protected UIObject getScreenForCreate() throws Exception
    {
        UIObject screen = super.getScreenForCreate();
        // Fires TypeListener with an empty event type after the base screen is built, so the
        // hidden state matches the type value on the new form.
        typeListener.event(getInputComponent("type"), "");
        return screen;
    }

    @Override
    protected UIObject getScreenForUpdate(Object object) throws Exception
    {
        UIObject screen = super.getScreenForUpdate(object);
        // The update screen gets the same treatment, using the type loaded from the record.
        typeListener.event(getInputComponent("type"), "");
        return screen;
    }

    public Object getCreatedObject(UIObject createScreen) throws Exception 
    {
    	// Validation runs before the bean is filled, so a UserErrorMessage stops the create before
    	// the manager is called.
    	validateInput(createScreen);

    	VariableDefinitionDataBean bean = new VariableDefinitionDataBean();
        super.updateObject(bean,createScreen);
        // The application id is not on the form; it is set after the screen values are copied, so
        // the copy cannot overwrite it.
        bean.setApplicationId(application.getId());
        return variableManager.create(bean) ;
    }

    public Object getUpdatedObject(UIObject updateScreen) throws Exception 
    {
    	validateInput(updateScreen);

        return super.getUpdatedObject(updateScreen);
    }
    
    public void validateInput(UIObject screen) throws Exception
    {
    	// The checks read the editor's own input components.
    	boolean mandatory = ((CheckBox)getInputComponent("mandatory")).getValueAsBoolean();
    	
    	// A ticked mandatory box needs a default value that is not blank; text made only of spaces
    	// counts as blank.
    	if (mandatory && getInputComponent("defaultValue").getValue().trim().equals(""))
    	{
    		getInputComponent("defaultValue").setInvalidTag();
    		throw new UserErrorMessage("mandatory_field_if_checked");    		
    	}
    	int len;
    	// An empty length counts as 0 and is rejected, so a length from 1 to 999 is required. For
    	// example, " 12 " passes as 12 and "1000" fails. Text that is not a number makes parseInt
    	// throw NumberFormatException rather than a user message.
    	String v = getInputComponent("length").getValue().trim(); 
    	if (v==null || v.length()==0) len = 0;
    	else len = Integer.parseInt(v);
    	if (len<1 || len > 999) 
    	{
    		getInputComponent("length").setInvalidTag();
    		throw new UserErrorMessage("value_between_1_999");    		
    	}
    }
    
	/* (non-Javadoc)
	 * @see nl.quarara.esp.util.DefaultEditor#getNewInputComponent(nl.quarara.vegas.meta.AttributeMeta)
	 */
	protected InputComponent getNewInputComponent(AttributeMeta am)
		throws Exception 
	{
        // Components are chosen by attribute name; any attribute not listed here gets the base
        // editor's default component.
        if ("tooltip".equals(am.getName()))
        {
            cmp = new TextArea("Label.tooltip");
            ((TextArea)cmp).setLength(30);
        }
        else if ("defaultValue".equals(am.getName()))
            cmp = new Field("Label.default-value");
        else if ("length".equals(am.getName()))
        {
            cmp = super.getNewInputComponent(am);
            // A change of length reshapes the default-value input through LengthListener.
            cmp.addOnChangeListener(lengthListener);
        }
        else if ("type".equals(am.getName()))
        {
        	// The stored type codes are A, N and B; both listeners here and VariableValueButton
        	// compare against these codes.
        	cmp = new ComboBox("Label.Type");
            ((ComboBox)cmp).addOption("Label.Alphanumeric","A");
            ((ComboBox)cmp).addOption("Label.Numeric","N");
            ((ComboBox)cmp).addOption("Label.Boolean","B");
        	cmp.addOnChangeListener(typeListener);
        }
        else if ("mandatory".equals(am.getName()))
        	cmp = new CheckBox("Label.mandatory");
        else
        	cmp = super.getNewInputComponent(am);
		return cmp;
	}

    private class LengthListener implements EventListener
    {
		private static final long serialVersionUID = 7176531099446507313L;

		public void event(UIObject object, String type) throws Exception
        {
        	// Only alphanumeric variables are reshaped; numeric and Boolean ones keep their
        	// current default input.
        	if (!getInputComponent("type").getValue().trim().equals("A")) return;

        	String val = getInputComponent("length").getValue().trim();
        	// A blank length is treated as 10. Text that is not a number makes parseInt throw.
        	int len = Integer.parseInt(val.length()==0?"10":val); 
        	
            InputComponent oldField = getInputComponent("defaultValue");
            InputComponent newField = null;
            
            // Worked example: length 20 gives a Field 20 wide that accepts at most 20 characters.
            // Length 80 goes to the TextArea branch: 50 wide, accepting up to 80. The same 50
            // threshold is used by VariableValueButton.
            if (len<=50)
            {
                // The label, type, mandatory flag and current value are copied so the swap keeps
                // what the user entered.
                newField = new Field(oldField.getLabel());
                ((Field)newField).setType(oldField.getType());
                ((Field)newField).setLength(len);
                ((Field)newField).setMaxLength(len);
                ((Field)newField).setMandatory(oldField.isMandatory());
                ((Field)newField).setValue(oldField.getValue());
            }
            else
            {
                newField = new TextArea(oldField.getLabel());
                ((TextArea)newField).setType("text");
                ((TextArea)newField).setLength(50);
                ((TextArea)newField).setMaxLength(len);
                ((TextArea)newField).setMandatory(oldField.isMandatory());
                ((TextArea)newField).setValueAsString(oldField.getValue());
            }
            // Both the editor's component registry and fieldGroup are updated. Later
            // getInputComponent calls then return the new component, and the screen displays it in
            // the old one's place.
            setInputComponent("defaultValue", newField);
            fieldGroup.replaceUIObject(oldField,newField);
        }
    }
    
    private class TypeListener implements EventListener
    {
		private static final long serialVersionUID = 37992762093296789L;

		public void event(UIObject object, String type) throws Exception
        {
        	// The listener is registered on the type combo, and the create and update screens pass
        	// that same component, so the cast holds for both paths.
        	boolean hide = ((ComboBox)object).getValue().equals("B");
        	// Length is set to 5 when hidden so it still passes the 1..999 check in validateInput,
        	// and mandatory is unticked so it asks for no hidden default value.
        	if (hide) getInputComponent("length").setValueAsString("5");
        	if (hide) ((CheckBox)getInputComponent("mandatory")).setValue(false);
            // All three fields are hidden or shown again on every call, so switching away from B
            // shows them again. Length then still reads 5 and mandatory stays unticked.
            getInputComponent("length").setHidden(hide);
            getInputComponent("mandatory").setHidden(hide);
            getInputComponent("defaultValue").setHidden(hide);
        }
    }
}
