/*
 * Shows and deletes messages in the queue named after the signed-in user on the host system. show
 * builds a one-column table from that queue on first use. That build also stores the MessageQueue
 * object that deleteAll and delete later act on, so show must run before any delete. Deleting a
 * selection goes through confirmDelete, which saves the selected messages and lists them for
 * confirmation; delete then removes them by key. Deleting everything goes through a dialog whose
 * answer reaches deleteAll. Both paths end in refresh, which discards the table so the next show
 * rereads the queue.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.access.QueuedMessage;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Dialog;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.util.AS400Enhanced;

/**
 * Adapter voor het weergeven van de berichten in de eigen gebruiker messagequeue.
 */
public class MessageQueueAdapter extends Adapter {
    private static final long serialVersionUID = -686266524396636472L;
    public static final String PAGE = MessageQueueAdapter.class.getName();
    /**
     * Matches the name of the show method.
     */
    public static final String SHOW = "show";
    // FloatBars voor beide schermen.
    private FloatBar fbShow = new FloatBar();
    private FloatBar fbDelete = new FloatBar();
    // RowActions en HeaderActions van de message queue tabel.
    private Action[] rowActions;
    private Action[] headerActions;
    // De message queue tabel
    private CollectionTable table = null;
    // Oproepbare zoekfunctie voor de tabel.
    private CommonTable.SearchPanel searchPanel;
    // In 'NAMES' staan de namen van de objecten van de vulling van de tabel. Kolomkoppen (voor de presentatie) in LABELS. De SIZES staan
    // voor de breedte van de kolomen.
    private static final String[] NAMES = {"text"};
    /**
     * NAMES, LABELS and SIZES are read per column index, so the three arrays must keep the same
     * length.
     */
    private static final String[] LABELS = {"Label.Message"};
    private static final short[] SIZES = {600};
    // De message queue die uitgelezen wordt
    private MessageQueue messageQueue;
    // De messages die verwijderd moeten/worden
    private Object[] messages;
    // De dialoog die bevestiging om het verwijderen vraagt.
    private Dialog confirm;

    /**
     * LoginHelper from the session; it supplies the host connection and the user name used in the
     * queue path.
     */
    private LoginHelper loginHelper;

    public MessageQueueAdapter(DataObject dataObject) throws Exception {
        super(dataObject);
        // Each action object is created once, so the same confirmDelete, deleteAll and finish
        // actions appear both in the float bars and in the table menu.
        loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
        // Knoppen die op het scherm komen
        Action refresh = new Action("Button.Refresh", this, "refresh");
        Action confirmDelete = new Action("Button.Delete", this, "confirmDelete");
        Action deleteAll = new Action("Button.DeleteAll", this, "confirmDeleteAll");
        // In 'show' worden ze acties in de floatbar ...
        fbShow.addAction(refresh);
        fbShow.addAction(confirmDelete);
        fbShow.addAction(deleteAll);
        Action finish = new Action("Button.Exit", this, "finish");
        fbShow.addAction(finish);
        // Een aantal ervan is bestemd voor boven de tabel ...
        rowActions = new Action[] {confirmDelete};
        headerActions = new Action[] {refresh, deleteAll};
        // Voor het scherm waarop verwijderd wordt, is onze taak bijna klaar.
        fbDelete.addAction(new Action("Button.OK", this, "delete"));
        Action back = new Action("Button.Back", this, "show");
        fbDelete.addAction(back);
        fbDelete.addAction(finish);
    }

    public DataObject show(DataObject dataObject) throws Exception {
        clearScreen(true, false, true);
        dataObject.addUIObject(new Header("Title.MessageQueue", "screen_name"));
        // Indien de tabel niet gevuld was, wordt deze nu gevuld.
        if (table == null) {
            createTable();
        }
        // Anders zuiveren we nu de selecties.
        else {
            table.undoSelections();
        }
        dataObject.addUIObject(searchPanel);
        dataObject.addUIObject(table);
        dataObject.addUIObject(fbShow);
        return dataObject;
    }

