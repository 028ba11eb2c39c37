/*
 * Builds the basket screen over lines put in through ItemBasket, then checks its rows, total and
 * counter as the plus and minus buttons change them, and the checkout paths. The prices follow
 * from the demo menu: tea with option 2 at 3.50 and item 2 at 2.80.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemBasketAdds;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BasketTest extends AppTestBase {

    /**
     * Reads a text view below any view, beside the base class's text(int), which answers resource
     * strings.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void linesCountsAndTotalFollowPlusAndMinus() {
        syncDemoCompany();
        int tea = new ItemBasket().add(1, "", "");
        new ItemBasketAdds().addOption(tea, 2, ItemBasketAdds.GROUP_ROW_OPTION_1);
        new ItemBasket().add(2, "", "");

        ViewMainBasket basket = Robolectric.buildActivity(ViewMainBasket.class).setup().get();
        // A height of 1200 lets both rows be laid out as children.
        RecyclerView list = laidOut(basket.findViewById(R.id.recyclerView), 1200);

        assertEquals(2, list.getChildCount());
        View teaRow = list.getChildAt(0);
        assertEquals("Tea", text(teaRow, R.id.itemName));
        assertEquals("3.50 EUR", text(teaRow, R.id.itemPrice));
        assertEquals("1", text(teaRow, R.id.itemCount));
        // 3.50 + 2.80 = 6.30, and the counter shows the item count, which is 2.
        assertEquals("6.30 EUR", text(basket.getWindow().getDecorView(), R.id.totalPrice));
        assertEquals("2", text(basket.getWindow().getDecorView(), R.id.txtBasketCounter));

        teaRow.findViewById(R.id.btnCartPlus).performClick();
        assertEquals("2", text(teaRow, R.id.itemCount));
        assertEquals("3.50 EUR", text(teaRow, R.id.itemPrice));
        // The unit price stays 3.50 while the total becomes 2 × 3.50 + 2.80 = 9.80.
        assertEquals("9.80 EUR", text(basket.getWindow().getDecorView(), R.id.totalPrice));
        assertEquals("3", text(basket.getWindow().getDecorView(), R.id.txtBasketCounter));

        // Minus on the second row, whose count is one, removes that line, so 2 × 3.50 = 7.00
        // remains.
        list.getChildAt(1).findViewById(R.id.btnCartMinus).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new ItemBasket().getBasketCount());
        assertEquals("7.00 EUR", text(basket.getWindow().getDecorView(), R.id.totalPrice));
        assertEquals("2", text(basket.getWindow().getDecorView(), R.id.txtBasketCounter));

        basket.findViewById(R.id.btnCheckout).performClick();
        assertEquals(ViewMainBasketConfirmation.class.getName(), startedClass());
    }

    @Test
    public void checkoutIsRefusedOnAnEmptyBasket() {
        syncDemoCompany();
        ViewMainBasket basket = Robolectric.buildActivity(ViewMainBasket.class).setup().get();

        // With no lines the counter is gone entirely, and checkout answers with the empty-cart
        // alert.
        assertEquals(View.GONE, basket.findViewById(R.id.txtBasketCounter).getVisibility());
        basket.findViewById(R.id.btnCheckout).performClick();
        assertEquals(text(R.string.app_messages_cart_empty), alert(R.string.app_messages_cart_empty));
    }
}
