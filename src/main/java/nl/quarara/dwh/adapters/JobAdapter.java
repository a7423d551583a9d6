/*
 * Lists batch jobs, fetched with the session's LoginHelper, in a sortable multi-select table, and
 * lets the user hold, release or delete the selected jobs after a confirmation screen. show builds
 * the list table lazily and caches it; refresh and the three actions clear it, so the next show
 * fetches the jobs again through BatchJobHelper. The confirm methods store the selection in jobs,
 * which hold, release and delete then read, so a confirm method must run before its action.
 */
package nl.quarara.dwh.adapters;

import java.util.ArrayList;

import nl.quarara.dwh.BatchJob;
import nl.quarara.dwh.BatchJobHelper;
import nl.quarara.dwh.Constants;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.util.DateTransformer;
import nl.quarara.esp.util.Transformer;

public class JobAdapter extends Adapter {

	private static final long serialVersionUID = 995837385434209030L;
	public static final String PAGE = JobAdapter.class.getName();
	public static final String SHOW = "show";
	
	// bottom menu's
	private FloatBar fbShow = new FloatBar();
	private FloatBar fbHold = new FloatBar();
	private FloatBar fbRelease = new FloatBar();
	private FloatBar fbDelete = new FloatBar();
	
	// table menu
	private Action rowActions[];
	private Action headerActions[];
	
	private CollectionTable table = null;	
	private CommonTable.SearchPanel searchPanel;
	/**
	 * NAMES, LABELS, SIZES and TRANSFORMERS are parallel per-column arrays of ten entries each, so
	 * a new column must go at the same index in all four. Only the job date and schedule date
	 * columns get a DateTransformer.
	 */
	private static final String[] NAMES = { "number","name", "className", "jobDate", "jobTime", "scheduleDate", "scheduleTime", "status", "statusInJobQueue", "completionStatus" };
	private static final String[] LABELS = { "Label.Number", "Label.Name", "Label.JobDescription", "Label.JobDate", "Label.JobTime", "Label.ScheduleDate", "Label.ScheduleTime", "Label.Status", "Label.QueueStatus", "Label.CompletionStatus" };
	private static final short[] SIZES = { 60, 90, 200, 75, 70, 80, 80, 65, 65, 70 };
	private static final Transformer TRANSFORMERS[] = { null, null, null, new DateTransformer(), null, new DateTransformer(), null, null, null, null };
	/**
	 * Holds the selection captured by the last confirm call, which hold, release or delete then
	 * consume.
	 */
	private Object[] jobs;
	
	private LoginHelper loginHelper;
	
	public JobAdapter(DataObject object) throws Exception {
		super(object);
		// Read once from the session when the adapter is built, then passed to every
		// BatchJobHelper call.
		loginHelper = (LoginHelper)object.getSessionAttribute(LoginHelper.LOGINHELPER);
		
		// bottom menu's and actions
		Action refresh = new Action("Button.Refresh", this, "refresh");
		Action confirmHold = new Action("Button.Hold", this, "confirmHold");
		Action confirmRelease = new Action("Button.Release", this, "confirmRelease");
		Action confirmDelete = new Action("Button.Delete", this, "confirmDelete");
		Action messages = new Action("Button.MessageQueue").setAdapter(MessageQueueAdapter.PAGE).setMethod("show");
		Action spooledfiles = new Action("Button.SpooledFiles").setAdapter(SpooledFileAdapter.PAGE).setMethod("show");

		fbShow.addAction(refresh);
		fbShow.addAction(confirmHold);
		fbShow.addAction(confirmRelease);
		fbShow.addAction(confirmDelete);
		fbShow.addAction(messages);
		fbShow.addAction(spooledfiles);
		Action finish = new Action("Button.Exit", this, "finish");
		fbShow.addAction(finish);

		// table menu
		rowActions = new Action[] { confirmHold, confirmRelease, confirmDelete };
		headerActions = new Action[] { refresh };
		
		// confirmation menu's
		fbHold.addAction(new Action("Button.OK", this, "hold"));
		// Back returns to show, which keeps the cached table but clears its selections.
		Action back = new Action("Button.Back", this, SHOW);
		fbHold.addAction(back);
		fbHold.addAction(finish);
		fbRelease.addAction(new Action("Button.OK", this, "release"));
		fbRelease.addAction(back);
		fbRelease.addAction(finish);
		fbDelete.addAction(new Action("Button.OK", this, "delete"));
		fbDelete.addAction(back);
		fbDelete.addAction(finish);
	
	}
	
	public DataObject show(DataObject object) throws Exception {
		clearScreen(true, false, true);
		
		object.addUIObject(new Header("Title.Jobs", "screen_name"));
		
		// A null table means the job list must be fetched again; otherwise the cached list is
		// shown with earlier selections undone.
		if (table == null) createTable();
		else table.undoSelections();
		
		object.addUIObject(searchPanel);
		object.addUIObject(table);
		
		object.addUIObject(fbShow);
		
		return object;
	}

