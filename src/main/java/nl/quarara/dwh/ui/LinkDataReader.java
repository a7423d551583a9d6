/*
 * Reads Link objects for display and adds two computed columns. A field name starting with
 * datalib_description yields the description of the link's data library, and one starting with
 * datalib_db_level yields its database level. Both values are looked up on the AS400 of the
 * LoginHelper passed in, and all other fields fall through to CommonObjectDataReader.
 */
package nl.quarara.dwh.ui;

import com.ibm.as400.access.AS400;

import nl.quarara.dwh.LibraryHelper;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.Link;
import nl.quarara.esp.util.CommonObjectDataReader;

public class LinkDataReader extends CommonObjectDataReader {

	private static final long serialVersionUID = -8601983238643349998L;

	public static final String DATALIB_DESCRIPTION = "datalib_description";
	public static final String DATALIB_DBLEVEL = "datalib_db_level";

	private AS400 as400;

	public LinkDataReader(LoginHelper loginHelper) throws Exception {
		super(Link.class);
		this.as400 = loginHelper.getAs400();
	}

	@Override
	public Class<?> getType(String field) throws Exception {
		// Matching is by prefix, so names such as datalib_description_2 are also served here, and
		// their type is String.
		if (field.startsWith(DATALIB_DESCRIPTION)) {
			return String.class;
		} else if (field.startsWith(DATALIB_DBLEVEL)) {
			return String.class;
		} else {
			return super.getType(field);
		}
	}

	@Override
	public Object getValue(Object object, String field) throws Exception {
		Link link = (Link) object;
		if (field.startsWith(DATALIB_DESCRIPTION)) {
			return LibraryHelper.getLibraryDescription(link.getDatalib(), as400);
		} else if (field.startsWith(DATALIB_DBLEVEL)) {
			return LibraryHelper.getDataLibDBLevel(link.getApplicationId(), link.getDatalib(), as400, true);
		} else {
			return super.getValue(object, field);
		}
	}

}
