/*
 * Lets the user browse log files as a directory tree, download files and delete selected entries.
 * The table lists the ReportFiles that LogFileHelper returns for the current directory (home), or
 * for the top level when home is null. Both row actions call download: for a directory it descends
 * by making that directory home, and for a file it streams the bytes. root is recorded on the
 * first descent so that back can return to the top level. The table is cached, and every action
 * that changes the listing sets it to null so that show rebuilds it. Deleting takes two steps:
 * confirmDelete stores the selection in files, and delete, reached from that screen's OK button,
 * removes each stored file.
 */
package nl.quarara.dwh.adapters;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.LogFileHelper;
import nl.quarara.dwh.ReportFile;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;

public class LogFileAdapter extends Adapter
{
	private static final long serialVersionUID = -7607992639608447765L;

	public static final String PAGE = LogFileAdapter.class.getName();
  /**
   * Button bar of the listing screen; fbDelete is the bar of the delete confirmation screen.
   */
  private FloatBar fbShow = new FloatBar();
  private FloatBar fbDelete = new FloatBar();
  private Action back;
  
  protected TableRowMethod tableRowMethod = new FileRowMethod();
      
  private Action[] rowActions, headerActions;
  private CollectionTable table = null;
  private CommonTable.SearchPanel searchPanel;

  private final static String[] NAMES = new String[]{"name", "date", "time", "size", "directory"};
  private final static String[] LABELS =
    new String[] {"Label.Name", "Label.Date","Label.Time","Label.Size", "Label.Directory"};
  private final static short[] SIZES = new short[] { 250, 80, 70, 70, 70 };
  
  /**
   * Selection captured by confirmDelete; delete works on this array, so it must follow a
   * confirmDelete.
   */
  private Object files[];
  /**
   * Parent of the first directory opened from the top level; back compares against it.
   */
  private String root;
  private ReportFile home;
  
/**
 * Constructor of this adapter
 */
	public LogFileAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);
		showTaskBar(false);
		
		this.back =new Action("Button.Back",this,"back")
			.setIcon("arrow_left.png");
		
		
		Action refresh = new Action("Button.Refresh", this, "refresh")
		.setIcon("arrow_refresh.png");
	
		Action confirmDelete = new Action("Button.Delete",this,"confirmDelete")
		.setIcon("delete.png");
	
	//create FloatBar for status of showing target location 		
		fbShow.addAction(this.back);
		fbShow.addAction(refresh);
		fbShow.addAction(confirmDelete);
		
		Action download = new Action("Button.Download",this,"download")
		.setIcon("database_download.png");
		// Open uses the same download method, which sets this flag per call depending on whether
		// the target is a directory.
		download.setIsDownloadAction(true);

		Action open = new Action("Button.Open",this,"download")
		.setIcon("book_open.png");
		
		// The order matters: FileRowMethod picks index 0 for files and 1 for directories.
		this.rowActions = new Action[] { download, open, confirmDelete };
		this.headerActions = new Action[] { refresh }; 
				
		//create FloatBar for status of deleting files		
		Action deleteOK = new Action("Button.OK",this,"delete")
		.setIcon("tick.png");
		
		fbDelete.addAction(deleteOK);
		// Back from the confirmation returns to the list shown before, also at the top level,
		// where this.back is hidden.
		fbDelete.addAction(new Action("Button.Back",this,"show").setIcon("arrow_left.png"));
	}
	
	public DataObject show(DataObject dataObject) throws Exception
	{
		clearScreen(true,false,true);

		Header header;
		if (home != null) 
		{
			// Inside a directory the title is the translated title text followed by " - " and the
			// directory name.
			header = new Header(
				dataObject.translate("Title.LogFiles", dataObject.getLocale()) +
				 " - " + home.getName(), "screen_name");
			header.setHelpId("Title.LogFiles");
		}
		else
		{
			header = new Header("Title.LogFiles", "screen_name");
		}
	
		dataObject.addUIObject(header);
		
		// Reused across show calls and rebuilt only after an action has cleared it.
		if (this.table == null)
		{	createTable();
		}
		
		dataObject.addUIObject(this.searchPanel);
		dataObject.addUIObject(this.table);

		// Hidden at the top level, where back has no current directory to climb from.
		this.back.setHidden(home == null);
		
  		dataObject.addUIObject(this.fbShow);

		return dataObject;
	}

	private void createTable() throws Exception
	{
		File directory = null;
		if (this.home != null)
			directory = this.home.getFile();
		
		// directory stays null at the top level.
		table = new CollectionTable(ReportFile.class, LogFileHelper.getFiles(directory), Constants.NUMBEROFTABLEROWS);
		this.table.setName(PAGE);
		this.table.setColumnNames(NAMES);
		this.table.setColumnLabels(LABELS);
		this.table.orderByColumn(NAMES[0]);
		this.table.setColumnSizes(SIZES);

		this.table.setSortable(true);

		this.table.setMultipleSelectable();

		TableHelper.createMenu(this.table, this.headerActions, this.rowActions, tableRowMethod);

		this.searchPanel = this.table.createSearch(NAMES, LABELS);
        // Loads the rows now, so the first show already displays the files.
        this.table.reload();		

	}

	public DataObject refresh(DataObject dataObject) throws Exception
	{
		this.table = null;
		return this.show(dataObject);
	}

	public DataObject back(DataObject dataObject) throws Exception
	{
			
		// E.g. with root /logs and home /logs/a/b, the parent /logs/a becomes home; a second back
		// reaches /logs, which equals root, so home turns null.
		String dir = this.home.getFile().getParent();
		if (dir.equals(this.root))
		{	this.home = null;
		}
		else
		{	this.home = new ReportFile(new File(dir));
		}
		
		this.table = null;
		return this.show(dataObject);
	}

  public DataObject download (DataObject dataObject) throws Exception 
  {
    ReportFile file =  (ReportFile) TableHelper.getSelectedItem (dataObject);
    Action action = dataObject.getExecutedActionObject();
    if (file.getFile().isDirectory())
    {
      	this.home = file;
		// Set only on the first descent from the top level, so deeper descents keep the original
		// root.
		if (this.root == null)
		{	this.root = this.home.getFile().getParent();
		}
      	// A directory opens a new listing instead of a download, so the response must not be
      	// treated as a file.
      	action.setIsDownloadAction (false);
  		this.table = null;
     	return this.show (dataObject); 
    }
    
    action.setIsDownloadAction (true);
    // The whole file is read into memory and offered as plain text under its own name.
    BinaryObject bobj = new BinaryObject(LogFileHelper.getBytes(file.getFile()),
                                        "text/plain",
                                 dataObject);
    bobj.openSaveAsDialog (file.getName());
    return bobj;
  }

	public DataObject confirmDelete(DataObject dataObject) throws Exception
	{
		// Remembers the selection before the screen is cleared, for delete to use after the OK
		// click.
		files = TableHelper.getSelectedItems(this.table, dataObject);
		clearScreen(true,false,true);
		dataObject.addUIObject(new Header("Title.DeleteLogFiles", "screen_name"));

		CollectionTable confTable = createConfirmationTable();
		dataObject.addUIObject(confTable);
		dataObject.addUIObject(this.fbDelete);
		return dataObject;
	}
	
