/*
 * Builds the variable-definition maintenance screen for the warehouse held in the session. It also
 * scans that warehouse's section commands for brace-delimited names and registers them as
 * variables. show reads the session warehouse into application, dbLevel and dbLevelDescription,
 * then builds a header panel and a maintenance panel (table plus VariableDefinitionEditor) inside
 * one window. initialize runs once per adapter and prepares the Back and Generate actions.
 * generateVariables relies on the application and dbLevel set by an earlier show, and redirects
 * back to show when it is done.
 */
package nl.quarara.dwh.adapters;

import java.util.Iterator;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.boadapters.VariableBO;
import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.VariableDefinitionManager;
import nl.quarara.dwh.db.VariableDefinitionManagerFactory;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Window;

public class VariableDefinitionAdapter extends DWHProcessAwareAdapter
{
	private static final long serialVersionUID = 2157601353082369769L;
	
	public static final String PAGE = VariableDefinitionAdapter.class.getName();
	
    private HeaderPanel headerPanel;
    private MaintenancePanel maintenancePanel;
    private VariableDefinitionEditor editor;
    private VariableDefinitionManager manager = VariableDefinitionManagerFactory.getInstance();
    private Application application;
	private Action backButton;
	private Action generateButton;
	private String dbLevel;
	private String dbLevelDescription;
	private boolean initialized = false;


	public VariableDefinitionAdapter(ESPProcess process, DataObject dataObject) throws Exception
    {
        super(process, dataObject);
    }

    public DataObject show(DataObject object) throws Exception
    {
    	// Only the first show initializes, so later shows reuse the same Back and Generate
    	// actions.
    	if (!initialized) initialize(object);
    	
        Warehouse warehouse = (Warehouse)object.getSessionAttribute("SessionAttr_Warehouse");
        
    	// Application, level and description are read again on every show, so the screens follow
    	// whichever warehouse the session holds at that moment.
    	application = ApplicationBO.get(warehouse.getApplicationId());
    	dbLevel = warehouse.getDBLevel();
    	dbLevelDescription = warehouse.getDescription();
    	
        createHeaderPanel(object);
               
        createMaintenancePanel(object);

        Window window = new Window();
        window.setLabel("Title.Variables");
        clearScreen(true, false);
        Panel panel = new Panel(); 
        panel.addUIObject(headerPanel);
        panel.addUIObject(maintenancePanel);
        window.add(panel);

        object.addUIObject(window);
        return object;
    }

	private void initialize(DataObject object) throws Exception
	{
    	backButton = (Action)object.getSessionAttribute("SessionAttr_BackButton");
        // The Generate action calls generateVariables on this adapter through the process page
        // name.
        generateButton = new Action("Button.Generate").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("generateVariables").setIcon("cog.png");
        initialized = true;
	}

	private void createHeaderPanel(DataObject object) throws Exception
	{
		headerPanel = new HeaderPanel();
		headerPanel.addUIObject(GeneralHelper.getApplicationField(application));
		ReferenceField dbLevelFld = new ReferenceField( "Label.d-b-level" );
		dbLevelFld.setLength(10);
		dbLevelFld.setDescriptionLength(30);
		dbLevelFld.setReadonly(true);
		// The stored level code is displayed through ApplicationDBLevelTransformer, while the
		// description comes straight from the warehouse.
		dbLevelFld.setValue((String)new ApplicationDBLevelTransformer().transform(dbLevel));
		dbLevelFld.setDescription(dbLevelDescription);
        headerPanel.addUIObject( dbLevelFld );
	}

	private void createMaintenancePanel(DataObject object) throws Exception
	{
        ODBTable table = new ODBTable(manager, Constants.NUMBEROFTABLEROWS);
        // Only definitions of the current application are listed; its id is placed between single
        // quotes inside the filter expression.
        table.setFilter("applicationId==\'"+application.getId()+"\'", null);
        table.setName("VariableDefinitionAdapter");
        table.setHeight(200);
        table.setWidth(500);
        table.setColumnNames(new String[] {"variableId", "description"});
        table.setColumnLabels(new String[] {"Label.id", "Label.description"});
        table.setColumnSizes(new short[] {100, 300});
        table.setMultipleSelectable();

        // A new editor is made on each show with the current application and level, so it stamps
        // new definitions with that application.
        editor = new VariableDefinitionEditor(manager, application, dbLevel);
        maintenancePanel = new MaintenancePanel(VariableDefinition.class, "Label.Variable", "Label.Variables", table, editor, finish);
        maintenancePanel.setUseWindows(true); 
        maintenancePanel.setShowHeaders(false); 
        // Generate is added before Back, which sets their order in the button bar.
        maintenancePanel.addActionForMainButtonBar(generateButton);
        maintenancePanel.addActionForMainButtonBar(backButton);
        
	}
	
	public DataObject generateVariables(DataObject object) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		// The commands of all sections for this application and level are joined with no separator
		// between them.
		Iterator<?> sections = WarehouseSectionBO.findAll(application.getId(), dbLevel).iterator();
		while (sections.hasNext()) 
		{
		    sb.append(((WarehouseSection)sections.next()).getCommand());
		}
		
		String command = sb.toString();
		// Worked example: for "COPY {DWHLIB}/{TABLE}" the first brace is at 5 and closes at 12,
		// giving "DWHLIB", which is skipped. The next brace is at 14 and closes at 20, giving
		// "TABLE", which is registered. The search from 20 then finds no brace and the loop ends.
		int start = command.indexOf("{");
		int end;
		String variable="";
		while ( start >= 0 && start < command.length() )
		{
			end = command.indexOf("}",start);
			// An opening brace without a closing one after it ends the scan.
			if (end < 0) break;
			// Braces are not nested: for "{a{b}" the name taken is "a{b", because only the next
			// closing brace is looked for.
			variable = command.substring(start+1, end);
			if (!variable.equals("DTALIB") && !variable.equals("DWHLIB")) VariableBO.getOrCreate(application.getId(), variable);
			// The next search starts from the closing brace, so text between two variables is
			// never read as a name.
			start = command.indexOf("{",end);
		}
        
        // Redirects back to show so the screen is rebuilt after the variables are registered.
        object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show", getProcess().getProcessId()));
        return object;
	}
}
