/*
 * Manages warehouse sections and their file names for an application and database level. It lists
 * sections, gets or creates a section by its full key, deletes by application or by application
 * and level, and copies every section and file name from one level to another. The two tables are
 * kept in step: both delete methods and the copy handle sections first and then file names with
 * the same application and level filter.
 */
package nl.quarara.dwh.boadapters;

import java.util.Collection;
import java.util.Iterator;

import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.dwh.db.WarehouseSectionFileNameDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileNameManager;
import nl.quarara.dwh.db.WarehouseSectionFileNameManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionManager;
import nl.quarara.dwh.db.WarehouseSectionManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionPK;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

public abstract class WarehouseSectionBO extends BOAdapter
  {
  /**
   * Returns every section of the application at that level; the query has no ordering.
   */
  public static Collection<?> findAll(String applicationId, String dbLevel) throws Exception
    {
    String filter = "SELECT * FROM WarehouseSection WHERE "
                  + "applicationId" + " = '" + applicationId + "' AND "
                  + "dBLevel" + " = '" + dbLevel + "'";

    FreeQuery qry = QueryFactory.createFreeQuery(WarehouseSection.class, filter);

    return qry.getCollection();
   }

  /**
   * The key is application, level, action and section number. Any lookup exception leads to
   * creating a section with an empty description and command.
   */
  public static WarehouseSection getOrCreate(String applicationId, String dbLevel, String action, int section) throws Exception
    {
    WarehouseSection warehouseSection = null;

    WarehouseSectionManager manager = WarehouseSectionManagerFactory.getInstance();

    WarehouseSectionPK key = new WarehouseSectionPK();
    key.setApplicationId(applicationId);
    key.setDBLevel(dbLevel);
    key.setAction(action);
    key.setSection(section);

    try
      {
      warehouseSection = manager.findByPrimaryKey(key);
      }
    catch (Exception e)
      {
      WarehouseSectionDataBean bean = new WarehouseSectionDataBean();
      bean.setApplicationId(applicationId);
      bean.setDBLevel(dbLevel);
      bean.setAction(action);
      bean.setSection(section);
      bean.setSectionDescription("");
      bean.setCommand("");

      warehouseSection = manager.create(bean);
      }

    return warehouseSection;
    }

  /**
   * Removes sections and file names for every level of the application.
   */
  public static void deleteSections(String applicationId) throws Exception
    {
    WarehouseSectionManagerFactory.getInstance().generalDelete("applicationId='" + applicationId + "'");
    WarehouseSectionFileNameManagerFactory.getInstance().generalDelete("applicationId='"+applicationId+"'");
    }
  
  /**
   * Same as the single-argument form but limited to one database level.
   */
  public static void deleteSections(String applicationId, String dbLevel) throws Exception
    {
    WarehouseSectionManagerFactory.getInstance().generalDelete("applicationId='" + applicationId+"' AND "+"dBLevel"+"='"+dbLevel+"'");
    WarehouseSectionFileNameManagerFactory.getInstance().generalDelete("applicationId='"+applicationId+"' AND "+"dBLevel"+"='"+dbLevel+"'");
    }
    
  /**
   * Source rows stay in place and nothing at dbLevelTo is removed first. Rows are created one at a
   * time with no transaction begun here, so an exception partway leaves the rows already created
   * at the target level.
   */
  public static void copySections(String applicationId, String dbLevelFrom, String dbLevelTo) throws Exception
    {
    WarehouseSectionManager warehouseSectionManager = WarehouseSectionManagerFactory.getInstance();
    WarehouseSectionDataBean warehouseSectionBean = null;

    Iterator<?> warehouseSections = findAll(applicationId,dbLevelFrom).iterator();
    while (warehouseSections.hasNext())
      {
      // The data bean read from each section is changed to the target level and then passed to
      // create as a new row.
      warehouseSectionBean = ((WarehouseSection)warehouseSections.next()).getWarehouseSectionDataBean();
      warehouseSectionBean.setDBLevel(dbLevelTo);
      warehouseSectionManager.create(warehouseSectionBean);
      }

    WarehouseSectionFileNameManager warehouseSectionFileNameManager = WarehouseSectionFileNameManagerFactory.getInstance();
    WarehouseSectionFileNameDataBean warehouseSectionFileNameBean = null;

    // File names are selected with the same application and source-level filter used for the
    // sections above.
    StringBuilder sb = new StringBuilder();
    sb.append("applicationId"+"='"+applicationId+"' AND ");
    sb.append("dBLevel"+"='"+dbLevelFrom+"'");

    Iterator<?> warehouseSectionFileNames = warehouseSectionFileNameManager.getCollection(QueryFactory.create(WarehouseSectionFileName.class, sb.toString())).iterator();
    while (warehouseSectionFileNames.hasNext())
      {
      // Each file name's bean is moved to dbLevelTo and created as a new row, mirroring the
      // section copy.
      warehouseSectionFileNameBean = ((WarehouseSectionFileName)warehouseSectionFileNames.next()).getWarehouseSectionFileNameDataBean();
      warehouseSectionFileNameBean.setDBLevel(dbLevelTo);
      warehouseSectionFileNameManager.create(warehouseSectionFileNameBean);
      }

    
    }
    
   
  }
