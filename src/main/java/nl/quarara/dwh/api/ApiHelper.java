/*
 * Reads an application's database level from an IBM i system for a given data library. For most
 * recognised application ids it reads a character data area in that library over the AS400
 * connection held by the object. For TCN and FAC it instead queries a version table in the library
 * through the jsql query layer and keeps only the digits. Both paths fill the same two-element
 * result.
 */
package nl.quarara.dwh.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CharacterDataArea;
import com.ibm.as400.access.ObjectDescription;

import java.io.Serializable;

import nl.quarara.dwh.db.Application;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

public class ApiHelper implements Serializable
  {
  private static final long serialVersionUID = -213127811842432484L;
  private AS400 as400;
  
  public ApiHelper(AS400 as400) throws Exception
    {
    this.as400 = as400;     
    }
  
  /**
   * Returns [level, error]: slot 0 starts empty and slot 1 stays null unless the library lacks the
   * expected object or row; an id matching no branch reads nothing and returns ["", null].
   */
  public String[] getDBLevel(String applicationId, String library) throws Exception
    {
    String result[] = new String[2];
    result[0] = "";
    String objectName = null;

    if(applicationId.equals("EMS"))objectName = "EMSVERSLEV";
    else if(applicationId.equals("FIS"))objectName = "FAGVERSLEV";
    else if(applicationId.equals("FMS"))objectName = "FMSPTF";
    else if(applicationId.equals("PRS"))objectName = "BRADTA";
    
    else if(applicationId.equals("TCN") || applicationId.equals("FAC"))
      {
      FreeQuery qry = QueryFactory.createFreeQuery(Application.class,"SELECT VERSION_NUMBER FROM " + library + ".JSQLVRSN WHERE VERSION_TYPE = 'APPLICATION_VERSION'");
      Object[][] rows = qry.getResultArray();
      // Only the first column of the first row is used; no rows or a null value counts as an
      // invalid data library.
      if(rows.length > 0 && rows[0].length > 0 && rows[0][0] != null)
        {
        result[0] = (String)rows[0][0];
        StringBuffer sb = new StringBuffer();
        char[] c = result[0].toCharArray();
        // Keeps digits only, so a version such as "2.10.3" becomes "2103".
        for(int i=0; i<c.length; i++)
          {
          if(c[i] >= '0' && c[i] <= '9')sb.append(c[i]);
          }
        result[0] = sb.toString();
        }
      else
        {
        result[1] = LanguageHelper.getString("invalid_datalib");
        }
      }
    
    // objectName is set only by the data-area branches, so the TCN/FAC path never reaches this
    // block.
    if(objectName != null)
      {
      ObjectDescription objDesc = new ObjectDescription(this.as400, library, objectName, "DTAARA");
      if (objDesc.exists())
        {
        CharacterDataArea dataArea = new CharacterDataArea(this.as400, objDesc.getPath());
        String data = dataArea.read();
        if(applicationId.equals("PRS"))
          {
          // For PRS the level is the ten characters at positions 10 to 19; a data area shorter
          // than 20 characters throws StringIndexOutOfBoundsException.
          result[0] = data.substring(10,20);
          }
        else
          {
          result[0] = data;
          }
        }
      else
        {
        result[1] = LanguageHelper.getString("invalid_datalib");
        }
      }
    
    return result;
    }  
  }
