// Stand-in for the jsql persistence library: thrown when no row was deleted for the key.
package nl.quarara.jsql.exception;

public class RemoveException extends JSQLException {
	private static final long serialVersionUID = 1L;

	public RemoveException(String message) {
		super(message);
	}
}
