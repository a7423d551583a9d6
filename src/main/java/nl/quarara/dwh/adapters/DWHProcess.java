/*
 * Abstract base for warehouse processes that marks every instance as a singleton process.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

public abstract class DWHProcess extends ESPProcess {
	private static final long serialVersionUID = 1;

	public DWHProcess(DataObject dataObject) throws Exception {
		super(dataObject);
		setSingleton(true);
	}
}
