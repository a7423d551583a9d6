package nl.quarara.dwh.adapters;

import java.util.Comparator;

import nl.quarara.dwh.adapters.ScheduleDetailPanel.ScheduleDetailWrapper;

/**
 * Orders the selected schedule details by their sequence number for execution, lowest first.
 */
public class ScheduleDetailComparator implements Comparator<ScheduleDetailWrapper> {

	public int compare(ScheduleDetailWrapper wrapper1, ScheduleDetailWrapper wrapper2) {
		try {
			return Integer.compare(wrapper1.getSeqNrForExecution(), wrapper2.getSeqNrForExecution());
		} catch (Exception e) {
			// The getter declares Exception but only returns a field.
			throw new RuntimeException(e);
		}
	}
}
