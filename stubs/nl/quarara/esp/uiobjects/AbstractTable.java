// Stand-in for the esp UI framework: what screens ask of any data table (selection and refresh).
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;

public abstract class AbstractTable extends UIObject {
	private static final long serialVersionUID = 1L;

	/** The objects of the selected rows, in row order. */
	public abstract ArrayList<Object> getSelectedObjects() throws Exception;

	/** Clears the selection. */
	public abstract void unSelect();

	/** Clears the selection (the same as unSelect). */
	public abstract void undoSelections();

	/** Builds the rows of the current page again from their objects. */
	public abstract void reloadPage() throws Exception;

	/** Builds the row of this object again. */
	public abstract void updateRow(Object object) throws Exception;
}
