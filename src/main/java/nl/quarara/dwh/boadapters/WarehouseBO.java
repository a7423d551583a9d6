/*
 * Static business operations for Warehouse records keyed by application id and database level. It
 * offers lookups, the highest level of an application together with that level's description, and
 * create, update and delete. The write methods follow the same conventions as ApplicationBO:
 * [entity, error] from create, an error string or null from update and delete.
 */
package nl.quarara.dwh.boadapters;

import java.util.Collection;
import java.util.Map;

import nl.quarara.dwh.db.ApplicationDBLevelManagerFactory;
import nl.quarara.dwh.db.ApplicationDBLevelPK;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseDataBean;
import nl.quarara.dwh.db.WarehouseManager;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.db.WarehousePK;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;

public abstract class WarehouseBO extends BOAdapter
  {
  /**
   * Returns null when no warehouse has this application and level; other lookup exceptions
   * propagate.
   */
  public static Warehouse get(String applicationId, String dbLevel) throws Exception
   {
   Warehouse result = null;
   try
     {
     WarehousePK key = new WarehousePK();
     key.setApplicationId(applicationId);
     key.setDBLevel(dbLevel);
     result = WarehouseManagerFactory.getInstance().findByPrimaryKey(key);
      }
    catch (FinderException e)
      {
      // Invalid key, ignore request
      }

    return result;
    }

  public static Collection<?> get(String applicationId) throws Exception
    {
    ExecutableQuery query = QueryFactory.create(Warehouse.class);
    query.setCacheable(true);
    query.setFilter("applicationId='" + applicationId+"'");
    query.setOrdering("dBLevel");
    
    return WarehouseManagerFactory.getInstance().getCollection(query);
    }
     
  /**
   * Returns [level, description]; both stay empty when the application has no warehouse rows.
   */
  public static String[] getHighestDBLevelFor(String applicationId)
    throws Exception
    {
    String[] dbLevel = { "", ""};

    String qry =
      "SELECT MAX( dBLevel ) FROM Warehouse WHERE applicationId = '"
        + applicationId
        + "'";

    FreeQuery max  = QueryFactory.createFreeQuery(Warehouse.class, qry);

    Object[][] maxRslt = max.getResultArray();

    // An aggregate over no matching rows yields one row holding null, which is turned into an
    // empty level here.
    if (maxRslt.length > 0 && maxRslt[0].length > 0)
      {
      dbLevel[0] = (maxRslt[0][0] == null 
                    ? "" 
                    : (String)maxRslt[0][0]);

      // The description is fetched only when a level was found; an ApplicationDBLevel row must
      // exist for that level, otherwise the finder's exception propagates.
      if (dbLevel[0].length() > 0)
        {
        ApplicationDBLevelPK key =  new ApplicationDBLevelPK();
        key.setApplicationId(applicationId);
        key.setDBLevel(dbLevel[0]);
        
        dbLevel[1] = (ApplicationDBLevelManagerFactory.getInstance().findByPrimaryKey(key))
                      .getDescription();
        }

      }

    return dbLevel;
    }

  public static Collection<?> getWarehouses(Map<?,?> map) throws Exception
    {
    ExecutableQuery query = QueryFactory.create(Warehouse.class);
    query.setCacheable(true);
    
    addOrdering(query, map, "applicationId");

    return WarehouseManagerFactory.getInstance().getCollection(query);
    }

  /**
   * Only the description is set on the bean before create. Slot 0 holds the new warehouse and slot
   * 1 the investigate message; both are filled if the commit fails after creation.
   */
  public static Object[] create(String description) throws Exception
    {
    Object[] result = new Object[2];

    WarehouseManager manager = WarehouseManagerFactory.getInstance();
    WarehouseDataBean bean = new WarehouseDataBean();
    bean.setDescription(description);

    boolean alreadyActive = beginTransaction();

    DBTransaction dbTransaction = DBPersistenceManager.getCurrentTransaction();

    try
      {
      Warehouse warehouse = manager.create(bean);
      result[0] = warehouse;

      commitTransaction(alreadyActive);
      }
    catch (Exception e)
      {
      result[1] = investigate(e, dbTransaction);
      }

    return result;
    }

  /**
   * Returns null on success, otherwise the message produced by investigate.
   */
  public static String update(Warehouse warehouse, String description) throws Exception
    {
    boolean alreadyActive = beginTransaction();

    DBTransaction dbTransaction = DBPersistenceManager.getCurrentTransaction();

    try
      {
      warehouse.setDescription(description);
      commitTransaction(alreadyActive);
      return null;
      }
    catch (Exception e)
      {
      return investigate(e, dbTransaction);
      }
    }

  /**
   * Runs without beginning a transaction, and investigate receives null for the transaction.
   */
  public static String delete(Warehouse warehouse) throws Exception
    {
    try
      {
      warehouse.delete();
      return null;
      }
    catch (Exception e)
      {
      return investigate(e, null);
      }
    }
 
  }
