/*
 * Reference field for choosing a link's data library from a query on the link manager, showing
 * datalib and description and returning the datalib value. setKeyFields stores the application and
 * warehouse context and sets the query filter. A warehouseId of -1 lists every link of the
 * application, while any other value also restricts by warehouse. The inner LinkValidator reads
 * the same two fields at validation time. When a warehouse is set, it looks the value up through
 * LinkBO and rejects an unknown datalib with the message LinkBO returns.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.boadapters.LinkBO;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.db.LinkPK;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.vegas.input.Validator;

public class LinkReferenceField extends ODBQueryReferenceField 
{
	private static final long serialVersionUID = -8754763286124349673L;
	private String applicationId;
	/**
	 * -1 means no warehouse: the filter ignores warehouses and the validator skips its lookup.
	 */
	private int warehouseId;
	
	/**
	 * Constructor.
	 * @throws Exception	If an error occured.
	 */
	public LinkReferenceField(String label, String applicationId, int warehouseId, boolean checkLinkable) throws Exception
	{	
		super(LinkManagerFactory.getInstance());
		
		this.addValidator(new LinkValidator(checkLinkable));
		
		this.setLabel(label);
		this.setName(getClass().getName());
		// Called here for the initial context; calling it again later also changes what the
		// validator checks against.
		this.setKeyFields(applicationId, warehouseId);
		this.setTableFields(new String[] {"datalib", "datalibDescription"});
		this.setTableHeaderLabels(new String[] {"Label.dataLib", "Label.description"});
		this.setValueField("datalib");
		this.setDescriptionField("datalibDescription");
		this.setTableKeys(new String[] { "applicationId", "datalib" });
		this.setTableHeaderSizes(new short[] {100, 300});

		this.setLength(10);
		this.setMaxLength(10);
	} 
	
	//******************************
	
	public void setKeyFields(String applicationId, int warehouseId) throws Exception 
	{	
		this.applicationId = applicationId;
		this.warehouseId = warehouseId;
		
		if (warehouseId == -1)
		{// Show all the links belonging to a certain application
			// E.g. application "A1" gives applicationId=='A1'.
			this.setFilter("applicationId=='" + applicationId +"'");
		}
		else
		{// Shows only the selected links belonging to a certain application and warehouse
			// E.g. application "A1" and warehouse 3 give applicationId=='A1' AND warehouseId==3.
			this.setFilter("applicationId=='" + applicationId +"' AND warehouseId==" + warehouseId);
		}
	} 
	
	//******************************

	public void validate() throws Exception
	{
		super.validate();

		String value = this.getValue().trim();
		if (value.length() == 0)
			return; // Not a mandatory field, so no value: validation OK
	} // end validate


	//******************************
	
	public class LinkValidator implements Validator 
	{
		private static final long serialVersionUID = -4766144414972873668L;

		public LinkValidator(boolean checkLinkable) 
		{
		} 

		public void validate(String value, String label) throws Exception 
		{
			if (warehouseId != -1)
			{
				LinkPK linkPK = new LinkPK();
				linkPK.setApplicationId(applicationId); 
				linkPK.setDatalib(value); 

				// result[0] holds the found link or null, and result[1] the message text used when
				// it is null.
				Object[] result = LinkBO.get(linkPK);
				if (result[0] == null) 
				{
					// Tags the enclosing field rather than the validator, so the input itself is
					// shown as invalid.
					LinkReferenceField.this.setInvalidTag();
					throw new UserErrorMessage((String)result[1]);
				}
			}				
		}
	} 
}
