/*
 * Stand-in for the maker's AS400Enhanced (nl.quarara.util): a signed-on Toolbox AS400 handle of
 * a stand-in system that can hand out its job log as CSV text.
 */
package nl.quarara.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;

public class AS400Enhanced extends AS400 {
	private static final long serialVersionUID = 1L;

	public AS400Enhanced(String system, String user, String password) {
		super(system, user, password);
	}

	/**
	 * Appends the messages of this connection's job log as CSV lines: message id;severity;text.
	 */
	public StringBuffer getJobMessages(StringBuffer sb) {
		sb.append("ID;Severity;Text").append("\r\n");
		for (AS400Message message : getJobLog()) {
			sb.append(message.getID()).append(';').append(message.getSeverity()).append(';')
					.append(message.getText().replace(';', ',')).append("\r\n");
		}
		return sb;
	}
}
