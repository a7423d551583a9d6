/*
 * Edits the WarehouseSection rows of one application, DB level and action for a maintenance panel.
 * Create and update screens show the section description and a tabbed panel whose first tab holds
 * the SQL command in a text area. For action "F" on an existing, editable section, a second tab
 * lists and maintains that section's file names through WarehouseSectionFileNameEditor. On create,
 * the section number is one above the highest already stored for the same key, and the key fields
 * come from the constructor rather than the screen. getNewInputComponent adapts the description
 * and command components that the base editor builds.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.dwh.db.WarehouseSectionFileNameManager;
import nl.quarara.dwh.db.WarehouseSectionFileNameManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionManager;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Paragraph;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.vegas.meta.AttributeMeta;

public class WarehouseSectionEditor extends DefaultEditor {

    private static final long serialVersionUID = 1L;

    private String applicationId;
    private String dbLevel;
    private String action;
    private WarehouseSectionManager warehouseSectionManager;
    /**
     * Holds the component most recently built in getNewInputComponent; it serves only as a
     * temporary.
     */
    private InputComponent cmp;
    private boolean isDevelopmentMachine;

    public WarehouseSectionEditor(WarehouseSectionManager warehouseSectionManager, String applicationId, String dbLevel, String action, boolean isDevelopmentMachine) throws Exception {
        super(warehouseSectionManager);
        this.warehouseSectionManager = warehouseSectionManager;
        this.applicationId = applicationId;
        this.dbLevel = dbLevel;
        this.action = action;
        this.isDevelopmentMachine = isDevelopmentMachine;
    }

    @Override
    protected UIObject getScreenForCreate() throws Exception {
        getInputComponent("sectionDescription").setValue();
        getInputComponent("command").setValue();

        Panel panel = new Panel();
        panel.addUIObject(getInputComponent("sectionDescription"));
        panel.addUIObject(new Paragraph(""));
        // Passing null makes editData false, so a create screen never shows the file-names tab.
        panel.addUIObject(createTabbedPanel(null));
        return panel;
    }

    @Override
    protected UIObject getScreenForUpdate(Object object) throws Exception {
        WarehouseSection warehouseSection = (WarehouseSection) object;
        super.getScreenForUpdate(object);

        Panel panel = new Panel();
        panel.addUIObject(getInputComponent("sectionDescription"));
        panel.addUIObject(new Paragraph(""));
        panel.addUIObject(createTabbedPanel(warehouseSection));
        return panel;
    }

    private TabbedPanel createTabbedPanel(WarehouseSection warehouseSection) throws Exception {
        // True only for an existing section that is either on a development machine or not a
        // system value; for example, a system-value section on a non-development machine gets only
        // the command tab.
        boolean editData = warehouseSection != null && (isDevelopmentMachine || !warehouseSection.isSystemValue());

        TabbedPanel tabbedPanel = new TabbedPanel();
        tabbedPanel.setWidth(700);

        Tab tab1 = new Tab("Label.sql-command");
        Panel panel = new Panel() ;
        panel.addUIObject(getInputComponent("command"));
        tab1.add(panel);
        tabbedPanel.add(tab1);

        // The file-names tab exists only for the fill action and an editable section.
        if (action.equals("F") && editData) {
            WarehouseSectionFileNameManager manager = WarehouseSectionFileNameManagerFactory.getInstance();
            ODBTable table = new ODBTable(manager, Constants.NUMBEROFTABLEROWS);
            table.setName("WarehouseSectionFileNameAdapter");
            StringBuffer sb = new StringBuffer();

            if (warehouseSection == null) {
                sb.append("action='dummy'");
            }
            else {
                sb.append("applicationId='" + warehouseSection.getApplicationId() + "' AND ");
                sb.append("dBLevel='" + warehouseSection.getDBLevel() + "' AND ");
                sb.append("action='" + warehouseSection.getAction() + "' AND ");
                // The section is numeric, so it is appended without quotes, unlike the other key
                // parts.
                sb.append("section=" + warehouseSection.getSection());
            }

            table.setFilter(sb.toString(), null);
            table.setHeight(Constants.DEFAULT_TABLE_HEIGHT);
            table.setWidth(Constants.DEFAULT_TABLE_WIDTH);
            table.setColumnNames(new String[] {"fileName", "fileDescription"});
            table.setColumnLabels(new String[] {"Label.file-name", "Label.description"});
            table.setColumnSizes(new short[] {100, 300});
            table.setMultipleSelectable();

            // The editor is bound to this section, so new file names take its application, level,
            // action and section.
            WarehouseSectionFileNameEditor editor  = new WarehouseSectionFileNameEditor(manager, warehouseSection);
            MaintenancePanel maintenancePanel = new MaintenancePanel(WarehouseSectionFileName.class , "Label.file-name", "Label.file-names", table, editor, null);
            maintenancePanel.setShowHeaders(false);
            maintenancePanel.setUseWindows(true);
            Tab tab2 = new Tab("Label.file-names");
            tab2.add(maintenancePanel);
            tabbedPanel.add(tab2);
        }
        return tabbedPanel;
    }

    public Object getCreatedObject(UIObject createScreen) throws Exception {
        // here we must determine the section
        StringBuffer sb = new StringBuffer();
        // For example, if sections 1, 2 and 3 exist, MAX is 3 and the new section is 4; with no
        // rows, MAX is null and the section becomes 1; an empty result array leaves it at 0.
        sb.append("SELECT MAX( section ) FROM WarehouseSection WHERE ");
        sb.append("applicationId = '" + applicationId + "' AND ");
        sb.append("dBLevel = '" + dbLevel + "' AND ");
        sb.append("action = '" + action + "'");

        FreeQuery max = QueryFactory.createFreeQuery(WarehouseSection.class, sb.toString());
        Object[][] maxRslt = max.getResultArray();
        int section = 0;
        if (maxRslt.length > 0 && maxRslt[0].length > 0) {
            section = (maxRslt[0][0] == null) ? 1 : ((Number)maxRslt[0][0]).intValue() + 1;
        }

        WarehouseSectionDataBean bean = new WarehouseSectionDataBean();
        // Screen values are copied first, and the key fields set afterwards override anything the
        // screen carried.
        super.updateObject(bean, createScreen);
        bean.setApplicationId(applicationId);
        bean.setDBLevel(dbLevel);
        bean.setAction(action);
        bean.setSection(section);
        return warehouseSectionManager.create(bean);
    }

    @Override
    public Object getUpdatedObject(UIObject updateScreen) throws Exception {
        // The description is copied explicitly after the base update.
        WarehouseSection warehouseSection = (WarehouseSection) super.getUpdatedObject(updateScreen);
        warehouseSection.setSectionDescription(getInputComponent("sectionDescription").getValue());
        return warehouseSection;
    }

    @Override
    public void deleteObject(Object object) throws Exception {
        // Only delegates to the base editor's delete.
        super.deleteObject(object);
    }

    @Override
    protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception {
        // The description is mandatory and 40 characters wide.
        if ("sectionDescription".equals(am.getName())) {
            cmp = super.getNewInputComponent(am);
            cmp.setMandatory(true);
            ((Field)cmp).setLength(40);
        }
        else if ("command".equals(am.getName())) {
            // The command is shown in a text area styled like the adapter's "C" text area:
            // sql-text class, 80 wide and 20 high, with no label.
            cmp = new TextArea();
            cmp.setCSSClass("sql-text");
            cmp.setDiscardLabel(true);
            ((TextArea)cmp).setLength(80);
            ((TextArea)cmp).setHeight(20);
        }
        else {
            cmp = super.getNewInputComponent(am);
        }
        return cmp;
    }
}
