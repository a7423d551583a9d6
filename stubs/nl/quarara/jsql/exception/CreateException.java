// Stand-in for the jsql persistence library: thrown when a business object could not be stored.
package nl.quarara.jsql.exception;

public class CreateException extends JSQLException {
	private static final long serialVersionUID = 1L;

	public CreateException(String message) {
		super(message);
	}
}
