// Stand-in for the jsql persistence library: thrown when an optimistic update finds the row changed by someone else.
package nl.quarara.jsql.exception;

public class UpdateException extends JSQLException {
	private static final long serialVersionUID = 1L;

	/** businessObject: the object whose update failed. */
	public UpdateException(String message, Object businessObject) {
		super(message);
	}
}
