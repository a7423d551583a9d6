/*
 * Builds a ticked table of warehouse sections for one schedule header and action, and writes the
 * ticked rows back as that schedule's details. initialize walks each link returned by the link
 * manager, reads that link's DWHSECTION rows for its application, database level and the panel's
 * action, and wraps each row in a ScheduleDetailWrapper that looks up any existing schedule
 * detail. Scheduled wrappers come first, sorted, then unscheduled ones; scheduled rows start
 * ticked and get up/down context actions bounded by lowest and highest. move swaps execution
 * numbers with the nearest neighbour and rebuilds everything through initialize, while update
 * replaces the stored details with the currently selected rows.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.AS400;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.api.ApiHelper;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.db.ScheduleDetail;
import nl.quarara.dwh.db.ScheduleDetailDataBean;
import nl.quarara.dwh.db.ScheduleDetailManager;
import nl.quarara.dwh.db.ScheduleDetailManagerFactory;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.VariableValueManager;
import nl.quarara.dwh.db.VariableValueManagerFactory;
import nl.quarara.dwh.db.VariableValuePK;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Paragraph;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.vegas.ExecutableQuery;

@SuppressWarnings({ "unchecked", "serial" })
public class ScheduleDetailPanel extends Panel {
	
	private static final long serialVersionUID = 1L;
	// Each column name matches a getter of ScheduleDetailWrapper (getApplication, getWarehouseLib,
	// getDataLib, getSectionDescription, getParameterStatus), in the same order as the labels and
	// sizes set in initialize.
	private static String APPLICATION = "application";
	private static String DWHLIB = "warehouseLib";
	private static String DATALIB = "dataLib";
	private static String SECTIONDESC = "sectionDescription";
	private static String PARAMETER_STATE = "parameterStatus";

	private ScheduleHeader scheduleHeader;
	private CollectionTable table;
	private String action;
	private ContextAction up;
	private ContextAction down;
	private ApiHelper apiHelper;
	
	// Sections with no schedule detail yet; they are appended after the scheduled ones in
	// wrappersMerged.
	private ArrayList<ScheduleDetailPanel.ScheduleDetailWrapper> wrappersUnselected = new ArrayList<ScheduleDetailPanel.ScheduleDetailWrapper>();
	// Sections that already have a schedule detail; these are sorted before merging.
	private ArrayList<ScheduleDetailPanel.ScheduleDetailWrapper> wrappersSelected = new ArrayList<ScheduleDetailPanel.ScheduleDetailWrapper>();
	// The list handed to the table: selected wrappers first, then unselected.
	private ArrayList<ScheduleDetailPanel.ScheduleDetailWrapper> wrappersMerged = new ArrayList<ScheduleDetailPanel.ScheduleDetailWrapper>();
	// Smallest and largest execution numbers among scheduled wrappers; 0 means no scheduled
	// wrapper has been seen yet.
	private int lowest;
	private int highest;

	@SuppressWarnings("rawtypes")
	public ScheduleDetailPanel(ScheduleHeader scheduleHeader, String action, AS400 as400) throws Exception {
		this.scheduleHeader = scheduleHeader;
		this.action = action;
		this.apiHelper = new ApiHelper(as400);
		initialize();

	}

	// Rerun by move, so it rebuilds the context actions and the table, clears the three lists and
	// bounds, and replaces all child UI objects.
	private void initialize() throws Exception {
		up = (ContextAction)new ContextAction("up") {

			private static final long serialVersionUID = -2018127048552893364L;

			@Override
			public boolean execute(DataObject object) throws Exception {
				// The contexted UI object is the table row whose menu was opened; its object is
				// the wrapper for that row.
				ContextAction action = (ContextAction)object.getExecutedActionObject();
				if (action != null && action instanceof ContextAction) {
					Object contextedUIObject = action.getContextedUIObject();
					ScheduleDetailPanel.ScheduleDetailWrapper sdRow = (ScheduleDetailPanel.ScheduleDetailWrapper)((TableRow)contextedUIObject).getObject();
					ScheduleDetail scheduleDetail = sdRow.getScheduleDetail();
					ScheduleDetailPanel.this.move(scheduleDetail, true);
				}
				return true;
			}
			
		}.setIcon("arrow_up.png");
		
		down = (ContextAction)new ContextAction("down") {

			private static final long serialVersionUID = 4753004380434858820L;

			@Override
			public boolean execute(DataObject object) throws Exception {
				ContextAction action = (ContextAction)object.getExecutedActionObject();
				if (action != null && action instanceof ContextAction) {
					Object contextedUIObject = action.getContextedUIObject();
					ScheduleDetailPanel.ScheduleDetailWrapper sdRow = (ScheduleDetailPanel.ScheduleDetailWrapper)((TableRow)contextedUIObject).getObject();
					ScheduleDetail scheduleDetail = sdRow.getScheduleDetail();
					ScheduleDetailPanel.this.move(scheduleDetail, false);
				}
				return true;
			}
			
		}.setIcon("arrow_down.png");
		
		
		table = new CollectionTable(ScheduleDetailWrapper.class, new ArrayList(), Constants.NUMBEROFTABLEROWS) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void postprocesCreatedRow(TableRow row) throws Exception {
				

				// Unscheduled rows get no menu, and any menu the row already carries is removed.
				ScheduleDetailWrapper wrapper = (ScheduleDetailWrapper)row.getObject();
				if (wrapper.getScheduleDetail() == null) {
					if (row.getContextMenu() != null)
						row.setContextMenu(null);
				} else {
					// Scheduled rows start ticked, so a save without changes keeps the existing
					// schedule.
					row.setSelected(true);
					if (row.getContextMenu() == null) {
						ContextMenu cm = new ContextMenu();
						// With scheduled numbers 10, 20 and 30, lowest is 10 and highest is 30:
						// row 10 gets only down, row 30 only up, row 20 both.
						if (wrapper.getSeqNrForExecution() > lowest)
							cm.addContextMenuItem(up);
						if (wrapper.getSeqNrForExecution() < highest)
							cm.addContextMenuItem(down);
						row.setContextMenu(cm);
					}
				}
				
				// Takes the row's first checkbox and runs the listener once at once so the
				// parameter image matches the initial tick; a row without a checkbox throws here
				// and is left without a listener.
				try {
					CheckBox checkBox = (CheckBox)row.getUIObjects(CheckBox.class, false).get(0);
					CheckBoxListener checkBoxListener = new CheckBoxListener(row);
					checkBox.addOnChangeListener(checkBoxListener);
					checkBoxListener.event(checkBox, "");
				} catch (Exception e) {
					
				}
			}
			
		};
		table.setName("ScheduleDetailTable");
		table.setColumnNames(new String[]{APPLICATION, DWHLIB, DATALIB, SECTIONDESC, PARAMETER_STATE});
		
		// Language keys for the headers, in the same order as the column names.
		table.setColumnLabels(new String[]{"Label.Application", "Label.Warehouse", "Label.dataLib", "Label.section", "Label.Variables"});
		table.setColumnSizes(new short[]{100, 100, 100, 200, 100});
		table.setAddSelectAllRowsContextMenuItem(true);
		table.setAddUnSelectAllRowsContextMenuItem(true);
		table.setSortable(true);
		table.setSelectable(true);
		table.setMultipleSelect(true);
		wrappersSelected.clear();
		wrappersUnselected.clear();
		wrappersMerged.clear();
		lowest = 0;
		highest = 0;
		Iterator iterLink = LinkManagerFactory.getInstance().getCollection(null).iterator();
		Link link;
		while (iterLink.hasNext()) {
			link = (Link)iterLink.next();
			String library = link.getDBData().getSchema();
			// An empty string when the level is not found, so the query then matches DBLEVEL equal
			// to ''.
			String dbLevel = getDBLevel(link);
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM " + library + ".DWHSECTION as A");
			sb.append("        WHERE A.APPID = '" + link.getApplicationId() + "'");
			sb.append("          AND A.DBLEVEL = '" + dbLevel + "'");
			sb.append("          AND A.ACTION = '" + action + "'");
			sb.append(" ORDER BY A.SECTION");
			FreeQuery qry = QueryFactory.createFreeQuery(WarehouseSection.class, sb.toString());
			Iterator iter = qry.getCollection().iterator();
			while (iter.hasNext()) {
				WarehouseSection warehouseSection = (WarehouseSection)iter.next();
				// Sections whose application and level give no warehouse are skipped entirely.
				Warehouse warehouse = WarehouseBO.get(link.getApplicationId(), dbLevel);
				if (warehouse != null) {
					ScheduleDetailWrapper wrapper = new ScheduleDetailWrapper(warehouseSection, warehouse.getLibrary(), link.getDatalib());
					if (wrapper != null) {
						if (wrapper.getScheduleDetail() == null) {
							wrappersUnselected.add(wrapper);
						} else {
							// Track the range of execution numbers to decide which move actions apply
							if (lowest == 0) {
								// The first scheduled wrapper seeds both bounds; later ones widen
								// them, e.g. 20 then 10 then 30 gives lowest 10 and highest 30.
								lowest = wrapper.getSeqNrForExecution();
								highest = wrapper.getSeqNrForExecution();
							}
							if (wrapper.getSeqNrForExecution() < lowest)
								lowest = wrapper.getSeqNrForExecution();
							if (wrapper.getSeqNrForExecution() > highest)
								highest = wrapper.getSeqNrForExecution();
							wrappersSelected.add(wrapper);
						}
					}
				}
			}
		}
		
		ScheduleDetailComparator sdc = new ScheduleDetailComparator();
		// Only the scheduled list is sorted; unscheduled wrappers keep the per-link order of the
		// section query.
		Collections.sort(wrappersSelected, sdc);
		
		wrappersMerged.addAll(wrappersSelected);
		wrappersMerged.addAll(wrappersUnselected);
		table.setNewCollection(ScheduleDetailWrapper.class, wrappersMerged, Constants.NUMBEROFTABLEROWS);

		table.reload();

		// Clearing first keeps a rerun from move from adding a second label and table.
		removeAllUIObjects();
		addUIObject(new Paragraph(""));
		addUIObject(new Label("Label.tickSectionsToExecute"));
		addUIObject(new Paragraph(""));
		addUIObject(table);
	}

	// Finds the nearest detail of the same schedule and action on the requested side and swaps
	// execution numbers with it; moving 20 up among 10, 20 and 30 filters seqnr < 20, orders
	// descending, keeps one row and swaps with 10.
	private void move(ScheduleDetail scheduleDetail, boolean up) throws Exception {
		if (scheduleDetail == null) {
			// Raised as a user message when the row has no detail or there is no neighbour in that
			// direction.
			throw new UserMessageException("move_not_possible");
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("schedid =" + scheduleDetail.getScheduleId() + " AND ");
		sb.append("ACTION='" + scheduleDetail.getAction() + "' AND ");
		sb.append("seqnr " + (up?"< ":"> ") + scheduleDetail.getSeqNrForExecution());
		@SuppressWarnings("rawtypes")
		ExecutableQuery query = QueryFactory.create(ScheduleDetail.class);
		query.setOrdering("seqNrForExecution" + (up ? " descending" : " ascending"));
		query.setFilter(sb.toString());
		query.setMaxObjects(1);
		// The manager is taken for the detail's own database data, so the neighbour is read from
		// the same place.
		ScheduleDetail otherDetail = ScheduleDetailManagerFactory.getInstance(scheduleDetail.getDBData()).getFirstObject((Query)query);
		if (otherDetail != null) {
			// Swap execution order with the neighbouring detail
			int seqNr = scheduleDetail.getSeqNrForExecution();
			int otherSeqNr = otherDetail.getSeqNrForExecution();
			scheduleDetail.setSeqNrForExecution(otherSeqNr);
			otherDetail.setSeqNrForExecution(seqNr);
			// Rebuilds the panel from fresh queries so row order and the up/down menus follow the
			// new numbers.
			initialize();
		} else {
			throw new UserMessageException("move_not_possible");
		}
		
	}

	// Deletes all details for this schedule and action, then creates one per selected row,
	// numbered in the order the table returns the selected rows.
	public void update() throws Exception {
		ScheduleDetailManager mgr = ScheduleDetailManagerFactory.getInstance();
		WarehouseSection section = null;
		ScheduleDetailWrapper row;
		Iterator iter = table.getSelectedRows().iterator();
		int size = table.getSelectedRows().size();
		int seqnr;
		ScheduleDetailDataBean bean;
		if (size == 0) {
			// With nothing ticked, the loop below never runs, so this delete alone empties the
			// schedule for the action.
			mgr.generalDelete("scheduleId=" + scheduleHeader.getScheduleId() + " AND " + "action" + "='" + action + "'");				
		}
		boolean first = true;
		seqnr = 0;
		while (iter.hasNext()) {
			if (first) {
				// The delete runs once, before the first create, so rows created later in the loop
				// are not removed.
				mgr.generalDelete("scheduleId=" + scheduleHeader.getScheduleId() + " AND " + "action" + "='" + action + "'");				
			}
			first = false;
			// Number in steps of 10, or steps of 1 when there are many rows
			if (size > 99) {
				seqnr++;
			} else {
				seqnr += 10;
			}
			row = (ScheduleDetailWrapper)((TableRow)iter.next()).getObject();
			section = row.getSection();
			bean = new ScheduleDetailDataBean();
			bean.setScheduleId(scheduleHeader.getScheduleId());
			bean.setApplicationId(section.getApplicationId());
			bean.setWarehouseLib(row.getWarehouseLib());
			bean.setDataLib(row.getDataLib());
			// The section's action, which equals the panel's action because the section query
			// filtered on it.
			bean.setAction(section.getAction());
			bean.setSection(section.getSection());
			bean.setSeqNrForExecution(seqnr);
			mgr.create(bean);
		}
	}
	
	// Returns the first element of the level array from the API helper; only a FinderException is
	// turned into an empty string, and other exceptions reach the caller.
	private String getDBLevel(Link link) throws Exception {
		try {
			return apiHelper.getDBLevel(link.getApplicationId(), link.getDatalib())[0];
		} catch (FinderException e) {
			return "";
		}
	}

	// Row object of the table: holds one section with its libraries, the matching schedule detail
	// if any, and the execution number used for sorting and for the move menus.
	public class ScheduleDetailWrapper {

		private WarehouseSection warehouseSection;
		private ScheduleDetail scheduleDetail;
		private String dwhLib;
		private String dataLib;
		private Image myParameterStatusImage;
		private int seqNrForExecution;

		/**
		 * Queries scheddet for a row with this schedule, application, libraries, action and
		 * section; the first match becomes scheduleDetail, otherwise it stays null.
		 */
		public ScheduleDetailWrapper(WarehouseSection warehouseSection, String dwhLib, String dataLib) throws Exception {
			this.warehouseSection = warehouseSection;
			this.dwhLib = dwhLib;
			this.dataLib = dataLib;
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM " + scheduleHeader.getDBData().getSchema() + ".scheddet WHERE ");
			sb.append("schedid=" + scheduleHeader.getScheduleId() + " AND ");
			sb.append("appid='" + warehouseSection.getApplicationId() + "' AND ");
			sb.append("dwhlib='" + dwhLib + "' AND ");
			sb.append("dtalib='" + dataLib + "' AND ");
			sb.append("action='" + warehouseSection.getAction() + "' AND ");
			sb.append("section=" + warehouseSection.getSection());
			FreeQuery qry = QueryFactory.createFreeQuery(ScheduleDetail.class, sb.toString());
			scheduleDetail = (ScheduleDetail)qry.getFirstObject();
			// Unscheduled sections are ordered by their section number
			if (scheduleDetail == null) {
				seqNrForExecution = warehouseSection.getSection();
			} else {
				seqNrForExecution = scheduleDetail.getSeqNrForExecution();
			}
			// The button gets the table so it can act on it; it hangs on the status image, which
			// starts with an empty source until getParameterStatus sets one.
			VariableValueButton btn = new VariableValueButton(warehouseSection, scheduleHeader.getScheduleId(), dwhLib, dataLib, table); 
			btn.setName("VariableValueButton");
			myParameterStatusImage = new Image("");
			myParameterStatusImage.setAlignment("center");
			myParameterStatusImage.addAction(btn);
			myParameterStatusImage.setTooltip(LanguageHelper.getString("Label.clickForParameters"));
		}

		public WarehouseSection getSection() throws Exception {
			return warehouseSection;
		}

		public ScheduleDetail getScheduleDetail() throws Exception {
			return scheduleDetail;
		}

		public int getSeqNrForExecution() throws Exception {
			return seqNrForExecution;
		}

		/**
		 * Falls back to "?" when the application lookup fails for any reason.
		 */
		public String getApplication() throws Exception {
			try {
				return ApplicationManagerFactory.getInstance().findByPrimaryKey(warehouseSection.getApplicationId()).getDescriptionShort();
			} catch (Exception e) {}
			return "?";
		}
		
		public String getWarehouseLib() throws Exception {
			return dwhLib;
		}
		
		public String getDataLib() throws Exception {
			return dataLib;
		}
		
		public String getSectionDescription() throws Exception {
			return warehouseSection.getSectionDescription();
		}
		
		/**
		 * Returns null when the section has no variables; otherwise checks that each variable has
		 * a stored value for this schedule, application and libraries, stopping at the first
		 * missing one, and sets tick or exclamation on the one shared image.
		 */
		public Image getParameterStatus() throws Exception {
			ArrayList<String> variableNames = warehouseSection.getVariableNames(false);
			if (variableNames.isEmpty()) {
				return null;
			}
			boolean parametersOK = true;
			VariableValueManager mgr = VariableValueManagerFactory.getInstance();
			VariableValuePK key = new VariableValuePK();
			key.setScheduleId(scheduleHeader.getScheduleId());
			key.setApplicationId(warehouseSection.getApplicationId());
			key.setWarehouseLib(dwhLib);
			key.setDatalib(dataLib);
			Iterator<String> iter = variableNames.iterator();
			while (iter.hasNext() && parametersOK) {
				key.setVariableId(iter.next());
				try {
					mgr.findByPrimaryKey(key);
				} catch (Exception e) {
					parametersOK = false;
				}
			}
			if (parametersOK)
				myParameterStatusImage.setSource("tick.png");
			else
				myParameterStatusImage.setSource("exclamation.png");
			return myParameterStatusImage;
		}
	}
	
	// Shows the parameter image and enables its button only while the row's checkbox is ticked.
	private class CheckBoxListener implements EventListener {

		private static final long serialVersionUID = -1407892839268969640L;
		private TableRow myRow;

		public CheckBoxListener(TableRow row) throws Exception {
			myRow = row;
		}
		
		@Override
		public void event(UIObject object, String type) throws Exception {
			if (myRow != null) {
				ScheduleDetailWrapper wrapper = (ScheduleDetailWrapper)myRow.getObject();
				// Recomputing the status here also refreshes the tick or exclamation source each
				// time the checkbox changes.
				Image image = wrapper.getParameterStatus();
				if (image != null) {
					boolean hide = !((CheckBox)object).isChecked();
					image.setHidden(hide);
					Action btn = image.getAction("VariableValueButton", false);
					if (btn != null) {
						btn.setEnabled(!hide);
					}
				}
			}
		}

	} 

}