// ---------------------------------------------------------------------
	
	private CollectionTable createConfirmationTable() throws Exception
	{
		// Copies the selection into a list so the confirmation table shows exactly the files that
		// will be deleted.
		ArrayList<Object> tableObjects = new ArrayList<>(files.length);
		//Fill the new table
		for (int i = 0; i < files.length; i++)
		{
			tableObjects.add(files[i]);
		}

		CollectionTable collTable = new CollectionTable(ReportFile.class, tableObjects, Constants.NUMBEROFTABLEROWS);

        collTable.setName(PAGE);
		collTable.setColumnNames(NAMES);
		collTable.setColumnLabels(LABELS);
		collTable.orderByColumn(NAMES[0]);
		collTable.setColumnSizes(SIZES);
		collTable.setSortable(true);
		collTable.reload();
		
		return collTable;
	}
// ---------------------------------------------------------------------

	public DataObject delete(DataObject dataObject) throws Exception
	{
		// A failed delete does not stop the loop; each failing file adds its own error message.
		for (int x = 0 ; x< files.length ; x++)
		{
			ReportFile inFile = (ReportFile)files[x];
			if (!LogFileHelper.delete(inFile.getFile()))// delete Report files
				dataObject.addUIObject(
				new Message(
				inFile.getName()+" "+
				dataObject.translate("deletion_failed",dataObject.getLocale()),
				"error"));
		}
		// Forces show to rebuild the listing without the deleted entries.
		this.table = null;
		return this.show(dataObject);
	}

// =====================================================================

	public String getDescription()
	{
		return this.translate("Process.LogFiles");
	}

	public String getShortDescription()
	{
		return "Process.LogFiles.short";
	}

	private class FileRowMethod implements TableRowMethod, Serializable
	{
		private static final long serialVersionUID = 5587843220765380751L;

		/**
		 * Replaces each row's menu with a single action chosen by the row's type.
		 */
		public void postprocesCreatedRow(TableRow row, ContextAction[] rowActions)
		throws Exception
		{
			ReportFile file = (ReportFile)row.getObject();

			// Files get the download action, directories the open action
			int actionIndex = 0;
			
			if (file.getFile().isDirectory())
			{
				actionIndex = 1;
			}
			ContextMenu contextMenu = new ContextMenu();
			ContextAction contextAction = new ContextAction(rowActions[actionIndex].getName());
			contextAction.setAdapter(rowActions[actionIndex].getPageid());
			contextAction.setMethod(rowActions[actionIndex].getMethod());
			// Only the file action streams bytes, so only it is flagged as a download.
			if (actionIndex == 0) contextAction.setIsDownloadAction(true);
			
			contextMenu.addContextMenuItem(contextAction);
			row.setContextMenu(contextMenu);
		}
	}
}
