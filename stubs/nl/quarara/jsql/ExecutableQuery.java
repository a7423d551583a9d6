// Stand-in for the jsql persistence library: a query that knows its class and can run by itself.
package nl.quarara.jsql;

public interface ExecutableQuery<T> extends Query, nl.quarara.vegas.ExecutableQuery<T> {
}
