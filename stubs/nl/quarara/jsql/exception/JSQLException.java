// Stand-in for the jsql persistence library: the base of its exceptions (an SQLException, as the callers test).
package nl.quarara.jsql.exception;

import java.sql.SQLException;

public class JSQLException extends SQLException {
	private static final long serialVersionUID = 1L;

	public JSQLException(String message) {
		super(message);
	}

	public JSQLException(int code, String message) {
		super(message, null, code);
	}
}
