/*
 * Abstract base for adapters that run inside a process. Each instance hides the side bar and gets
 * cancel, back and finish actions aimed at its own process page. reset clears the initialized flag
 * and calls the subclass's show. finish destroys the adapter and redirects to the schedule header
 * page.
 */
package nl.quarara.dwh.adapters;

import java.util.Iterator;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.RedirectAction;

public abstract class DWHProcessAwareAdapter extends ProcessAwareAdapter{

	private static final long serialVersionUID = 1L;
	protected static final String ACTION_FINISH = "finish";
	protected static final String ACTION_CANCEL = "cancel";
	public static final String START_ACTION = "show";
	public static final String RESET_ACTION = "reset";
	
	/**
	 * Must stay declared above cancel, back and finish: field initializers run in textual order
	 * after super(), and those actions read this name.
	 */
	private String adapterName = this.getClass().getName();
	/**
	 * Subclasses can test this flag to build their UI once; reset sets it back to false.
	 */
	protected boolean initialized = false;
	
	public DWHProcessAwareAdapter(ESPProcess process, DataObject dataObject)
			throws Exception {
		super(process, dataObject);
		initialize(dataObject);
	}
	
	private void initialize(DataObject dataObject) throws Exception{
		showSideBar(false);
	}
	
	/**
	 * Cancel and back both call show on this adapter's own process page, so they redisplay the
	 * current screen.
	 */
	protected Action cancel = new Action("Button.Cancel")
			.setAdapter(getProcessAdapterPageName(adapterName))
			.setMethod(START_ACTION)
			.setIcon("cancel.png");
	
	protected Action back = new Action("Button.Back")
			.setAdapter(getProcessAdapterPageName(adapterName))
			.setMethod(START_ACTION)
			.setIcon("arrow_left.png");
	
	protected Action finish = new Action("Button.Exit")
			.setAdapter(getProcessAdapterPageName(adapterName))
			.setMethod(ACTION_FINISH);
	
	/**
	 * Only clears this inherited flag before calling show; a subclass that keeps its own flag is
	 * unaffected.
	 */
	public DataObject reset(DataObject dataObject) throws Exception {
		initialized = false;
		return show(dataObject);
	}
	
	public abstract DataObject show(DataObject dataObject) throws Exception;
	
	/**
	 * The adapter is removed from its process before the redirect is added, so the next visit
	 * builds a new one.
	 */
	public DataObject finish(DataObject dataObject) throws Exception {
		getProcess().destroyAdapter(dataObject);
		return showMainPage(dataObject);
	}
		
	@Override
	public DataObject showMainPage(DataObject dataObject) throws Exception {
		// Falls back to process id 1 when no element of the active processes is a
		// ScheduleHeaderAdapter; if several are, the last one found wins.
		int processId = 1;
		Iterator<?> iter = dataObject.getActiveProcesses().elements().iterator();
		while(iter.hasNext()) {
			Object o = iter.next();
			if(o instanceof ScheduleHeaderAdapter) {
				processId = ((Adapter)o).getProcessId();
			}
		}
		dataObject.addUIObject(new RedirectAction(ScheduleHeaderAdapter.PAGE,"show",processId));
		return dataObject;
	}
}
