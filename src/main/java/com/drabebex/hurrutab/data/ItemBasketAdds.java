/*
 * Stores and reads the add-on choices attached to cart entries in the cart_adds table, using the
 * shared database handle from DatabaseManager. Options (GROUP_ONCE) hold one pick per group row,
 * because addOption clears the row before inserting. Extras (GROUP_MULTIPLE) hold several distinct
 * picks per row, and getExtraID blocks duplicate inserts. addOption, addExtra and deleteExtra call
 * ItemBasket.syncAdds after changing rows. Reads return the adds as a list, a comma-joined ID
 * string, XML, or a price sum joined with add_items, or they fill this instance's description
 * fields through fillGroupItems. Exceptions are caught inside each method, which then returns
 * null, 0 or an empty string.
 */
package com.drabebex.hurrutab.data;

import android.database.Cursor;
import android.util.Xml;

import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ItemBasketAdds {
	/**
	 * getTotalPrice and getAddsString write "cart_adds" literally instead of using this constant,
	 * so a rename must change them too.
	 */
	private static final String TABLE_NAME = "cart_adds";
	/**
	 * GroupTyp values: addOption writes GROUP_ONCE, while addExtra writes GROUP_MULTIPLE and
	 * getExtraID matches only GROUP_MULTIPLE.
	 */
	public static final int GROUP_ONCE = 1;
	public static final int GROUP_MULTIPLE = 2;
	/**
	 * GroupRow values 1 to 3 are option slots and 4 to 6 are extra slots; fillGroupItems maps each
	 * value to one description field.
	 */
	public static final int GROUP_ROW_OPTION_1 = 1;
	public static final int GROUP_ROW_OPTION_2 = 2;
	public static final int GROUP_ROW_OPTION_3 = 3;
	public static final int GROUP_ROW_EXTRA_1 = 4;
	public static final int GROUP_ROW_EXTRA_2 = 5;
	public static final int GROUP_ROW_EXTRA_3 = 6;

	/**
	 * Column values that getList copies in for each row; the description and price fields below
	 * stay at their defaults on those objects.
	 */
	public int id;
	public int companyID;
	public int basketID;
	public int groupTyp;
	public int addItemID;
	public int groupRow;

	public String option1Desc = "";
	public String option2Desc = "";
	public String option3Desc = "";
	public String extra1Desc = "";
	public String extra2Desc = "";
	public String extra3Desc = "";
	public double groupTotalPrice = 0;
	
	/**
	 * Parses every column with getString and Integer.parseInt, so a null or non-numeric value
	 * throws and the method returns null. A basket with no adds gives an empty list.
	 */
	public List<ItemBasketAdds> getList(int basketID) {
		Cursor cursor = null;
		try{	
			List<ItemBasketAdds> theList = new ArrayList<ItemBasketAdds>();
			String strCommand = "SELECT * FROM " + TABLE_NAME + " WHERE BasketID = "  + basketID + " ORDER BY AddItemID " ;
			cursor = DatabaseManager.getInstance().Database().rawQuery(strCommand, null);
			if(cursor.moveToFirst()){
				do {	
					ItemBasketAdds itemBasketAdds = new ItemBasketAdds();
					
					itemBasketAdds.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID")));
					itemBasketAdds.companyID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CompanyID")));
					itemBasketAdds.basketID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("BasketID")));
					itemBasketAdds.groupTyp = Integer.parseInt(cursor.getString(cursor.getColumnIndex("GroupTyp")));
					itemBasketAdds.addItemID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddItemID")));
					itemBasketAdds.groupRow = Integer.parseInt(cursor.getString(cursor.getColumnIndex("GroupRow")));
					
					theList.add(itemBasketAdds);
				} while (cursor.moveToNext());
			}
			return theList;	
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both the normal return and the error return, so the cursor is always closed.
			if (cursor != null) cursor.close();
		}
	}
	
	public void addOption(int basketID, int addItemID, int groupRow) {
		try {
			// Deletes any existing row for this basket and GroupRow, whatever its GroupTyp.
			// Example: picking item 7 and then item 9 for row 1 leaves only item 9.
			deleteOption(basketID, groupRow);
			String strCommand = "INSERT INTO " + TABLE_NAME + " (BasketID, CompanyID, GroupTyp, AddItemID, GroupRow) VALUES (" 
								+ basketID + "," + DataManager.getInstance().SelectedCompanyID + "," + GROUP_ONCE + "," + addItemID + "," + groupRow + ")";
			DatabaseManager.getInstance().Database().execSQL(strCommand);
			ItemBasket itemBasket = new ItemBasket();
			itemBasket.syncAdds(basketID);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addExtra(int basketID, int addItemID, int groupRow) { 
		try {
			// A result below 1 means no matching extra exists. Repeating the same basket, row and
			// item therefore inserts nothing and skips the sync.
			if(getExtraID(basketID, groupRow, addItemID) < 1) {
				String strCommand = "INSERT INTO " + TABLE_NAME + " (BasketID, CompanyID, GroupTyp, AddItemID, GroupRow) VALUES (" 
						+ basketID + "," + DataManager.getInstance().SelectedCompanyID + "," + GROUP_MULTIPLE + "," + addItemID + "," + groupRow + ")";
				DatabaseManager.getInstance().Database().execSQL(strCommand);
				ItemBasket itemBasket = new ItemBasket();
				itemBasket.syncAdds(basketID);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteOption (int basketID, int groupRow) {
		try {
			// Unlike deleteExtra, this does not call syncAdds; addOption syncs after its own
			// insert.
			String strCommand = "DELETE FROM " + TABLE_NAME + " WHERE BasketID = " + basketID + " AND GroupRow = " + groupRow + " ";
			DatabaseManager.getInstance().Database().execSQL(strCommand);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteExtra (int basketID, int addItemID, int groupRow) {
		try {
			// Removes only this item on this row and keeps the other extras on the same row.
			String strCommand = "DELETE FROM " + TABLE_NAME + " WHERE BasketID = " + basketID + " AND AddItemID = " + addItemID + " AND GroupRow = " + groupRow + " ";
			DatabaseManager.getInstance().Database().execSQL(strCommand);
			ItemBasket itemBasket = new ItemBasket();
			itemBasket.syncAdds(basketID);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
		
	public void delete (int basketID) {
		try {
			// Removes both options and extras for one basket, without syncing.
			String strCommand = "DELETE FROM " + TABLE_NAME + " WHERE BasketID = " + basketID + " ";
			DatabaseManager.getInstance().Database().execSQL(strCommand);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clear() {
		try {
			// Limited to the currently selected company; rows of other companies stay.
			String strCommand = "DELETE FROM " + TABLE_NAME + " WHERE CompanyID = " + DataManager.getInstance().SelectedCompanyID + " ";
			DatabaseManager.getInstance().Database().execSQL(strCommand);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the ID of the last matching extra row, or 0 when nothing matches or the query
	 * fails; callers treat a value below 1 as absent.
	 */
	public int getExtraID(int basketID, int groupRow, int addItemID) {
		Cursor cursor = null;
		try{	
			int result = 0;
			// Values are bound as ? arguments. The loop keeps overwriting result, so when rows
			// repeat, the last one read is returned.
			cursor = DatabaseManager.getInstance().Database().rawQuery("SELECT ID FROM " + TABLE_NAME + " WHERE "
																		+ "BasketID = ? AND GroupTyp = ? AND AddItemID = ? AND GroupRow = ? ", 
									new String[] { String.valueOf(basketID), String.valueOf(GROUP_MULTIPLE), String.valueOf(addItemID), String.valueOf(groupRow) });
			if(cursor.moveToFirst()){
				do {	
					result = cursor.getInt(cursor.getColumnIndex("ID"));
				} while (cursor.moveToNext());
			}
			return result;	
		} catch(Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	public void change(int basketID, int newBasketID) {
		try {
			// If newBasketID already has adds, both sets end up under that ID.
			String strCommand = "UPDATE " + TABLE_NAME + " SET BasketID = " + newBasketID + " WHERE BasketID = " + basketID + " ";
			DatabaseManager.getInstance().Database().execSQL(strCommand);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public double getTotalPrice(int basketID) {
		Cursor cursor = null;
		try{	
			double result = 0;
			// The inner join drops adds with no matching add_items row, and a null AddPrice counts
			// as 0. The aggregate returns a single row, so the loop adds once. Example: prices 1.5
			// and 2.0 give 3.5.
			cursor = DatabaseManager.getInstance().Database().rawQuery("select (SUM(ifnull(AddPrice, 0))) as Total from cart_adds "
																		  + "inner join add_items on cart_adds.AddItemID = add_items.ID "
																		  + "where BasketID = ? ", 
									new String[] { String.valueOf(basketID) });
			if(cursor.moveToFirst()){
				do {	
					result += cursor.getDouble(cursor.getColumnIndex("Total"));
				} while (cursor.moveToNext());
			}
			return result;	
		} catch(Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	public String getAddsString(int basketID) {
		Cursor cursor = null;
		try {	
			String result = "";
			cursor = DatabaseManager.getInstance().Database().rawQuery("SELECT AddItemID FROM cart_adds WHERE BasketID = ? ORDER BY AddItemID ", 
																		new String[] { String.valueOf(basketID) });
			if(cursor.moveToFirst()){
				do {	
					// Each ID is followed by a comma, so IDs 3 and 8 give "3,8," and no rows give
					// "".
					result += cursor.getString(cursor.getColumnIndex("AddItemID")) + ",";
				} while (cursor.moveToNext());
			}
			return result;	
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (cursor != null) cursor.close();
		}
	}
		
	public String getAddsXmlString (int basketID) {
		try {
			// Entries arrive ordered by AddItemID. If getList returns null, the loop throws, the
			// exception is caught without logging, and the method returns "".
			List<ItemBasketAdds> addList = getList(basketID);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			// Passing true writes standalone="yes" into the XML declaration.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Cart");
			for (ItemBasketAdds addItem : addList) {
				serializer.startTag("", "AddItem");
				serializer.startTag("", "AddItemID");
				serializer.text(Integer.toString(addItem.addItemID));
				serializer.endTag("", "AddItemID");
				serializer.startTag("", "GroupRow");
				serializer.text(Integer.toString(addItem.groupRow));
				serializer.endTag("", "GroupRow");
				serializer.endTag("", "AddItem");
			}
			serializer.endTag("", "Cart");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
		}
		return "";
	}
	
	public void fillGroupItems(int basketID) {
		// Resets every description and the total first, so repeated calls do not accumulate across
		// baskets.
		List<ItemBasketAdds> addList = getList(basketID);
		option1Desc = "";
		option2Desc = "";
		option3Desc = "";
		extra1Desc = "";
		extra2Desc = "";
		extra3Desc = "";
		groupTotalPrice = 0;
		for(ItemBasketAdds addItem : addList) {
			// A fresh ItemAddItem per add supplies add_desc and add_price. Rows whose GroupRow is
			// outside 1 to 6 are ignored and add no price.
			ItemAddItem item = new ItemAddItem();
			item.fill(addItem.addItemID);
			// In option slots the last add read overwrites the description, while every matched
			// add still adds its price to the total.
			if (addItem.groupRow == GROUP_ROW_OPTION_1) {
				option1Desc = item.add_desc;
				groupTotalPrice += item.add_price;
			} else if (addItem.groupRow == GROUP_ROW_OPTION_2) {
				option2Desc = item.add_desc;
				groupTotalPrice += item.add_price;
			} else if (addItem.groupRow == GROUP_ROW_OPTION_3) {
				option3Desc = item.add_desc;
				groupTotalPrice += item.add_price;
			} else if (addItem.groupRow == GROUP_ROW_EXTRA_1) {
				// Extras append with ", ", leaving a trailing separator that is stripped below.
				extra1Desc += item.add_desc + ", ";
				groupTotalPrice += item.add_price;
			} else if (addItem.groupRow == GROUP_ROW_EXTRA_2) {
				extra2Desc += item.add_desc + ", ";
				groupTotalPrice += item.add_price;
			} else if (addItem.groupRow == GROUP_ROW_EXTRA_3) {
				extra3Desc += item.add_desc + ", ";
				groupTotalPrice += item.add_price;
			} 
		}	
		// Strip the trailing separator from each extras list
		if(extra1Desc.length() > 2) {
			// Example: "Cheese, Ham, " has its last ", " at index 11, so the result is "Cheese,
			// Ham". The length check skips empty strings.
			int lastIndex = extra1Desc.lastIndexOf(", ");
			extra1Desc = extra1Desc.substring(0, lastIndex);
		}
		if(extra2Desc.length() > 2) {
			int lastIndex = extra2Desc.lastIndexOf(", ");
			extra2Desc = extra2Desc.substring(0, lastIndex);
		}
		if(extra3Desc.length() > 2) {
			int lastIndex = extra3Desc.lastIndexOf(", ");
			extra3Desc = extra3Desc.substring(0, lastIndex);
		}
	}
}
