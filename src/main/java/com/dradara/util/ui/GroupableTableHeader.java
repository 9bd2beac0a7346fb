package com.dradara.util.ui;

import java.util.Iterator;

import javax.swing.table.JTableHeader;

/**
 * Table header drawn by GroupableTableHeaderUI, which shows column groups over the columns.
 */
public class GroupableTableHeader extends JTableHeader
{

   private static final String uiClassId = "GroupableTableHeaderUI";


   /**
    * Creates a Table Columns Groups using corresponding JTable Column Model
    * @param columnModel the table column model to be group-able
    */
   public GroupableTableHeader(GroupableTableColumnModel columnModel) {
      super( columnModel );
      setUI( new GroupableTableHeaderUI() );
      // Column dragging is turned off for this header.
      setReorderingAllowed( false );
   }

   /**
    * Set new margin (distance between the column) to all column
    * groups and sub column groups contained in the top level column
    * groups using {@link ColumnGroup#setColumnMargin(int)} method.
    */
   public void updateGroupMargins()
   {
      // Copies the model's current margin to each top-level group. Call this again after the
      // margin changes.
      int columnMargin = getColumnModel().getColumnMargin();
      for ( Iterator iter = ((GroupableTableColumnModel )columnModel).columnGroupIterator();
              iter.hasNext(); ) {
         ColumnGroup cGroup = (ColumnGroup )iter.next();
         cGroup.setColumnMargin( columnMargin );
      }
   }

}
