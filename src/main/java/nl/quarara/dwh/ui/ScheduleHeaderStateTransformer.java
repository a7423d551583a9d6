/*
 * Turns a schedule header state code string into its display value through
 * ScheduleHeaderStateEnum.getValue.
 */
package nl.quarara.dwh.ui;

import nl.quarara.dwh.ScheduleHeaderStateEnum;
import nl.quarara.esp.util.Transformer;

public class ScheduleHeaderStateTransformer implements Transformer {

	private static final long serialVersionUID = 2627025778025473856L;

	public Object transform(Object object) {
		return ScheduleHeaderStateEnum.getValue((String) object);
	}
}
