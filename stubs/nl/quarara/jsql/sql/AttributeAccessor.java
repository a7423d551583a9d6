// Stand-in for the jsql persistence library: the attribute accessor the business object classes keep
// in a static field. No member of it is used.
package nl.quarara.jsql.sql;

public class AttributeAccessor {
}
