/*
 * Maintains the file-name rows attached to one warehouse section, which is given at construction.
 * A default panel of file name, description and append-data components is set once. Create blanks
 * the name and description and makes the name mandatory, while update fills all three from the
 * chosen row. Before creating, validate looks up a row with the section's key plus the entered
 * file name and rejects a duplicate with a user error. The new row's application, level, action
 * and section are taken from the section, not from the screen.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.dwh.db.WarehouseSectionFileNameDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileNameManager;
import nl.quarara.dwh.db.WarehouseSectionFileNameManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionFileNamePK;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.DefaultEditor;

public class WarehouseSectionFileNameEditor extends DefaultEditor {

    private static final long serialVersionUID = 1L;

    private WarehouseSection warehouseSection;
    private WarehouseSectionFileNameManager warehouseSectionFileNameManager;
    private InputComponent cmp;

    public WarehouseSectionFileNameEditor(WarehouseSectionFileNameManager warehouseSectionFileNameManager, WarehouseSection warehouseSection) throws Exception {
        super(warehouseSectionFileNameManager);
        this.warehouseSectionFileNameManager = warehouseSectionFileNameManager;
        this.warehouseSection = warehouseSection;
        // The default screen is built once here from the base editor's input components.
        setDefaultScreen(createDefaultPanel());
    }

    private Panel createDefaultPanel() throws Exception {
        Panel panel = new Panel();
        panel.addUIObject(getInputComponent("fileName"));
        panel.addUIObject(getInputComponent("fileDescription"));
        panel.addUIObject(getInputComponent("appendData"));
        return panel;
    }

    public Object getCreatedObject(UIObject createScreen) throws Exception {
        // Runs first, so a duplicate name throws before any row is created.
        validate();
        WarehouseSectionFileNameDataBean bean = new WarehouseSectionFileNameDataBean();
        super.updateObject(bean, createScreen);
        bean.setApplicationId(warehouseSection.getApplicationId());
        bean.setDBLevel(warehouseSection.getDBLevel());
        bean.setAction(warehouseSection.getAction());
        bean.setSection(warehouseSection.getSection());

        return warehouseSectionFileNameManager.create(bean);
    }

    protected void validate() throws Exception {
        WarehouseSectionFileName warehouseSectionFileName = null;
        WarehouseSectionFileNamePK key = new WarehouseSectionFileNamePK();
        key.setApplicationId(warehouseSection.getApplicationId());
        key.setDBLevel(warehouseSection.getDBLevel());
        key.setAction(warehouseSection.getAction());
        key.setSection(warehouseSection.getSection());
        // The key is the section's full key plus the typed file name.
        key.setFileName(getInputComponent("fileName").getValue());

        try {
            // Any exception from the lookup leaves the result null, so it counts as no duplicate.
            warehouseSectionFileName = WarehouseSectionFileNameManagerFactory.getInstance().findByPrimaryKey(key);
        }
        catch (Exception e) {
        }
        if (warehouseSectionFileName != null) {
            // Marks the file-name field invalid and aborts the create with the "duplicate_key"
            // message.
            getInputComponent("fileName").setInvalidTag();
            throw new UserErrorMessage("duplicate_key");
        }
    }

    @Override
    protected UIObject getScreenForCreate() throws Exception {
        UIObject screen = super.getScreenForCreate();
        cmp = getInputComponent("fileName");
        // Name and description are blanked on each create; appendData is not touched here.
        cmp.setValueAsString("");
        cmp.setMandatory(true);

        cmp = getInputComponent("fileDescription");
        cmp.setValueAsString("");
        return screen;
    }

    @Override
    protected UIObject getScreenForUpdate(Object object) throws Exception {
        UIObject screen = super.getScreenForUpdate(object);
        WarehouseSectionFileName warehouseSectionFileName = (WarehouseSectionFileName) object;

        cmp = getInputComponent("fileName");
        cmp.setValueAsString(warehouseSectionFileName.getFileName());

        cmp = getInputComponent("fileDescription");
        cmp.setValueAsString(warehouseSectionFileName.getFileDescription());

        // The cast requires the appendData component built by the base editor to be a CheckBox.
        CheckBox cb = (CheckBox)getInputComponent("appendData");
        cb.setValue(warehouseSectionFileName.getAppendData());
        return screen;
    }
}
