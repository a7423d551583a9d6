/*
 * Read-only lookups for Link records: by composite key, by application id ordered by data library,
 * and the Application a link belongs to.
 */
package nl.quarara.dwh.boadapters;

import java.util.Collection;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.db.LinkPK;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;

public abstract class LinkBO extends BOAdapter
  {
  public static Object[] get(LinkPK key) throws Exception
    {
    // Returns [link, error]; when the key matches nothing slot 0 stays null and slot 1 holds
    // "key_not_found".
    Object[] result = new Object[2];

    try
      {
      result[0] = LinkManagerFactory.getInstance().findByPrimaryKey(key);
      }
    catch (FinderException e)
      {
      result[1] = "key_not_found";
      }
    
    return result;
    }

  public static Collection get(String applicationId) throws Exception
    {
    ExecutableQuery query = QueryFactory.create(Link.class);
    query.setCacheable(true);
    query.setFilter("applicationId='" + applicationId+"'");
    query.setOrdering("datalib");
    
    return LinkManagerFactory.getInstance().getCollection(query);
    }
    
  public static Application getLinkApplication(Link link) throws Exception
    {
    // Unlike ApplicationBO.get, a missing application is not caught here, so FinderException
    // reaches the caller.
    return ApplicationManagerFactory.getInstance().findByPrimaryKey(link.getApplicationId());
    }
   
  }
