/*
 * Drives ItemBasket and ItemBasketAdds directly against the database after the demo sync, with no
 * screen. A basket line is identified by its item, its adds string and its notice, so the same
 * item with another notice becomes its own line. Add-ons are keyed by the line id that add
 * returns. The expected totals follow from the prices the assertions imply: item 4 at 4.50, tea at
 * 2.50 and option 2 at 1.00.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;

import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemBasketAdds;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

/** The rules the basket lines and their add-ons follow, on the demo company's synced menu. */
public class BasketRulesTest extends AppTestBase {

    @Test
    public void linesAreKeptApartByAddsAndNoticeAndCountedUpAndDown() {
        syncDemoCompany();
        ItemBasket basket = new ItemBasket();
        // add answers the new line's id, and the next line gets the next id.
        int plain = basket.add(4, "", "");
        int hot = basket.add(4, "", "hot");
        assertEquals(plain + 1, hot);
        basket.increase(4, "", "hot");
        basket.increase(4, "", "hot");

        // Two lines and four items, one plain and three hot, so the total is 4 × 4.50 = 18.00.
        assertEquals(2, basket.getBasketCount());
        assertEquals(4, basket.getItemCount());
        assertEquals(3, basket.getItemCount(4, "", "hot"));
        assertEquals(18.0, basket.getTotalPrice(), 0.001);

        basket.decrease(4, "", "hot");
        assertEquals(2, basket.getItemCount(4, "", "hot"));
        // Decreasing a line whose count is one removes the line instead of leaving it at zero.
        basket.decrease(4, "", "");
        assertEquals(1, basket.getBasketCount());
        assertEquals(0, basket.getItemCount(4, "", ""));

        int tea = basket.add(1, "", "");
        new ItemBasketAdds().addOption(tea, 2, ItemBasketAdds.GROUP_ROW_OPTION_1);
        // (2.50 + 1.00) x 1 + 4.50 x 2
        assertEquals(12.5, basket.getTotalPrice(), 0.001);
        // clear also drops the add-ons of each line, as the empty list for tea shows.
        basket.clear();
        assertEquals(0, basket.getBasketCount());
        assertEquals(0, new ItemBasketAdds().getList(tea).size());
    }

    @Test
    public void optionsKeepOneChoiceExtrasSeveralAndTheLineKnowsThem() {
        syncDemoCompany();
        int tea = new ItemBasket().add(1, "", "");
        ItemBasketAdds adds = new ItemBasketAdds();
        // A second option in the same option row replaces the first, while extras accumulate and a
        // repeated extra counts once. The adds string lists the ids in ascending order, each
        // followed by a comma, and is copied onto the basket line.
        adds.addOption(tea, 1, ItemBasketAdds.GROUP_ROW_OPTION_1);
        adds.addOption(tea, 2, ItemBasketAdds.GROUP_ROW_OPTION_1);
        adds.addExtra(tea, 4, ItemBasketAdds.GROUP_ROW_EXTRA_1);
        adds.addExtra(tea, 3, ItemBasketAdds.GROUP_ROW_EXTRA_1);
        adds.addExtra(tea, 3, ItemBasketAdds.GROUP_ROW_EXTRA_1);

        assertEquals("2,3,4,", adds.getAddsString(tea));
        List<ItemBasket> lines = new ItemBasket().getList();
        assertEquals("2,3,4,", lines.get(0).itemAdds);
        // 1.00 for option 2, plus 0.30 for extra 3 and 0.50 for extra 4, gives 1.80.
        assertEquals(1.8, adds.getTotalPrice(tea), 0.001);
        adds.fillGroupItems(tea);
        assertEquals("Large", adds.option1Desc);
        assertEquals("Milk, Honey", adds.extra1Desc);
        assertEquals(1.8, adds.groupTotalPrice, 0.001);

        adds.deleteExtra(tea, 4, ItemBasketAdds.GROUP_ROW_EXTRA_1);
        assertEquals("2,3,", new ItemBasket().getList().get(0).itemAdds);
        adds.deleteOption(tea, ItemBasketAdds.GROUP_ROW_OPTION_1);
        assertEquals("3,", adds.getAddsString(tea));

        // change moves the add-ons to another line id and leaves none under the old one.
        adds.change(tea, tea + 10);
        assertEquals("", adds.getAddsString(tea));
        assertEquals("3,", adds.getAddsString(tea + 10));
        assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><Cart><AddItem><AddItemID>3</AddItemID>"
                + "<GroupRow>4</GroupRow></AddItem></Cart>", adds.getAddsXmlString(tea + 10));
    }

    @Test
    public void basketCallsCloseTheirCursors() {
        syncDemoCompany();
        // Resetting after the sync means only cursors that these calls leave open are counted.
        ShadowCloseGuard.reset();
        ItemBasket basket = new ItemBasket();
        int tea = basket.add(1, "", "");
        ItemBasketAdds adds = new ItemBasketAdds();
        adds.addExtra(tea, 3, ItemBasketAdds.GROUP_ROW_EXTRA_1);
        // increase and decrease find the line by its adds string, which is "3," after the extra
        // above.
        basket.increase(1, "3,", "");
        basket.decrease(1, "3,", "");
        basket.getList();
        basket.getItemCount();
        basket.getBasketCount();
        basket.getTotalPrice();
        adds.getList(tea);
        adds.getTotalPrice(tea);

        assertEquals(List.of(), ShadowCloseGuard.getErrors());
    }
}
