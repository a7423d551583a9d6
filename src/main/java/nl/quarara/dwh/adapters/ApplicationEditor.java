/*
 * Edit form for applications. It has an id and description group that is always shown and a
 * licence group, made of licence check, application, module and central library, that is added
 * only on a development machine. Creation copies the screen into a new bean, marks it as a system
 * value when on a development machine and sets a fixed system file date. A shared
 * LicenseCheckListener shows or hides the licence fields and sets their mandatory flags from the
 * licence check box. It is attached to the check box and also called directly when the create and
 * update screens are prepared.
 */
package nl.quarara.dwh.adapters;

import java.sql.Date;

import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDataBean;
import nl.quarara.dwh.db.ApplicationManager;
import nl.quarara.dwh.ui.LibraryField;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.vegas.meta.AttributeMeta;

public class ApplicationEditor extends DefaultEditor {
	private static final long serialVersionUID = 1L;

	private ApplicationManager manager;

	/**
	 * fld and cmp are scratch references reused by getNewInputComponent; the inner listener also
	 * overwrites cmp.
	 */
	private Field fld;
	private FieldGroup fgApp;
	private FieldGroup fgLic;
	
	private InputComponent cmp;
	private LoginHelper loginHelper;
	private LicenseCheckListener licenseCheckListener;
	private boolean isDevelopmentMachine;

	public ApplicationEditor(ApplicationManager manager, LoginHelper loginHelper, boolean isDevelopmentMachine) throws Exception {
		super(manager);
		this.manager = manager;
		this.loginHelper = loginHelper;
		this.isDevelopmentMachine = isDevelopmentMachine;
		// The listener must exist before the default screen is built, because the licenceCheck
		// component registers it when the panel requests its fields.
		licenseCheckListener = new LicenseCheckListener();
		
		setDefaultScreen(createDefaultPanel());
	}

	private Panel createDefaultPanel() throws Exception {
		fgApp = new FieldGroup();
		fgApp.add(getInputComponent("id"));
		fgApp.add(getInputComponent("descriptionShort"));
		fgApp.add(getInputComponent("description"));
		
		fgLic = new FieldGroup();
		fgLic.add(getInputComponent("licenceCheck"));
		fgLic.add(getInputComponent("licenceApplication"));
		fgLic.add(getInputComponent("licenceModule"));
		fgLic.add(getInputComponent("centralLibrary"));
		
		Panel panel = new Panel();
		panel.addUIObject(fgApp);
		// Off a development machine the licence group is left off the panel, though its components
		// are still created and set in getScreenForCreate.
		if (isDevelopmentMachine) {
		panel.addUIObject(fgLic);
		}
		return panel;
	}

	@Override
	public Object getCreatedObject(UIObject createScreen) throws Exception {
		ApplicationDataBean bean = new ApplicationDataBean();
		super.updateObject(bean, createScreen);
		// The system value follows the machine, so applications created off a development machine
		// are not protected against deletion.
		bean.setSystemValue(isDevelopmentMachine);
		bean.setSystemfileDate(Date.valueOf("2001-01-01"));
		return manager.create(bean);
	}

	@Override
	protected UIObject getScreenForCreate() throws Exception {
		UIObject screen = super.getScreenForCreate();
		// On a development machine the licence check starts checked, elsewhere unchecked.
		if (isDevelopmentMachine) {
			((CheckBox)getInputComponent("licenceCheck")).setValue(true); 
		} else {
			((CheckBox)getInputComponent("licenceCheck")).setValue(false); 
		}
		getInputComponent("licenceApplication").setValue();
		getInputComponent("licenceModule").setValue();
		// The central library starts with a fixed preset library name.
		getInputComponent("centralLibrary").setValueAsString("IBSNLCENV");
		
		
		// The listener ignores its arguments, so calling it with null applies the hidden and
		// mandatory states that match the defaults just set.
		licenseCheckListener.event(null, "");
		
		return screen;
	}

	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception {
		UIObject screen = super.getScreenForUpdate(object);
		// Re-applies the licence field states for the licence check value of the record being
		// edited.
		licenseCheckListener.event(null, "");
		return screen;
	}

	@Override
	public void deleteObject(Object object) throws Exception {
		Application application = (Application) object;
		// Example: an application with a system value true can be deleted on a development machine
		// but throws operation_not_allowed_for_systemvalue elsewhere.
		if (application.getSystemValue() && !isDevelopmentMachine) {
			throw new UserErrorMessage("operation_not_allowed_for_systemvalue");
		}
		super.deleteObject(object);
	}

	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception {
		if ("id".equals(am.getName())) {
			fld = new Field("Label.id");
			// Ids are entered upper case and at most 3 characters long.
			fld.setType("upper");
			fld.setMaxLength(3);
			fld.setLength(3);
			return fld;
		} else if ("descriptionShort".equals(am.getName())) {
			fld = new Field("Label.description-short");
			fld.setMaxLength(10);
			fld.setLength(10);
			return fld;
		} else if ("licenceCheck".equals(am.getName())) {
			cmp = new CheckBox("Label.licence-check");
			cmp.addOnChangeListener(licenseCheckListener);
			return cmp;
		}else if ("centralLibrary".equals(am.getName())) {
			cmp = new LibraryField(null, loginHelper, true);
			cmp.setLabel("Label.CentralLibrary");
			cmp.setMandatory(true);
			return cmp;
		} else {
			return super.getNewInputComponent(am);
		}
	}
	
	
	// shows and requires the licence fields only when the licence check is set
	private class LicenseCheckListener implements EventListener {
		private static final long serialVersionUID = 8436760002829473158L;

		/**
		 * When unchecked, licence application, module and central library are all hidden, and
		 * application and central library are not mandatory; when checked, all three are shown and
		 * those two become mandatory, while module is never made mandatory.
		 */
		public void event(UIObject source, String eventString) throws Exception {
			cmp = getInputComponent("licenceCheck");
			boolean checked = ((CheckBox) cmp).getValueAsBoolean();
			cmp = getInputComponent("licenceApplication");
			cmp.setMandatory(checked);
			cmp.setHidden(!checked);
			cmp = getInputComponent("licenceModule");
			cmp.setHidden(!checked);
			cmp = getInputComponent("centralLibrary");
			cmp.setMandatory(checked);
			cmp.setHidden(!checked);
		}
	}
}
