/*
 * Lets a user view, edit and download the name/value pairs of one properties file chosen from a
 * combo box. The constructor builds the combo box and the action bars once. show builds a sortable
 * table from the selected file only when none exists yet. edit fills a form from the selected row,
 * and save writes the edited pair back into the table, saves the whole collection to the file and
 * returns to show. The table and the edited pair are shared state: changing the file drops the
 * table so the next show reloads it, and save relies on edit having set pair first.
 */
package nl.quarara.dwh.adapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.dwh.ui.TranslateTransformer;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.util.Transformer;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

public class PropertyAdapter extends Adapter
{
   private static final long serialVersionUID = -881327376301481405L;

   public static final String PAGE = PropertyAdapter.class.getName();

   private FloatBar      fbShow   = new FloatBar();
   private FloatBar      fbEdit   = new FloatBar();

   private Action[]      rowActions;
   private Action[]      headerActions;
   private CollectionTable                table    = null;

   private static final String[]          LABELS   =
   {
         "Label.Name", "Label.Value"
   };
   private static final short[]           SIZES    =
   {
         200, 500
   };
   private static final Transformer[]     TRANS    =
                                                   {
         new TranslateTransformer(), null
                                                   };

   // Edit vars
   private NameValuePair pair;
   private Field         name     = new Field("Label.Name");
   private Field         value    = new Field("Label.Value");
   private CheckBox      cbValue  = new CheckBox("Label.Value");
   private boolean       editAsCheckBox = false;

   private HeaderPanel     headerPanel = new HeaderPanel();

   /**
    * Base names of the selectable files; each option pairs the base name with the name plus
    * ".properties", so "jeeLog" goes with "jeeLog.properties".
    */
   private static final String [] FILES = {"sql_server","jeeLog"}; 
   private ComboBox files;
   /**
    * Masks password values in each created row; it is handed to TableHelper.createMenu when the
    * table is built.
    */
   protected TableRowMethod tableRowMethod = new FileRowMethod();

   public PropertyAdapter(DataObject dataObject) throws Exception
   {
      super(dataObject);
      showTaskBar(false);
      
      Option[] options = new Option[FILES.length];
      for(int i=0; i<FILES.length; i++)
      {
         options[i] = new Option(FILES[i], FILES[i]+".properties");
      }
      files = new ComboBox("PropertiesFile", options);
      files.setWidth("200");
      
      FileChangeAction fileChangeAction = new FileChangeAction();
      // Choosing another file runs FileChangeAction, which discards the table so it is rebuilt
      // from the new file.
      files.add(fileChangeAction);
      headerPanel.addUIObject(files);
      
      value.setLength(60);

      // Action object for download functionality
      Action download = new Action("Button.Download", this, "download");
      download.setIsDownloadAction(true);
      fbShow.addAction(download);

      // Show Actions
      Action save;
      Action cancel;
      Action edit = new Action("Button.Edit", this, "edit");
      rowActions = new Action[]
      {
            edit
      };
      headerActions = new Action[]
      {
         download
      };

      // Edit Actions
      save = new Action("Button.OK", this, "save");
      save.setDefault(true);
      cancel = new Action("Button.Cancel", this, "show");

      fbEdit.addAction(save);
      fbEdit.addAction(cancel);
   }
   
  

   public DataObject show(DataObject dataObject) throws Exception
   {
      clearScreen(true, false, true);
      dataObject.addUIObject(new Header("Title.Properties", "screen_name",null));
      dataObject.addUIObject(headerPanel);
      
      // The table is built once per selected file, so edits held in its collection are kept when
      // returning from edit or save.
      if(table == null )
      {
         createTable();
      }
      dataObject.addUIObject(table);
      dataObject.addUIObject(fbShow);
      return (dataObject);

   }



