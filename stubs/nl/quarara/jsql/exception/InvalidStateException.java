// Stand-in for the jsql persistence library: thrown when a deleted business object is used.
package nl.quarara.jsql.exception;

public class InvalidStateException extends JSQLException {
	private static final long serialVersionUID = 1L;

	public InvalidStateException(String message) {
		super(message);
	}

	public InvalidStateException(int code, String message) {
		super(code, message);
	}
}
