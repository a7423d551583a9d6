/*
 * Static business operations for Application records on top of the jsql persistence layer and
 * helpers inherited from BOAdapter. Lookups return null rather than throwing on an unknown key.
 * create returns [entity, error] and update and delete return an error string or null, so callers
 * inspect the result instead of catching. Writes that change data bracket the change with
 * beginTransaction and commitTransaction and pass failures to investigate.
 */
package nl.quarara.dwh.boadapters;

import java.util.Collection;
import java.util.Map;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDBLevel;
import nl.quarara.dwh.db.ApplicationDataBean;
import nl.quarara.dwh.db.ApplicationManager;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;

public abstract class ApplicationBO extends BOAdapter
  {
  /**
   * Only FinderException from an unknown id is swallowed, so null means no such application; any
   * other exception still reaches the caller.
   */
  public static Application get(String id) throws Exception
    {
    Application result = null;

    try
      {
      result = ApplicationManagerFactory.getInstance().findByPrimaryKey(id);
      }
    catch (FinderException e)
      {
      // Invalid key, ignore request
      }

    return result;
    }

  public static Collection getApplications(Map map) throws Exception
    {
    ExecutableQuery query = QueryFactory.create(Application.class);
    query.setCacheable(true);
    
    addOrdering(query, map, "id");

    return ApplicationManagerFactory.getInstance().getCollection(query);
    }

  public static Object[] create(String id, String description) throws Exception
    {
    // Slot 0 receives the created application and slot 1 the investigate message; if create
    // succeeds but the commit fails, both are filled, so check slot 1.
    Object[] result = new Object[2];

    ApplicationManager manager = ApplicationManagerFactory.getInstance();
    ApplicationDataBean bean = new ApplicationDataBean();
    bean.setId(id);
    bean.setDescription(description);

    // The flag from beginTransaction is handed unchanged to commitTransaction so each begin is
    // matched by its commit.
    boolean alreadyActive = beginTransaction();

    // Captured before the try so investigate gets the transaction that was open when the failure
    // happened.
    DBTransaction dbTransaction = DBPersistenceManager.getCurrentTransaction();

    try
      {
      Application application = manager.create(bean);
      result[0] = application;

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
  public static String update(Application application, String description) throws Exception
    {
    boolean alreadyActive = beginTransaction();

    DBTransaction dbTransaction = DBPersistenceManager.getCurrentTransaction();

    try
      {
      application.setDescription(description);
      commitTransaction(alreadyActive);
      return null;
      }
    catch (Exception e)
      {
      return investigate(e, dbTransaction);
      }
    }

  /**
   * Unlike create and update, no transaction is begun here, and investigate receives null instead
   * of a transaction.
   */
  public static String delete(Application application) throws Exception
    {
    try
      {
      application.delete();
      return null;
      }
    catch (Exception e)
      {
      return investigate(e, null);
      }
    }
    
  public static boolean hasDBLevels(Application application) throws Exception
    {
    // Loads every matching ApplicationDBLevel row and reports true if there is at least one.
    String filter = "SELECT * FROM ApplicationDBLevel WHERE applicationId = '"+ application.getId() +"'";
    FreeQuery qry = QueryFactory.createFreeQuery(ApplicationDBLevel.class, filter);
    if (qry.getCollection().size() > 0)
      return true;
    return false;
    }
  }
