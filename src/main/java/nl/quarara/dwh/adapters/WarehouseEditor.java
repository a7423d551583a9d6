/*
 * Form editor for creating, updating and deleting the warehouse records of one application. The
 * constructor builds a single panel with a read-only application field, a database-level field, a
 * copy-from field and description and library inputs. getScreenForCreate and getScreenForUpdate
 * reset that same panel's fields for each use. On create, validate rejects an existing
 * (application, level) key before the record is saved, and sections are copied from the copy-from
 * level when it is filled in. Delete removes the sections before the warehouse.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseDataBean;
import nl.quarara.dwh.db.WarehouseManager;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.db.WarehousePK;
import nl.quarara.dwh.ui.LibraryField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.vegas.meta.AttributeMeta;

public class WarehouseEditor extends DefaultEditor
{
	private static final long serialVersionUID = 1L;

	private WarehouseManager warehouseManager;
	private Application application;
	private LoginHelper loginHelper;
	/**
	 * True only for six fixed application ids; for all other applications the level and copy-from
	 * fields are hidden.
	 */
	private boolean systemApplication;

	private Field applicationFld;
	private InputComponent cmp;
	private ApplicationDBLevelReferenceField dbLevelField;
	private ApplicationDBLevelReferenceField copyFromDbLevelField;

	public WarehouseEditor(WarehouseManager manager, Application application, LoginHelper loginHelper) throws Exception
	{
		super(manager);
		this.warehouseManager = manager;
		this.application = application;

		this.loginHelper = loginHelper;

		// see if we should allow entry/selection of database level
		String appId = application.getId().toUpperCase().trim();
        systemApplication = appId.equals("FIS") || 
                            appId.equals("FMS") || 
			                appId.equals("FAC") ||
                            appId.equals("PRS") ||
                            appId.equals("TCN") ||
                            appId.equals("EMS");

		// The panel is built once; the create and update screens reuse it and reset its field
		// values each time.
		setDefaultScreen(createDefaultPanel());
	}
	
	private Panel createDefaultPanel() throws Exception
	{
		Panel pane = new Panel();
        
        applicationFld = new Field("Label.application-id");
        applicationFld.setValueAsString(application.getDescriptionShort());
        applicationFld.setLength(10);
        applicationFld.setReadonly(true);
		
		dbLevelField = new ApplicationDBLevelReferenceField("Label.application-d-b-level", application);
		dbLevelField.setSelectableOnly(true);
		dbLevelField.setMandatory(true);

		copyFromDbLevelField = new ApplicationDBLevelReferenceField("Label.CopyFromDefinition", application);
		copyFromDbLevelField.setSelectableOnly(true);
		copyFromDbLevelField.setHelpId("Label.application-d-b-level2");
        
        FieldGroup fg1 = new FieldGroup();
        fg1.add(applicationFld);
        fg1.add(dbLevelField);
        fg1.add(copyFromDbLevelField);

    	FieldGroup fg2 = new FieldGroup();
        fg2.add(getInputComponent("description"));
        fg2.add(getInputComponent("library").setMandatory(true));
        
        pane.addUIObject(fg1);
        pane.addUIObject(fg2);

        return pane;		
	}

	/**
	 * validate runs first, so a duplicate key throws before anything is written. The application
	 * id and level are then set explicitly, because they come from this editor's own fields rather
	 * than the generated inputs.
	 */
	public Object getCreatedObject(UIObject uio) throws Exception
	{
		validate();
		
		WarehouseDataBean bean = new WarehouseDataBean();
		super.updateObject(bean, uio);
		bean.setApplicationId(application.getId());
		bean.setDBLevel(dbLevelField.getValue());
		Warehouse warehouse = warehouseManager.create(bean);
        
        // is a reference to a known warehouse-definition filled in ?
        if (copyFromDbLevelField.getValue().trim().length() > 0)
        {
        	// yes it is, copy sections
            WarehouseSectionBO.copySections(application.getId(),
                                        copyFromDbLevelField.getValue().trim(),
                                        dbLevelField.getValue().trim());
        }
       
		return warehouse;
	}
	
	/**
	 * Looks up the trimmed (application id, level) key. Any exception from the lookup is ignored
	 * and counts as not found, so only an existing record marks the field invalid and throws
	 * duplicate_key.
	 */
	protected void validate() throws Exception
	{
		Warehouse warehouse = null;
		WarehousePK key = new WarehousePK();
		key.setApplicationId(application.getId());
		key.setDBLevel(dbLevelField.getValue().trim());
		
		try {
			warehouse = WarehouseManagerFactory.getInstance().findByPrimaryKey(key);
		} catch (Exception e) { }

		if (warehouse != null) {
			dbLevelField.setInvalidTag();
			throw new UserErrorMessage("duplicate_key");
		}	
	}
	
	@Override
	protected UIObject getScreenForCreate() throws Exception
	{
		UIObject uio = super.getScreenForCreate();
        // On create the level starts empty and is editable; on update it is shown read-only
        // because it is part of the key.
        dbLevelField.setValue("");
		dbLevelField.setReadonly(false);
		dbLevelField.setHidden(!systemApplication);
		// The first two entries of the returned array are used as the value and the description of
		// the copy-from field.
		String s[] = WarehouseBO.getHighestDBLevelFor(application.getId());
		copyFromDbLevelField.setValue(s[0]);
		copyFromDbLevelField.setDescription(s[1]);
		copyFromDbLevelField.setHidden(!systemApplication);

		cmp = getInputComponent("description");
		cmp.setValueAsString("");

		cmp = getInputComponent("library");
		cmp.setValueAsString("");
        cmp.setMandatory(true);
        
		return uio;			
	}

	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception
	{
		UIObject uio = super.getScreenForUpdate(object);
		Warehouse warehouse = (Warehouse)object;
		
		dbLevelField.setValue(warehouse.getDBLevel());
		dbLevelField.setReadonly(true);
		dbLevelField.setHidden(!systemApplication);
		// On update the copy-from field is cleared and always hidden, since sections are copied
		// only in getCreatedObject.
		copyFromDbLevelField.setValue("");
		copyFromDbLevelField.setHidden(true);

		cmp = getInputComponent("description");
		cmp.setValueAsString(warehouse.getDescription());

		cmp = getInputComponent("library");
		cmp.setValueAsString(warehouse.getLibrary());
        cmp.setMandatory(true);
		
		return uio;			
	}
	
	@Override
	public void deleteObject(Object object) throws Exception
	{
		Warehouse warehouse = (Warehouse)object;
		// The warehouse's sections are deleted first, then the warehouse record through the
		// default editor.
		WarehouseSectionBO.deleteSections(warehouse.getApplicationId(), warehouse.getDBLevel());
		
		super.deleteObject(object);
	}
	
	@Override
	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
	{
		// The library attribute gets a LibraryField built with the login helper; every other
		// attribute uses the default input component.
		if ("library".equals(am.getName()))
			return new LibraryField(null, loginHelper, false);
			
		return super.getNewInputComponent(am);
	}
	
}
