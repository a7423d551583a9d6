/*
 * Access to variable definitions and their stored values per application. getOrCreate makes sure a
 * definition row exists for an application and variable id, creating a placeholder when the lookup
 * fails. The finders return all definitions for an application and the values stored for one
 * combination of schedule, application, warehouse library and data library.
 */
package nl.quarara.dwh.boadapters;

import java.util.Collection;

import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.VariableDefinitionDataBean;
import nl.quarara.dwh.db.VariableDefinitionManager;
import nl.quarara.dwh.db.VariableDefinitionManagerFactory;
import nl.quarara.dwh.db.VariableDefinitionPK;
import nl.quarara.dwh.db.VariableValue;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

public abstract class VariableBO extends BOAdapter
  {
  public static VariableDefinition getOrCreate(String applicationId, String variableId) throws Exception
    {
    VariableDefinition variable = null;

    VariableDefinitionManager manager = VariableDefinitionManagerFactory.getInstance();

    VariableDefinitionPK key = new VariableDefinitionPK();
    key.setApplicationId(applicationId);
    key.setVariableId(variableId);

    // Any exception from the lookup, not only a missing key, leads to creating a new definition.
    try
      {
      variable = manager.findByPrimaryKey(key);
      }
    catch (Exception e)
      {
      // The generated definition gets fixed placeholder settings; if create fails as well, that
      // exception propagates.
      VariableDefinitionDataBean bean = new VariableDefinitionDataBean();
      bean.setApplicationId(applicationId);
      bean.setVariableId(variableId);
      bean.setDescription("*Gegenereerd");
      bean.setType("A");
      bean.setLength(10);
      bean.setMandatory(false);
      bean.setDefaultValue("");
      bean.setTooltip("");

      // No transaction is begun or committed here, unlike the create methods in ApplicationBO and
      // WarehouseBO.
      variable = manager.create(bean);
      }

    return variable;
    }

  public static Collection<?> findAllDefinitions(String applicationId) throws Exception
    {
    String filter = "SELECT * FROM VariableDefinition WHERE applicationId = '"+ applicationId+"'";
    FreeQuery qry = QueryFactory.createFreeQuery(VariableDefinition.class, filter);
    return qry.getCollection();
    }

  /**
   * All four arguments must match; scheduleId is inserted unquoted as a number while the other
   * three are quoted strings.
   */
  public static Collection<?> findAllValues(int scheduleId, String applicationId, String dwhLib, String dtaLib) throws Exception
    {
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT * FROM VariableValue WHERE ");
    sb.append("scheduleId="+ scheduleId+ " AND ");
    sb.append("applicationId='"+ applicationId+ "' AND ");
    sb.append("warehouseLib='"+ dwhLib+ "' AND ");
    sb.append("datalib='"+ dtaLib+ "'");
    FreeQuery qry = QueryFactory.createFreeQuery(VariableValue.class, sb.toString());
    return qry.getCollection();
    }

  }
