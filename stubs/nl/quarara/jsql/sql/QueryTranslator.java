// Stand-in for the jsql persistence library: turns query text in object terms into SQL.
package nl.quarara.jsql.sql;

/**
 * Works on whole identifiers outside quoted text: an attribute name becomes its column, the
 * business object's class name (not after a dot) becomes the schema-qualified table,
 * "ascending"/"descending" become ASC/DESC and "==" becomes "=". Anything else (column names,
 * SQL words, other tables) is left as it is.
 */
public class QueryTranslator {

	public static String translateObjectQuery(String query, PersistenceMetaData pmd, ConnectionProvider provider) throws Exception {
		StringBuilder sb = new StringBuilder(query.length() + 16);
		int i = 0;
		int n = query.length();
		while (i < n) {
			char c = query.charAt(i);
			if (c == '\'' || c == '"') {
				int end = i + 1;
				while (end < n) {
					if (query.charAt(end) == c) {
						if (end + 1 < n && query.charAt(end + 1) == c) {
							end += 2;
							continue;
						}
						break;
					}
					end++;
				}
				end = Math.min(end + 1, n);
				sb.append(query, i, end);
				i = end;
			} else if (Character.isLetter(c) || c == '_') {
				int end = i + 1;
				while (end < n && (Character.isLetterOrDigit(query.charAt(end)) || "_$#@".indexOf(query.charAt(end)) >= 0)) {
					end++;
				}
				String word = query.substring(i, end);
				boolean qualified = sb.length() > 0 && sb.charAt(sb.length() - 1) == '.';
				PersistenceMetaData.Field field = pmd.getField(word);
				if (field != null) {
					sb.append(field.column);
				} else if (!qualified && word.equals(pmd.getObjectName())) {
					sb.append(provider.getPrefix()).append(pmd.getTableName(provider));
				} else if (word.equalsIgnoreCase("descending")) {
					sb.append("DESC");
				} else if (word.equalsIgnoreCase("ascending")) {
					sb.append("ASC");
				} else {
					sb.append(word);
				}
				i = end;
			} else if (c == '=' && i + 1 < n && query.charAt(i + 1) == '=') {
				sb.append('=');
				i += 2;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
