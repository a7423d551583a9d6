/*
 * Shows the login user's spooled files in a sortable, paged table with Refresh and Exit buttons.
 * The files are read from the IBM i system through the Toolbox SpooledFileList. The constructor
 * takes the LoginHelper from the session. show builds the table on its first call and reuses it
 * after that, so later calls show the same rows. refresh drops the table so the next show reads
 * the files again.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.SpooledFile;
import com.ibm.as400.access.SpooledFileList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;

/**
 * Lists the spooled files of the login user.
 */
public class SpooledFileAdapter extends Adapter {
	private static final long serialVersionUID = 3480127765934125077L;
	public static final String PAGE = SpooledFileAdapter.class.getName();
	public static final String SHOW = "show";

	/**
	 * Holds the Refresh and Exit actions; it is built once and added to every screen that show
	 * produces.
	 */
	private FloatBar fbShow = new FloatBar();
	/**
	 * Null means the spooled files must be read again.
	 */
	private CollectionTable table = null;
	/**
	 * NAMES, LABELS and SIZES pair up by index, so the three arrays must keep the same order and
	 * length.
	 */
	private static final String[] NAMES = { "name", "number", "jobName", "jobNumber", "createDate", "createTime" };
	private static final String[] LABELS = { "Label.Name", "Label.Number", "Label.JobName", "Label.JobNumber", "Label.Date", "Label.Time" };
	private static final short[] SIZES = { 100, 60, 100, 70, 70, 70 };

	private LoginHelper loginHelper;

	public SpooledFileAdapter(DataObject dataObject) throws Exception {
		super(dataObject);
		// Taken from the session once. getSpooledFiles uses it for the system connection and the
		// user filter, so the session must hold a LoginHelper before show runs.
		loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
		fbShow.addAction(new Action("Button.Refresh", this, "refresh"));
		fbShow.addAction(new Action("Button.Exit", this, "finish"));
	}

	public DataObject show(DataObject dataObject) throws Exception {
		clearScreen(true, false, true);
		dataObject.addUIObject(new Header("Title.SpooledFiles", "screen_name"));
		if (table == null) {
			createTable();
		}
		dataObject.addUIObject(table);
		dataObject.addUIObject(fbShow);
		return dataObject;
	}

	private void createTable() throws Exception {
		table = new CollectionTable(SpooledFile.class, getSpooledFiles(), Constants.NUMBEROFTABLEROWS);
		table.setName(PAGE);
		table.setIgnoreContext(Boolean.TRUE);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		// Newest job first.
		table.orderByColumn(NAMES[3]);
		// Index 3 is jobNumber, and sorting descending puts the highest job number on top.
		table.setDescending(true);
		table.setColumnSizes(SIZES);
		table.setSortable(true);
		table.reload();
	}

	private List<SpooledFile> getSpooledFiles() throws Exception {
		List<SpooledFile> result = new ArrayList<SpooledFile>();
		SpooledFileList list = new SpooledFileList(loginHelper.getAs400());
		list.setUserFilter(loginHelper.getUser());
		// Blocks until the system has built the whole list, so getObjects returns every entry.
		list.openSynchronously();
		Enumeration<?> files = list.getObjects();
		while (files.hasMoreElements()) {
			result.add((SpooledFile) files.nextElement());
		}
		list.close();
		return result;
	}

	public DataObject refresh(DataObject dataObject) throws Exception {
		table = null;
		return show(dataObject);
	}

	public String getDescription() {
		return translate("Process.SpooledFiles");
	}

	public String getShortDescription() {
		// Returned as a key, unlike getDescription, which translates its own key.
		return "Process.SpooledFiles.short";
	}

	public String getDefaultAction() {
		return SHOW;
	}
}
