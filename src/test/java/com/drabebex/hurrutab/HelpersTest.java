/*
 * Checks the helper routines with fixed inputs and compares their exact text or number results.
 * The tests share DataManager's single instance, and the currency test sets its
 * SelectedCurrencyText before formatting.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.helpers.BarcodeExtractor;
import com.drabebex.hurrutab.helpers.Convertor;
import com.drabebex.hurrutab.helpers.Generator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class HelpersTest extends AppTestBase {

    @Test
    public void orderRowsJoinTheirPartsAndCutAtTheLimit() {
        DataManager data = DataManager.getInstance();
        // A limit of 0 leaves the row uncut. Empty parts still keep their separators, which is why
        // a double space comes before the parenthesis.
        assertEquals("5 - Tea - 2 -  (milk)", data.GetOrderRow("5", "", "Tea", "", "2", "milk", "", "", 0));
        assertEquals(" [hot] Large - (Milk, Honey)", data.GetOrderRow("", "hot", "Large", "", "", "", "Milk, Honey", "", 0));
        // With every part empty the row is empty, even with a limit of 10.
        assertEquals("", data.GetOrderRow("", "", "", "", "", "", "", "", 10));
        // With a limit of 10 the row is cut to its first 10 characters, "5 - Tea - ", and "..." is
        // appended.
        assertEquals("5 - Tea - ...", data.GetOrderRow("5", "", "Tea", "", "2", "", "", "", 10));
    }

    @Test
    public void sortingCharactersAndTheDate() {
        assertEquals("CAGRI OZEL IS UA", DataManager.getInstance().replaceSortingCharacters("ÇAĞRI ÖZEL İŞ ÜÄ"));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
        String before = format.format(new Date());
        String date = DataManager.getInstance().getActualDate();
        // The date is read between two clock readings, so the check still holds when the minute
        // changes during the call. Either reading is accepted.
        assertTrue(date, date.equals(before) || date.equals(format.format(new Date())));
    }

    @Test
    public void barcodesGiveTheTableIdBetweenTheMarkers() {
        assertEquals("12", BarcodeExtractor.getTableID("table_ct12ct_x"));
        // A single marker, the underscored form and null all give an empty string instead of
        // throwing.
        assertEquals("", BarcodeExtractor.getTableID("table_ct12"));
        assertEquals("", BarcodeExtractor.getTableID("ct_12_ct"));
        assertEquals("", BarcodeExtractor.getTableID(null));
    }

    @Test
    public void convertorAndGenerator() {
        assertEquals(42, Convertor.getInteger("42"));
        // Text that is not a number, and null, give 0 instead of an exception.
        assertEquals(0, Convertor.getInteger("-x"));
        assertEquals(0, Convertor.getInteger(null));
        DataManager.getInstance().SelectedCurrencyText = " EUR";
        // The currency text is appended after the amount, which has two decimals, so the text's
        // own leading space is what separates them.
        assertEquals("3.50 EUR", Convertor.getCurrencyStyle(3.5));
        assertEquals("Hamb...", Convertor.cut("Hamburger", 4));
        // "Tea" is not longer than the limit, so it comes back unchanged with no "...". A limit of
        // 0 on the next line leaves the text whole.
        assertEquals("Tea", Convertor.cut("Tea", 4));
        assertEquals("Hamburger", Convertor.cut("Hamburger", 0));
        // An identity is exactly five ASCII letters or digits.
        assertTrue(new Generator().GenerateIdentity().matches("[a-zA-Z0-9]{5}"));
    }
}
