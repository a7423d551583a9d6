package nl.quarara.dwh.boadapters;

import java.util.Map;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;

/**
 * Shared helpers of the BO adapters: transactions on the dwh database, error text and ordering.
 */
public abstract class BOAdapter
  {
  /**
   * Begins a transaction unless one is active already; the result tells which, for
   * commitTransaction.
   */
  public static boolean beginTransaction() throws Exception
    {
    DBTransaction dbTransaction = DBPersistenceManager.getCurrentTransaction();
    if (dbTransaction != null && dbTransaction.isActive())
      {
      return true;
      }
    DBPersistenceManager.beginTransaction(DBData.getDefaultDBData("dwh"));
    return false;
    }

  /**
   * Commits the current transaction, unless it was already active before beginTransaction.
   */
  public static void commitTransaction(boolean alreadyActive) throws Exception
    {
    DBTransaction dbTransaction = DBPersistenceManager.getCurrentTransaction();
    if (!alreadyActive && dbTransaction != null)
      {
      dbTransaction.commit();
      }
    }

  /**
   * Rolls back the given transaction (when there is one and it is still active), logs the
   * exception and returns its message for the user.
   */
  public static String investigate(Exception e, DBTransaction dbTransaction)
    {
    Log.error(e);
    if (dbTransaction != null && dbTransaction.isActive())
      {
      try
        {
        dbTransaction.rollback();
        }
      catch (Exception e2)
        {
        Log.error(e2);
        }
      }
    return e.getMessage() == null ? e.toString() : e.getMessage();
    }

  /**
   * Orders the query by defaultOrdering; every caller passes a null map.
   */
  public static void addOrdering(ExecutableQuery query, Map map, String defaultOrdering)
    {
    query.setOrdering(defaultOrdering);
    }
  }