	private void createTable() throws Exception {
		table = new CollectionTable(BatchJob.class, BatchJobHelper.getBatchJobs(loginHelper), Constants.NUMBEROFTABLEROWS);
		table.setName(PAGE);
		table.setIgnoreContext(Boolean.TRUE);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		// Sorted on job number, highest first.
		table.orderByColumn(NAMES[0]);
		table.setDescending(true);
		table.setColumnSizes(SIZES);
		table.setDisplayTransformers(TRANSFORMERS);
		table.setSortable(true);
		table.setMultipleSelectable();
		TableHelper.createMenu(table, headerActions, rowActions);
		table.setRowAction(null);
		
		searchPanel = table.createSearch(NAMES, LABELS);
		searchPanel.setCSSClass("headerpanel");
		
		table.reload();
	}
	
	public DataObject refresh(DataObject object) throws Exception {
		// refresh joblist by making table null
		table = null;
		
		return show(object);
	}

	public DataObject confirmHold(DataObject object) throws Exception {
		jobs = TableHelper.getSelectedItems(table, object);
		
		clearScreen(true, false, true);
		object.addUIObject(new Header("Title.HoldJobs", "screen_name"));
		object.addUIObject(createConfirmationTable());
		object.addUIObject(fbHold);

		return object;
	}

	public DataObject confirmRelease(DataObject object) throws Exception {
		jobs = TableHelper.getSelectedItems(table, object);
		
		clearScreen(true, false, true);
		object.addUIObject(new Header("Title.ReleaseJobs", "screen_name"));
		object.addUIObject(createConfirmationTable());
		object.addUIObject(fbRelease);

		return object;
	}

	public DataObject confirmDelete(DataObject object) throws Exception {
		jobs = TableHelper.getSelectedItems(table, object);
		
		clearScreen(true, false, true);
		object.addUIObject(new Header("Title.DeleteJobs", "screen_name"));
		object.addUIObject(createConfirmationTable());
		object.addUIObject(fbDelete);

		return object;
	}

	private CollectionTable createConfirmationTable() throws Exception {
		// Copies the selection into a list for a confirmation view. The local table shadows the
		// field, so the cached job list is not replaced. Unlike the main table, this one is not
		// multi-selectable and keeps the default sort direction.
		ArrayList<Object> list = new ArrayList<Object>(jobs.length);
		for (int i = 0; i < jobs.length; i++) {
			list.add(jobs[i]);
		}
		CollectionTable table = new CollectionTable(BatchJob.class, list, Constants.NUMBEROFTABLEROWS);
		table.setName(PAGE);
		table.setIgnoreContext(Boolean.TRUE);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.orderByColumn(NAMES[0]);
		table.setColumnSizes(SIZES);
		table.setDisplayTransformers(TRANSFORMERS);
		table.setSortable(true);
		table.reload();
		return table;
	}

	public DataObject hold (DataObject object) throws Exception {
		for (int i = 0; i < jobs.length; i++) {
			BatchJob batchJob = (BatchJob)jobs[i];
			// Null entries in the selection are skipped. Each non-null message returned by the
			// helper is shown above the reloaded list.
			if (batchJob != null) {
				String message = BatchJobHelper.holdJob(loginHelper, batchJob);
				if (message != null) object.addUIObject(new Message(message));
			}
		}
		
		// Dropped so that show fetches the list again and shows the changed job states.
		table = null;

		return show(object);
	}

	public DataObject release (DataObject object) throws Exception {
		for (int i = 0; i < jobs.length; i++) {
			BatchJob batchJob = (BatchJob)jobs[i];
			if (batchJob != null) {
				String message = BatchJobHelper.releaseJob(loginHelper, batchJob);
				if (message != null) object.addUIObject(new Message(message));
			}
		}

		// Cleared for the same reload as in hold.
		table = null;
		
		return show(object);
	}

	public DataObject delete (DataObject object) throws Exception {
		for (int i = 0; i < jobs.length; i++) {
			BatchJob batchJob = (BatchJob)jobs[i];
			if (batchJob != null) {
				String message = BatchJobHelper.deleteJob(loginHelper, batchJob);
				if (message != null) object.addUIObject(new Message(message));
			}
		}
		
		// Cleared for the same reload as in hold.
		table = null;

		return show(object);
	}

	public String getDescription() {
		return translate("Process.Jobs");
	}

	public String getShortDescription() {
		// Returns the key untranslated, unlike getDescription.
		return "Process.Jobs.short";
	}

	public String getDefaultAction() {
		return JobAdapter.SHOW;
	}
}
