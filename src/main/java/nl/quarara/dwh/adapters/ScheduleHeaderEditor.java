/*
 * Provides the create, update and delete logic for schedule headers in the adapter's maintenance
 * panel. Creating asks only for a description, gives the new header the next free id, sets an
 * empty cron and state, and registers a Quartz job. The update screen adds tabs for two detail
 * panels, "D" and "F", and a scheduling tab where the header either follows a cron string or links
 * to another header; a checkbox listener switches which input is visible. getScreenForUpdate
 * creates the grid and both detail panels that getUpdatedObject and the listener use, so it must
 * run first.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.AS400;

import nl.quarara.dwh.db.ScheduleDetailManagerFactory;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.ScheduleHeaderDataBean;
import nl.quarara.dwh.db.ScheduleHeaderManager;
import nl.quarara.dwh.db.ScheduleHeaderManagerFactory;
import nl.quarara.dwh.db.VariableValueManagerFactory;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.layout.ESPGridLayoutConstraints;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CronSchedulePanel;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.quartz.QuartzHelper;

public class ScheduleHeaderEditor extends DefaultEditor
{
  private static final long serialVersionUID = 1L;

  private ScheduleHeaderManager manager;
  private CronSchedulePanel schedulePanel;
  /**
   * Both detail panels are created anew for each update screen and saved in getUpdatedObject.
   */
  private ScheduleDetailPanel scheduleDetailClearPanel;
  private ScheduleDetailPanel scheduleDetailFillPanel;
  private Field description;
  /**
   * Created in getScreenForUpdate; the listener marks it modified so the layout is redrawn after
   * visibility changes.
   */
  private ESPGridLayout grid;

  private CheckBox linkTo;
  private ScheduleHeaderReferenceField scheduleHeaderReffld;
  private LinkToListener linkToListener = new LinkToListener();
  private AS400 as400;

  public ScheduleHeaderEditor(ScheduleHeaderManager manager, AS400 as400) throws Exception
  {
    super(manager);

    this.manager = manager;
    this.as400 = as400;
    schedulePanel = new CronSchedulePanel();
    description = new Field("Label.description");
    description.setLength(50);

    linkTo = new CheckBox("Label.LinkTo");
    // Toggling the checkbox runs the listener, which swaps the cron panel and the reference field.
    linkTo.addOnChangeListener(linkToListener);
    linkTo.setOrientationCheckBFirst();

    // Reference field for choosing the header to link to, searchable by id and description and
    // shown without its own label.
    scheduleHeaderReffld = new ScheduleHeaderReferenceField("");
    scheduleHeaderReffld.setSearchFields(new String[] { "scheduleId", "description" });
    scheduleHeaderReffld.setSearchFieldLabels(new String[] { "Id", "Label.description" });
    scheduleHeaderReffld.setDiscardLabel(true);
  }

  public Object getCreatedObject(UIObject createScreen) throws Exception
  {
    StringBuffer sb = new StringBuffer();

    // Next id is the highest stored id plus one: a maximum of 7 gives 8, a null maximum gives 1,
    // and an empty result array keeps 0.
    sb.append("SELECT MAX( scheduleId ) FROM ScheduleHeader ");

    FreeQuery max = QueryFactory.createFreeQuery(ScheduleHeader.class, sb.toString());

    Object[][] maxRslt = max.getResultArray();

    int scheduleId = 0;
    if (maxRslt.length > 0)
    {
      if (maxRslt[0].length > 0)
      {
        scheduleId = (maxRslt[0][0] == null) ? 1 : ((Number) maxRslt[0][0]).intValue() + 1;
      }
    }

    ScheduleHeaderDataBean bean = new ScheduleHeaderDataBean();

    // Screen values are copied into the bean first; the id, description, cron and state set below
    // then override them.
    super.updateObject(bean, createScreen);

    bean.setScheduleId(scheduleId);
    bean.setDescription(description.getValue());
    bean.setCron("");
    bean.setState("");

    ScheduleHeader scheduleHeader = manager.create(bean);
    // The new header is registered with Quartz right after it is stored.
    QuartzHelper.addJob(scheduleHeader);

    return scheduleHeader;
  }

  protected UIObject getScreenForCreate() throws Exception
  {
    // The shared description field is emptied so a create screen does not show the last edited
    // value.
    description.setValue("");

    Panel panel = new Panel();

    panel.addUIObject(description);

    return panel;
  }

  protected UIObject getScreenForUpdate(Object object) throws Exception
  {
    ScheduleHeader scheduleHeader = (ScheduleHeader) object;

    description.setValue(scheduleHeader.getDescription());

    // The filter keeps a header from being offered as its own link target.
    scheduleHeaderReffld.setFilter("scheduleId<>" + scheduleHeader.getScheduleId());

    // The same panel class serves both tabs, chosen by the "D" and "F" arguments that match the
    // clear and fill tab labels.
    scheduleDetailClearPanel = new ScheduleDetailPanel(scheduleHeader, "D", as400);
    Tab tabSelectionClear = new Tab("Label.SelectionForClear");
    tabSelectionClear.add(scheduleDetailClearPanel);

    scheduleDetailFillPanel = new ScheduleDetailPanel(scheduleHeader, "F", as400);
    Tab tabSelectionFill = new Tab("Label.SelectionForFill");
    tabSelectionFill.add(scheduleDetailFillPanel);

    Tab tabSchedule = new Tab("Label.Scheduling");
    grid = new ESPGridLayout();
    grid.setColumnWidths(new short[] { 140, 140 });
    grid.add(linkTo, 0, 0, 1, 1, ESPGridLayoutConstraints.GRID_ANCHOR_CENTER, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
    grid.add(scheduleHeaderReffld, 0, 1, 1, 2, ESPGridLayoutConstraints.GRID_ANCHOR_CENTER, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);

    // Called after the grid exists, because the listener it triggers calls grid.setModified.
    setLinkTo(scheduleHeader.getCron());

    tabSchedule.addUIObject(grid);
    tabSchedule.add(schedulePanel);

    TabbedPanel tabbedPanel = new TabbedPanel();
    tabbedPanel.add(tabSelectionClear);
    tabbedPanel.add(tabSelectionFill);
    tabbedPanel.add(tabSchedule);
    tabbedPanel.setWidth(700);

    Panel panel = new Panel();

    panel.addUIObject(description);
    panel.addUIObject(tabbedPanel);

    return panel;
  }

  private void setLinkTo(String cron) throws Exception
  {
    // For a cron of "#@#LINKED_TO#@# 12" the text after the prefix is trimmed to "12" and header
    // 12 is selected in the reference field.
    boolean linked = cron.startsWith("#@#LINKED_TO#@#");
    linkTo.setValue(linked);
    // The listener is run by hand with null arguments to apply visibility for the loaded value.
    linkToListener.event(null, null);
    if (linked)
    {
      try
      {
        ScheduleHeaderManager manager = ScheduleHeaderManagerFactory.getInstance();
        ScheduleHeader scheduleHeader = manager.findByPrimaryKey(Integer.parseInt(cron.substring("#@#LINKED_TO#@#".length()).trim()));
        scheduleHeaderReffld.setSelectedObject(scheduleHeader);
      }
      catch (Exception e)
      {
        scheduleHeaderReffld.setValue("");
        scheduleHeaderReffld.setDescription("");
      }
      // A linked header has no cron of its own, so the cron panel is emptied.
      schedulePanel.setCronString("");
    }
    else
    {
      scheduleHeaderReffld.setValue("");
      scheduleHeaderReffld.setDescription("");
      schedulePanel.setCronString(cron);
    }
  }

  public boolean allowDelete(Object object) throws Exception
  {
    ScheduleHeader scheduleHeader = (ScheduleHeader) object;
    // Deletion is allowed only for state "" or "E"; any other state, such as "B", refuses it.
    if (!scheduleHeader.getState().equals("") && !scheduleHeader.getState().equals("E"))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  public boolean allowEdit(Object object) throws Exception
  {
    ScheduleHeader scheduleHeader = (ScheduleHeader) object;
    // Same rule as allowDelete: editing is refused unless the state is "" or "E".
    if (!scheduleHeader.getState().equals("") && !scheduleHeader.getState().equals("E"))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  public Object getUpdatedObject(UIObject updateScreen) throws Exception
  {
    ScheduleHeader scheduleHeader = (ScheduleHeader) super.getUpdatedObject(updateScreen);
    scheduleHeader.setDescription(description.getValue());
    // Linked headers store the prefix plus the referenced id, for example "#@#LINKED_TO#@#12";
    // otherwise the cron panel's string is stored.
    if (linkTo.getBoolean())
    {
      // A linked schedule has no Quartz job of its own: addJob below only removes its old one.
      scheduleHeader.setCron("#@#LINKED_TO#@#" + scheduleHeaderReffld.getValue());
    }
    else
    {
      scheduleHeader.setCron(schedulePanel.getCronString());
    }
    QuartzHelper.addJob(scheduleHeader);
    // The detail panels exist only after getScreenForUpdate, and they save their rows after the
    // header is updated.
    scheduleDetailClearPanel.update();
    scheduleDetailFillPanel.update();

    return scheduleHeader;
  }

  public void deleteObject(Object object) throws Exception
  {
    ScheduleHeader scheduleHeader = (ScheduleHeader) object;
    // Dependent detail rows and variable values are deleted by scheduleId, and the Quartz job is
    // removed, before the header record itself.
    ScheduleDetailManagerFactory.getInstance().generalDelete("scheduleId=" + scheduleHeader.getScheduleId());
    VariableValueManagerFactory.getInstance().generalDelete("scheduleId=" + scheduleHeader.getScheduleId());
    QuartzHelper.removeJob(scheduleHeader);
    super.deleteObject(object);
  }

  private class LinkToListener implements EventListener
  {
    private static final long serialVersionUID = 7313465118801893365L;

    public void event(UIObject object, String type) throws Exception
    {
      // Checked hides the cron panel and shows the reference field as mandatory; unchecked does
      // the reverse.
      boolean linked = linkTo.isChecked();
      schedulePanel.setHidden(linked);
      scheduleHeaderReffld.setHidden(!linked);
      scheduleHeaderReffld.setMandatory(linked);
      grid.setModified();
    }
  }
}
