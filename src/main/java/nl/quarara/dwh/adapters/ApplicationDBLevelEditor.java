/*
 * Edit form for the DB levels of one application, holding an application header plus dBLevel and
 * description fields. The length and tooltip of the dBLevel field are chosen from the application
 * id. An on-change listener strips dots from what is typed. getCreatedObject first calls validate,
 * which applies the length rule for the same application id and a duplicate check through the
 * manager factory. It then fills a new bean with the application id and the screen values and
 * passes it to the manager. Deleting a level first removes the warehouse sections of that
 * application and level.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDBLevel;
import nl.quarara.dwh.db.ApplicationDBLevelDataBean;
import nl.quarara.dwh.db.ApplicationDBLevelManager;
import nl.quarara.dwh.db.ApplicationDBLevelManagerFactory;
import nl.quarara.dwh.db.ApplicationDBLevelPK;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.vegas.meta.AttributeMeta;

public class ApplicationDBLevelEditor extends DefaultEditor {
	private static final long serialVersionUID = 1L;
	private Application application;
	private ApplicationDBLevelManager manager;
	/**
	 * Scratch reference shared by validate and getNewInputComponent; each call overwrites it.
	 */
	private InputComponent cmp;
	private String applicationId;

	public ApplicationDBLevelEditor(ApplicationDBLevelManager manager, Application application) throws Exception {
		super(manager);
		this.manager = manager;
		this.application = application;
		// The id is cached once here; validate and getNewInputComponent compare it against the
		// fixed codes, so a null application fails at construction.
		this.applicationId = application.getId();
		
		// The panel requests its fields here, so application and applicationId must be assigned
		// before this call.
		setDefaultScreen(createDefaultPanel());
	}

	private Panel createDefaultPanel() throws Exception {
		HeaderPanel headerPanel = new HeaderPanel();
		headerPanel.addUIObject(GeneralHelper.getApplicationField(application));
		
		FieldGroup fieldGroup = new FieldGroup();
		fieldGroup.add(getInputComponent("dBLevel"));
		fieldGroup.add(getInputComponent("description"));
    	
		Panel panel = new Panel();
		panel.addUIObject(headerPanel);
        panel.addUIObject(fieldGroup);
		return panel;
	}

	@Override
	protected UIObject getScreenForCreate() throws Exception {
		return super.getScreenForCreate();
	}

	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception {
		return super.getScreenForUpdate(object);
	}

	@Override
	public Object getCreatedObject(UIObject createScreen) throws Exception {
		// Validation runs before any bean is built, so a malformed or duplicate level throws
		// UserErrorMessage and nothing is stored.
		validate();
		ApplicationDBLevelDataBean appDBLevel = new ApplicationDBLevelDataBean();
		// The form has no applicationId input, so the id is set on the bean directly before
		// updateObject copies the screen values.
		appDBLevel.setApplicationId(application.getId());
		super.updateObject(appDBLevel, createScreen);
		return manager.create(appDBLevel);
	}

	@Override
	public void deleteObject(Object object) throws Exception {
		ApplicationDBLevel appDBLevel = (ApplicationDBLevel) object;
		// The sections of this application and level are deleted before the level itself, using
		// trimmed key values.
		WarehouseSectionBO.deleteSections(appDBLevel.getApplicationId().trim(), appDBLevel.getDBLevel().trim());
		super.deleteObject(object);
	}

	protected void validate() throws Exception {
		cmp = getInputComponent("dBLevel");
		String val = cmp.getValue().trim();
		int valLen = val.length();
		int valNum;
		try {
			// A value that does not parse becomes -1, so it fails every rule below through valNum
			// < 0; for example "12a4" under EMS has length 4 but still gives use_format_EMS, while
			// "0012" passes with valNum 12. Nine digits, the longest PRS form, always fit in an
			// int.
			valNum = Integer.parseInt(val);
		} catch (Exception ex) {
			valNum = -1;
		}
		String errMsg = null;
		// Length rules on the trimmed value: EMS 4, FAC 6, FIS 7, FMS 7, PRS 6 or 9, TCN 6; any
		// other id gets no format check.
		if (applicationId.equals("EMS")) {
			if (valLen != 4 || valNum < 0) errMsg = "use_format_EMS";
		} else
			if (applicationId.equals("FAC")) {
				if (valLen != 6 || valNum < 0) errMsg = "use_format_FAC";
			} else
				if (applicationId.equals("FIS")) {
					if (valLen != 7 || valNum < 0) errMsg = "use_format_FIS";
				} else
					if (applicationId.equals("FMS")) {
						if (valLen != 7 || valNum < 0) errMsg = "use_format_FMS";
					} else
						if (applicationId.equals("PRS")) {
							if ((valLen != 6 && valLen != 9) || valNum < 0) errMsg = "use_format_PRS";
						} else
							if (applicationId.equals("TCN")) {
								if (valLen != 6 || valNum < 0) errMsg = "use_format_TCN";
							}
		ApplicationDBLevelPK key = new ApplicationDBLevelPK();
		key.setApplicationId(application.getId());
		key.setDBLevel(val);
		// If the lookup returns without throwing, errMsg becomes dblevel_exists and replaces any
		// format message; an exception is swallowed and leaves errMsg as it was.
		try { ApplicationDBLevelManagerFactory.getInstance().findByPrimaryKey(key); errMsg = "dblevel_exists"; } catch (Exception ex) {
		}
		// The field is marked invalid before the message is thrown, so the form shows which input
		// failed.
		if (errMsg != null) {
			cmp.setInvalidTag();
			throw new UserErrorMessage(errMsg);
		}
	}

	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception {
		if ("dBLevel".equals(am.getName())) {
			cmp = new Field("Label.d-b-level");
			cmp.setType("number");
			
			String tooltip = "";
			// Other application ids keep a length of 10 and no tooltip; PRS uses 9, the longer of
			// its two allowed lengths.
			int len = 10;
			if (applicationId.equals("EMS")) { 
				len = 4;
				tooltip = "use_format_EMS";
			} else
				if (applicationId.equals("FAC")) {
					len = 6;
					tooltip = "use_format_FAC";
				} else
					if (applicationId.equals("FIS")) {
						len = 7;
						tooltip = "use_format_FIS";
					} else
						if (applicationId.equals("FMS")) {
							len = 7;
							tooltip = "use_format_FMS";
						} else
							if (applicationId.equals("PRS")) {
								len = 9;
								tooltip = "use_format_PRS";
							} else
								if (applicationId.equals("TCN")) {
									len = 6;
									tooltip = "use_format_TCN";
								}
			
			((Field) cmp).setLength(len);
			((Field) cmp).setMaxLength(len);
			// A tooltip is only set for the six known ids, because the others leave it empty.
			if (tooltip.length() > 0) {
				((Field) cmp).setTooltip(LanguageHelper.getString(tooltip));
			}

			// strips dots from the entered value
			cmp.addOnChangeListener(new EventListener() {
					private static final long serialVersionUID = 3011130976825399971L;

					 // The enabled flag stops re-entry: it is cleared around setValue so that
					 // writing the stripped value cannot run this listener again on itself, e.g.
					 // "1.234" becomes "1234" once.
					 private boolean enabled = true;

					public void event(UIObject source, String eventString) throws Exception {
						if (!enabled) return;
						
						char[] c = ((Field) source).getValue().toCharArray();
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < c.length; i++) {
							if (c[i] != '.') sb.append(c[i]);
						}

						enabled = false;
						((Field) source).setValue(sb.toString());
						enabled = true;
					}
				}
			);

			return cmp;
		} else {
			// Every attribute other than dBLevel gets the default component from DefaultEditor.
			return super.getNewInputComponent(am);
		}
	}
}
