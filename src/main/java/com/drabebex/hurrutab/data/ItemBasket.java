/*
 * Manages the cart table, where each row holds an item, its adds text, its notice and a count for
 * a company. add inserts a row with count 1, while increase, decrease and delete find rows by item
 * ID, adds text and notice together, so the same item with different adds or notice forms separate
 * lines. The count and total queries read this table, and getTotalPrice also joins prices from
 * categories_items and add_items through cart_adds. syncAdds rewrites a row's ItemAdds from
 * ItemBasketAdds, and clear empties both cart and cart_adds for the selected company.
 */
package com.drabebex.hurrutab.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ItemBasket {

    private static final String TABLE_NAME = "cart";

    public int id;
    public int companyID;
    public int itemID;
    public int itemCount;
    public String itemNotice;
    public String itemAdds;

    /**
     * Returns every cart row of the selected company in the order SQLite returns them, or null if
     * a read or parse throws.
     */
    public List<ItemBasket> getList() {

        Cursor c = null;
        try {

            List<ItemBasket> basketItems = new ArrayList<>();

            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE CompanyID = " + DataManager.getInstance().SelectedCompanyID;

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {

                    ItemBasket itemBasket = new ItemBasket();
                    itemBasket.id = Integer.parseInt(c.getString(c.getColumnIndex("ID")));
                    itemBasket.companyID = Integer.parseInt(c.getString(c.getColumnIndex("CompanyID")));
                    itemBasket.itemCount = Integer.parseInt(c.getString(c.getColumnIndex("ItemCount")));
                    itemBasket.itemID = Integer.parseInt(c.getString(c.getColumnIndex("ItemID")));
                    itemBasket.itemNotice = c.getString(c.getColumnIndex("ItemNotice"));
                    itemBasket.itemAdds = c.getString(c.getColumnIndex("ItemAdds"));

                    basketItems.add(itemBasket);

                } while (c.moveToNext());
            }

            return basketItems;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Always starts the count at 1 and tags the row with the selected company. The returned ID is
     * the largest ID in the table after the insert, and 0 is returned on an exception.
     */
    public int add(int itemID, String itemAdds, String itemNotice) {

        try {

            ContentValues values = new ContentValues();

            values.put("ItemID", itemID);
            values.put("CompanyID", DataManager.getInstance().SelectedCompanyID);
            values.put("ItemCount", 1);
            values.put("ItemNotice", itemNotice);
            values.put("ItemAdds", itemAdds);

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.insert(TABLE_NAME, null, values);

            return getLastID();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    public void increase(int itemID, String itemAdds, String itemNotice) {

        try {

            // The current count is the sum over all matching rows, so with a count of 2 every
            // matching row is set to 3.
            int oItemCount = getItemCount(itemID, itemAdds, itemNotice);

            ContentValues values = new ContentValues();

            values.put("ItemCount", (oItemCount + 1));

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            // String.valueOf turns a null adds or notice into the text "null", which is the value
            // matched here.
            db.update(TABLE_NAME, values, "ItemID = ? AND ItemAdds = ? AND ItemNotice = ?",
                    new String[]{String.valueOf(itemID), String.valueOf(itemAdds), String.valueOf(itemNotice)});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A count above 1 drops by one, for example from 3 to 2. A count of 1 or 0 deletes the
     * matching rows instead.
     */
    public void decrease(int itemID, String itemAdds, String itemNotice) {

        try {

            int oItemCount = getItemCount(itemID, itemAdds, itemNotice);

            if (oItemCount > 1) {

                ContentValues values = new ContentValues();

                values.put("ItemCount", (oItemCount - 1));

                SQLiteDatabase db = DatabaseManager.getInstance().Database();
                db.update(TABLE_NAME, values, "ItemID = ? AND ItemAdds = ? AND ItemNotice = ?",
                        new String[]{String.valueOf(itemID), String.valueOf(itemAdds), String.valueOf(itemNotice)});
            }
            else {
                delete(itemID, itemAdds, itemNotice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes every row that matches the item, adds text and notice, whatever its company.
     */
    public void delete(int itemID, String itemAdds, String itemNotice) {

        try {

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.delete(TABLE_NAME, "ItemID = ? AND ItemAdds = ? AND ItemNotice = ?",
                    new String[]{String.valueOf(itemID), String.valueOf(itemAdds), String.valueOf(itemNotice)});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both statements use the selected company, so the cart and cart_adds rows of other companies
     * stay.
     */
    public void clear() {

        try {

            String query = "DELETE FROM cart WHERE CompanyID = " + DataManager.getInstance().SelectedCompanyID + " ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.execSQL(query);

            query = "DELETE FROM cart_adds WHERE CompanyID = " + DataManager.getInstance().SelectedCompanyID + " ";

            db = DatabaseManager.getInstance().Database();
            db.execSQL(query);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes MAX(ID) over the whole table, and add uses this as the ID of the row it just inserted.
     * It returns 0 on an exception.
     */
    public int getLastID() {

        Cursor c = null;
        try {

            int lID = 0;

            String selectQuery = "SELECT MAX(ID) as Last FROM " + TABLE_NAME + " ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(selectQuery, new String[] {});

            if (c.moveToFirst()) {
                do {
                    lID = c.getInt(c.getColumnIndex("Last"));

                } while (c.moveToNext());
            }

            return lID;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Sums ItemCount over every row in cart, whatever the company. ifnull makes an empty cart give
     * 0 rather than NULL.
     */
    public int getItemCount() {

        Cursor c = null;
        try {

            int iCount = 0;

            String query = "SELECT ifnull(sum(ItemCount), 0) AS TotalCount " +
                    "FROM " + TABLE_NAME + " ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(query, new String[]{});

            if (c.moveToFirst()) {
                do {

                    iCount = c.getInt(c.getColumnIndex("TotalCount"));

                } while (c.moveToNext());
            }

            return iCount;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Gives the total count for one item, adds and notice combination, or 0 if none exist.
     * increase and decrease rely on this value.
     */
    public int getItemCount(int itemID, String itemAdds, String itemNotice) {

        Cursor c = null;
        try {

            int iCount = 0;

            String query = "SELECT ifnull(sum(ItemCount), 0) AS TotalCount " +
                    "FROM " + TABLE_NAME + " WHERE ItemID = ? AND ItemAdds = ? AND ItemNotice = ? ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(query, new String[] {String.valueOf(itemID),
                    String.valueOf(itemAdds),
                    String.valueOf(itemNotice)});

            if (c.moveToFirst()) {
                do {

                    iCount = c.getInt(c.getColumnIndex("TotalCount"));

                } while (c.moveToNext());
            }

            return iCount;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Counts cart lines, not units, for the selected company. For example, two rows with counts 3
     * and 1 give 2.
     */
    public int getBasketCount() {

        Cursor c = null;
        try {

            int iCount = 0;

            String query = "SELECT Count(*) AS bCount " +
                    "FROM " + TABLE_NAME + " WHERE CompanyID = ? ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(query, new String[] {String.valueOf(DataManager.getInstance().SelectedCompanyID)});

            if (c.moveToFirst()) {
                do {

                    iCount = c.getInt(c.getColumnIndex("bCount"));

                } while (c.moveToNext());
            }

            return iCount;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Each group of item, adds and notice is priced as the item price plus the sum of its add
     * prices, times the count. These group values are then summed here. For example, a price of 5
     * with adds of 1 and 0.5 and a count of 2 gives 13.
     */
    public double getTotalPrice() {

        Cursor c = null;
        try {

            double iTotal = 0;

            String query = "select ((ItemPrice + SUM(ifnull(AddPrice, 0))) * ItemCount) as Total " +
                    "from cart " +
                    "inner join categories_items on cart.ItemID = categories_items.ID " +
                    "left join cart_adds on cart.ID = cart_adds.BasketID " +
                    "left join add_items on cart_adds.AddItemID = add_items.ID " +
                    "where cart.CompanyID = ? " +
                    "group by ItemID, ItemAdds, ItemNotice ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(query, new String[] {String.valueOf(DataManager.getInstance().SelectedCompanyID)});

            if (c.moveToFirst()) {
                do {

                    iTotal += c.getDouble(c.getColumnIndex("Total"));

                } while (c.moveToNext());
            }

            return iTotal;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Stores the adds text that ItemBasketAdds builds for this cart row. increase, decrease and
     * delete match on ItemAdds, so the row matches their adds argument only after this has run.
     */
    public void syncAdds(int basketID) {

        try {

            ItemBasketAdds basketAdds = new ItemBasketAdds();

            String adds = basketAdds.getAddsString(basketID);

            ContentValues values = new ContentValues();

            values.put("ItemAdds", adds);

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.update(TABLE_NAME, values, "ID = ?", new String[]{ String.valueOf(basketID) });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