    @SuppressWarnings("unchecked")
    private void createTable() throws Exception {
        @SuppressWarnings("rawtypes")
        Class clazz = QueuedMessage.class;

        // Building the table reads the queue now; later changes on the host appear only after
        // refresh.
        table = new CollectionTable(clazz, getMessages(loginHelper), Constants.NUMBEROFTABLEROWS);
        table.setName(PAGE);
        table.setIgnoreContext(Boolean.TRUE);
        table.setColumnNames(NAMES);
        table.setColumnLabels(LABELS);
        table.orderByColumn(NAMES[0]);
        table.setColumnSizes(SIZES);
        table.setDescending(true);
        table.setSortable(true);
        // Multiple selection lets confirmDelete take several messages at once; the rows are listed
        // by message text, descending.
        table.setMultipleSelectable();
        TableHelper.createMenu(table, headerActions, rowActions);
        table.setRowAction(null);

        searchPanel = table.createSearch(NAMES, LABELS);
        searchPanel.setCSSClass("headerpanel");
        table.reload();
    }

    @SuppressWarnings("unchecked")
    private List<?> getMessages(LoginHelper loginHelper) throws Exception {
        List<QueuedMessage> result = new ArrayList<>();
        AS400Enhanced as400 = loginHelper.getAs400();
        // The queue is the MSGQ object named after the user in library QUSRSYS. It is kept in a
        // field so deleteAll and delete act on the same queue the table was read from.
        messageQueue = new MessageQueue(as400, "/QSYS.LIB/QUSRSYS.LIB/" + loginHelper.getUser() + ".MSGQ");
        // De messages populeren
        Enumeration<?> queuedMessages = messageQueue.getMessages();
        while (queuedMessages.hasMoreElements()) {
            QueuedMessage queuedMessage = (QueuedMessage) queuedMessages.nextElement();
            result.add(queuedMessage);
        }
        return result;
    }

    /**
     * Setting table to null makes show rebuild it, which rereads the queue and recreates the
     * search panel.
     */
    public DataObject refresh(DataObject dataObject) throws Exception {
        table = null;
        return show(dataObject);
    }

    public DataObject confirmDeleteAll(DataObject dataObject) throws Exception {
        // The dialog's action targets this page's deleteAll method; it is kept in a field so
        // deleteAll can remove it from the screen.
        confirm = new Dialog(new Message("remove_all?", "confirm"), new Action("").setAdapter(PAGE).setMethod("deleteAll"));
        dataObject.addUIObject(confirm);
        return dataObject;
    }

    public DataObject deleteAll(DataObject dataObject) throws Exception {
        dataObject.getScreen().removeUIObject(confirm, false);
        // Only the answer true removes messages: remove without a key clears every message in the
        // queue. Any other answer leaves the queue and the screen as they were once the dialog is
        // gone.
        if ("true".equals(dataObject.getDialogAnswer())) {
            messageQueue.remove();
            return refresh(dataObject);
        } else {
            return dataObject;
        }
    }

    public DataObject confirmDelete(DataObject dataObject) throws Exception {
        // The selection is kept in messages, so delete acts on exactly what was confirmed even
        // though the main table is not shown meanwhile.
        messages = TableHelper.getSelectedItems(table, dataObject);
        clearScreen(true, false, true);
        dataObject.addUIObject(new Header("Title.DeleteMessages", "screen_name"));
        dataObject.addUIObject(createConfirmationTable());
        dataObject.addUIObject(fbDelete);
        return dataObject;
    }

    @SuppressWarnings("unchecked")
    private CollectionTable createConfirmationTable() throws Exception {
        @SuppressWarnings("rawtypes")
        Class clazz = QueuedMessage.class;
        // The confirmation table copies the selection into a list and uses the same column setup,
        // but has no multiple selection, search panel or menu.
        ArrayList<Object> list = new ArrayList<>(messages.length);
        for (int i = 0; i < messages.length; i++) {
            list.add(messages[i]);
        }
        CollectionTable table = new CollectionTable(clazz, list, Constants.NUMBEROFTABLEROWS);
        table.setName(PAGE);
        table.setIgnoreContext(Boolean.TRUE);
        table.setColumnNames(NAMES);
        table.setColumnLabels(LABELS);
        table.orderByColumn(NAMES[0]);
        table.setColumnSizes(SIZES);
        table.setSortable(true);
        table.reload();
        return table;
    }

    public DataObject delete(DataObject dataObject) throws Exception {
        // Removes each confirmed message by its key from the queue opened in getMessages; an empty
        // selection removes nothing and just refreshes.
        for (int i = 0; i < messages.length; i++) {
            QueuedMessage queuedMessage = (QueuedMessage) messages[i];
            messageQueue.remove(queuedMessage.getKey());
        }
        return refresh(dataObject);
    }

    public String getDescription() {
        return translate("Process.MessageQueue");
    }

    public String getShortDescription() {
        return "Process.MessageQueue.short";
    }
}
