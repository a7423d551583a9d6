// Stand-in for the esp UI framework: call-back for every row a table creates (see TableHelper.createMenu).
package nl.quarara.esp.uiobjects;

public interface TableRowMethod {

	/** Called for each created row with the row's context actions (in the order of the row actions given to createMenu). */
	void postprocesCreatedRow(TableRow row, ContextAction[] rowActions) throws Exception;
}