   private void createTable() throws Exception
   {
      // Rows are loaded from the file currently selected in the combo box and paged by
      // Constants.NUMBEROFTABLEROWS.
      table = new CollectionTable(NameValuePair.class, PropertiesHelper.getPropertyList(files.getSelectedOptionValue()), Constants.NUMBEROFTABLEROWS);
      table.setName(PAGE);
      table.setColumnNames(NameValuePair.NAMES);
      table.setColumnLabels(LABELS);
      table.setColumnSizes(SIZES);
      // Only the name column is translated for display; the value column is shown as stored.
      table.setDisplayTransformers(TRANS);
      table.orderByColumn("name");
      table.setSortable(true);
      TableHelper.createMenu(table, headerActions, rowActions, tableRowMethod);
      table.reload();
   }

   public DataObject edit(DataObject dataObject) throws Exception
   {
      // Keeps the selected row object so save updates that same object in the table.
      pair = (NameValuePair) TableHelper.getSelectedItem(dataObject);

      clearScreen(true, false, true);
      dataObject.addUIObject(new Header("Title.Properties", "screen_name",null));
      FieldGroup fg = new FieldGroup();
      name.setValue(LanguageHelper.getString("nl.quarara.dwh.ui", pair.getName()));
      name.setReadonly(true);
      fg.add(name);

      // The property "sql_01_transfer" is edited as a check box and all others as a field.
      // editAsCheckBox records which editor was shown, so save reads from that same editor.
      editAsCheckBox = pair.getName().equalsIgnoreCase("sql_01_transfer");
      if (editAsCheckBox)
      {
         cbValue.setValueAsString(pair.getValue());
         fg.add(cbValue);
      }
      else
      {
         value.setValue(pair.getValue());
         // Any name containing "password" in any case, for example "db_Password", gets a password
         // input so its value is hidden while typing.
         value.setType(pair.getName().toLowerCase().indexOf("password")>=0?"password":"text");
         fg.add(value);
      }
      dataObject.addUIObject(fg);
      dataObject.addUIObject(fbEdit);
      return dataObject;
   }

   public DataObject save(DataObject dataObject) throws Exception
   {
      // Depends on edit having run first, since both pair and the choice of editor are set there.
      pair.setValue(editAsCheckBox ? cbValue.getValue() : value.getValue());
      table.updateRow(pair);
      table.reloadPage();
      // The whole collection, not only the changed row, is written back to the selected file.
      List<?> list = (List<?>)table.getCollection();
      String fileName = files.getSelectedOptionValue();
      String message = PropertiesHelper.savePropertyList(list, fileName);
      // A non-null result from savePropertyList is shown as a message on the refreshed list
      // screen.
      if(message != null)
      {
         dataObject.addUIObject(new Message(message));
      }
      return show(dataObject);
   }

   public DataObject download(DataObject dataObject) throws Exception
   {
      List<?> list = (List<?>)table.getCollection();
      // The download holds the table's current collection, including edits already saved into it,
      // as plain text named after the selected file.
      BinaryObject bobj = new BinaryObject(PropertiesHelper.getBytes(list), "text/plain", dataObject);
      bobj.openSaveAsDialog(files.getSelectedOptionValue());
      return bobj;
   }
   
   public String getDescription()
   {
      return translate("Process.Properties");
   }

   /**
    * Get a short description of this process as a message key.
    * 
    * @return The message key of the short description
    */
   public String getShortDescription()
   {
      return "Process.Properties.short";
   }
   
   private class FileChangeAction extends Action
   {
      private static final long serialVersionUID = -5754487294837754394L;
      
      public boolean execute(DataObject dataObject) throws Exception
      {
         dataObject.clearScreen();
         // A null table makes show call createTable, which loads the list from the newly selected
         // file.
         table = null;
         show(dataObject);
         return true;
      }
      
   }
   
   private class FileRowMethod implements TableRowMethod, Serializable
   {
      private static final long serialVersionUID = 5587843220765380751L;

      public void postprocesCreatedRow(TableRow row, ContextAction[] actions) throws Exception
      {
         NameValuePair pair = (NameValuePair)row.getObject();
         if(pair.getName().toLowerCase().indexOf("password")>=0)
         {
            // Mask the value column of password properties
            ArrayList<?> array = row.getRowData();
            // Index 1 is the value column, matching the order of LABELS and SIZES.
            Field obj = (Field)array.get(1);
            obj.setValue("**********");
         }
      }
      
   }
}
