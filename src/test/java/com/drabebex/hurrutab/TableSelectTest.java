/*
 * Shows the demo company's three tables and checks what a tap does. Opened with fromid 1, the pick
 * is stored in DataManager and the dashboard opens. Opened without it, the pick is stored and the
 * screen finishes.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabebex.hurrutab.executors.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TableSelectTest extends AppTestBase {

    private static RecyclerView tables(ViewMainTableSelect screen) {
        return laidOut(screen.findViewById(R.id.recyclerView), 1200);
    }

    @Test
    public void aPickFromSettingsIsKeptAndGoesOnToTheDashboard() {
        syncDemoCompany();
        Intent fromSettings = new Intent(RuntimeEnvironment.getApplication(), ViewMainTableSelect.class);
        fromSettings.putExtra("fromid", 1);
        RecyclerView list = tables(Robolectric.buildActivity(ViewMainTableSelect.class, fromSettings).setup().get());

        assertEquals(3, list.getAdapter().getItemCount());
        // Each row is itself a TextView. Row 1 reads "Table 2" and stores table id 2.
        assertEquals("Table 2", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();

        assertEquals(2, DataManager.getInstance().SelectedTableID);
        assertEquals("Table 2", DataManager.getInstance().SelectedTableName);
        assertEquals(ViewMainDashboard.class.getName(), startedClass());
    }

    @Test
    public void otherwiseAPickReturns() {
        syncDemoCompany();
        // No fromid extra is passed here. Tapping the third row stores id 3 and finishes the
        // screen instead of opening the dashboard.
        ViewMainTableSelect screen = Robolectric.buildActivity(ViewMainTableSelect.class).setup().get();
        tables(screen).getChildAt(2).performClick();

        assertEquals(3, DataManager.getInstance().SelectedTableID);
        assertTrue(screen.isFinishing());
    }
}
