/*
 * Runs IBM i library operations through the Toolbox: checking and creating a library, reading its
 * text, looking up an application's database level for a data library, and rendering a plain-text
 * listing of the fields of each file. printLibrary builds every row from fixed-width columns that
 * format pads or cuts. The two attribute lookups swallow failures and return an empty string
 * instead of throwing.
 */
package nl.quarara.dwh;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.FieldDescription;
import com.ibm.as400.access.KeyedFile;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.ObjectList;
import com.ibm.as400.access.RecordFormat;
import com.ibm.as400.access.ZonedDecimalFieldDescription;

import java.util.ArrayList;
import java.util.Enumeration;

import nl.quarara.dwh.api.ApiHelper;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;

public abstract class LibraryHelper {
    public static boolean exists(AS400 as400, String  library) throws Exception {
        // A library is an object of type LIB in QSYS, so this asks whether that object exists.
        return (new ObjectDescription(as400, "QSYS", library, "LIB")).exists();
    }


    //Maak library
    public static void createLibrary(AS400 as400, String library, String description, String type) throws Exception {
        StringBuffer sb = new StringBuffer();
        // Type "P" gives a *PROD library and any other value gives *TEST. The type must not be
        // null. The library name is trimmed; quotes in the description are doubled so it stays
        // one quoted text. A failing command throws its first message.
        sb.append("CRTLIB LIB(").append(library.trim()).append(") TYPE(")
          .append((type.equals("P")) ? "*PROD" : "*TEST").append(") TEXT('").append(String.valueOf(description).replace("'", "''")).append("') AUT(*ALL)");
        CommandCall cmd = new CommandCall(as400);
        if (!cmd.run(sb.toString())) {
            throw new Exception(cmd.getMessageList()[0].getText());
        }
    }
    
    
    public static String getLibraryDescription(String library, AS400 as400) throws Exception {
    	try {
    		// Reads attribute 203 of the library object; any failure, such as a missing library,
    		// gives an empty string.
    		return (String)(new ObjectDescription(as400, "QSYS", library, "LIB")).getValue(203);
    	} catch (Exception e) {
    		return "";
    	}
    }
    
    
    public static String getDataLibDBLevel(String applicationId, String dtaLib, AS400 as400, boolean doFormat) throws Exception {
    	try {
        	// Only the first element of the returned array is used. When doFormat is true, the raw
        	// level passes through the transformer first; a failure in either step returns an
        	// empty string.
        	String dbLevel = new ApiHelper(as400).getDBLevel(applicationId, dtaLib)[0];
        	if (doFormat) {
        		dbLevel = (String)(new ApplicationDBLevelTransformer().transform(dbLevel));
        	}
        	return dbLevel;
    	} catch (Exception e) {
    		return "";
    	}
    }


    public static byte[] printLibrary(String library, AS400 as400) throws Exception {
        StringBuffer sb = new StringBuffer();
        // Output starts with the library name and three line breaks, followed by one block per
        // *FILE object in the library.
        sb.append("Bibliotheek: "+library).append("\n\n\n");
        ObjectList files = new ObjectList(as400, library, "*ALL", "*FILE");
        ObjectDescription objectDescription = null;
        RecordFormat recordFormat = null;
        Enumeration<?> fileEnum = files.getObjects();
        while (fileEnum.hasMoreElements()) {
            objectDescription = (ObjectDescription)fileEnum.nextElement();
            sb.append("Bestandsnaam: ");
            sb.append(objectDescription.getName()).append("\n\n");
            sb.append(format("Rubriek", 12));
            sb.append(format("Key", 4));
            sb.append(format("Omschrijving", 32));
            sb.append(format("Type", 15));
            sb.append(format("Lengte", 10));
            sb.append("\n");
            // Each file is opened as a keyed file only to read its record format;
            // setRecordFormat() with no argument loads the format from the system.
            KeyedFile as400File = new KeyedFile(as400, objectDescription.getPath());
            as400File.setRecordFormat();
            recordFormat = as400File.getRecordFormat();
            // The key names are copied into a list so that each field's key position can be looked
            // up below.
            String[] keyFieldDefinitions = recordFormat.getKeyFieldNames();
            ArrayList<String> keyFieldNames = new ArrayList<String>();
            for (int i=0; i<keyFieldDefinitions.length; i++) {
                keyFieldNames.add(keyFieldDefinitions[i]);
            }
            FieldDescription[] fieldDescriptions = recordFormat.getFieldDescriptions();
            for (int i=0; i<fieldDescriptions.length; i++) {
                FieldDescription fieldDescription = fieldDescriptions[i];
                String javaType =  fieldDescription.getDataType().getJavaType().getName();
                sb.append(format(fieldDescription.getFieldName(), 12));
                // The key column shows the 1-based position in the key, e.g. the second key field
                // prints "2"; fields that are not keys print blank.
                sb.append(format((keyFieldNames.contains(fieldDescription.getFieldName())) ? "" +(keyFieldNames.indexOf(fieldDescription.getFieldName()) + 1) : "", 4));
                sb.append(format(fieldDescription.getTEXT(), 32));
                // Only the simple class name is shown, e.g. java.math.BigDecimal becomes
                // BigDecimal.
                sb.append(format(javaType.substring(javaType.lastIndexOf(".") + 1), 15));
                StringBuffer length = new StringBuffer(""+fieldDescription.getLength());
                // Zoned decimal fields add their decimal positions, e.g. length 7 with 2 decimals
                // prints "7,2".
                if (fieldDescription.getDataType().getInstanceType() == AS400DataType.TYPE_ZONED) {
                    length.append(',').append(((ZonedDecimalFieldDescription)fieldDescription).getDecimalPositions());
                }
                sb.append(format(""+ length, 10));
                sb.append("\n");
            }
            sb.append("\n\n\n\n");
        }
        // The bytes use the platform default charset.
        return sb.toString().getBytes();
    }


    /**
     * Pads with spaces or cuts to exactly length characters, e.g. format("Key", 4) gives "Key "
     * and format("Omschrijving", 4) gives "Omsc"; a null str throws NullPointerException.
     */
    public static String format(String str, int length)	{
        if (str.length() >= length)
            return str.substring(0, length);
        StringBuffer sb = new StringBuffer(str);
        while (sb.length() < length)
            sb.append(' ');
        return sb.toString();
    }
}
