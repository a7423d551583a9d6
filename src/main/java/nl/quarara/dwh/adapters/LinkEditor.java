/*
 * Supplies the create and update screens for a Link within one fixed application and turns a
 * filled create screen into a stored link. Both screens show the application and a datalib field,
 * built as a LibraryField through getNewInputComponent. The SQL library field is added only when
 * copyToSqlServer is set. getCreatedObject first rejects a datalib that already exists for the
 * application, then fills a new bean from the screen, stamps the application id and creates it
 * through the manager.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.LinkDataBean;
import nl.quarara.dwh.db.LinkManager;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.db.LinkPK;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.dwh.ui.LibraryField;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.vegas.meta.AttributeMeta;

public class LinkEditor extends DefaultEditor
{	private static final long serialVersionUID = 1L;
	private Application application;
	private LoginHelper loginHelper;
	private LinkManager linkManager;
	/**
	 * Scratch reference to the most recently fetched component, reassigned by every method before
	 * use.
	 */
	private InputComponent cmp;
	private boolean copyToSqlServer;
	// -----------------------------------------------------------

	public LinkEditor(LinkManager linkManager, Application application, LoginHelper loginHelper, boolean copyToSqlServer)
		throws Exception
	{	super(linkManager);
		this.linkManager = linkManager;
		this.application = application;
		this.loginHelper = loginHelper;
		this.copyToSqlServer = copyToSqlServer;
	}

	// -----------------------------------------------------------

	protected UIObject getScreenForCreate() throws Exception
	{
		Panel panel = new Panel();
		FieldGroup fg1 = new FieldGroup();

		fg1.add(GeneralHelper.getApplicationField(application));

		// Create the linked data library field
		cmp = getInputComponent("datalib");
		// Editable on create, because the datalib is chosen here and then forms part of the link's
		// key.
		cmp.setReadonly(false);
		fg1.add(cmp);

		if(this.copyToSqlServer) {
			fg1.add(getInputComponent("datalibSql"));
		}
		
		panel.addUIObject(fg1);
		return panel;
	}

	// -----------------------------------------------------------

	protected UIObject getScreenForUpdate(Object object) throws Exception
	{	Link link = (Link) object;
		Panel panel = new Panel();
		FieldGroup fg1 = new FieldGroup();
		fg1.add(GeneralHelper.getApplicationField(application));

		cmp = getInputComponent("datalib");
		// Read-only on update, since application id and datalib together make up the key (LinkPK)
		// of an existing link.
		cmp.setReadonly(true);
		cmp.setValueAsString(link.getDatalib());
		fg1.add(cmp);

		if(this.copyToSqlServer) {
			cmp = getInputComponent("datalibSql");
			cmp.setReadonly(false);
			cmp.setValueAsString(link.getDatalibSql());
			fg1.add(cmp);			
		}

		panel.addUIObject(fg1);
		return panel;
	}

	// -----------------------------------------------------------

	/**
	 * @see nl.quarara.esp.util.DefaultEditor#getCreatedObject(UIObject)
	 */
	public Object getCreatedObject(UIObject createScreen) throws Exception
	{
		// Runs before anything is built, so a duplicate aborts with a user error and nothing is
		// created.
		validate();

		LinkDataBean link = new LinkDataBean();
		super.updateObject(link, createScreen);

		// Now set the Application id in the link object:
		link.setApplicationId(application.getId());

		return linkManager.create(link);
	}
	// -----------------------------------------------------------

	/**
	 * @see nl.quarara.esp.util.DefaultEditor#validate()
	 */
	protected void validate() throws Exception
	{	cmp = getInputComponent("datalib");
		Link link = null;
		LinkPK key = new LinkPK();
		key.setApplicationId(application.getId());
		// The entered value is trimmed, e.g. "LIB1 " is looked up as LIB1.
		key.setDatalib(cmp.getValue().trim());
		try
		{	LinkManager m = LinkManagerFactory.getInstance();
			link = m.findByPrimaryKey(key);
		}
		catch (Exception ignore)
		{ // Link does not exist, fine
		}

		if (link != null) // link already exists!
		{	cmp.setInvalidTag();
			throw new UserErrorMessage("link_exists");
		}
	}

	// -----------------------------------------------------------  
	/**
	 * @see nl.quarara.esp.util.DefaultEditor#getNewInputComponent(AttributeMeta)
	 */
	protected InputComponent getNewInputComponent(AttributeMeta am)
		throws Exception
	{
		// Only datalib gets the application-aware LibraryField, with its own label and marked
		// mandatory; every other attribute uses the default component.
		if ("datalib".equals(am.getName()))
		{
			cmp = new LibraryField(application, loginHelper, true);
			cmp.setLabel("Label.LinkedDatalib");
			cmp.setMandatory(true);
		}
		else
		{
			cmp = super.getNewInputComponent(am);
		}
		return cmp;
	}  
}
