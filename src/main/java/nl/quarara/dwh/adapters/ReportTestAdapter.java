/*
 * Offers a PDF built by TestPdf as a download named "Test.pdf". show generates the document anew
 * on each call and returns the binary object in place of a screen.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.reports.TestPdf;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;

public class ReportTestAdapter extends Adapter
{
   private static final long serialVersionUID = 6915407155871334647L;

   public ReportTestAdapter(DataObject dataObject) throws Exception
   {
      super(dataObject);
   }

   /**
    * Offers a generated test PDF as a download.
    */
   public DataObject show(DataObject dataObject) throws Exception
   {
      BinaryObject bobj = new BinaryObject(new TestPdf().createPdf().toByteArray(), "application/pdf", dataObject);
      bobj.openSaveAsDialog("Test.pdf");
      return bobj;
   }
}
