package com.norralin.nature.creator.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NatureStoreTest {

    @Test
    public void retracingALineLinksOnlyThatAreasLine() throws Exception {
        NatureStore store = new NatureStore(File.createTempFile("nature", ".db").getPath());
        store.createTables();
        // line numbers start at 1 on every floor
        for (int area = 1; area <= 2; area++) {
            ContentValues line = new ContentValues();
            line.put("area", area);
            line.put("line", 1);
            line.put("reverse", 0);
            store.insertCollect(line);
        }
        store.updateRelated(2, 2, 1);
        // Area 1 must stay untouched, with related -1 even though the insert never set it.
        assertCollect(store, 1, 0, -1);
        assertCollect(store, 2, 1, 2);
        store.close();
    }

    /**
     * Column 0 is read as reverse and column 1 as related, so this depends on the column order of
     * queryCollect's cursor.
     */
    private static void assertCollect(NatureStore store, int area, int reverse, int related) {
        Cursor row = store.queryCollect(area, 1);
        assertTrue(row.moveToFirst());
        assertEquals(reverse, row.getInt(0));
        assertEquals(related, row.getInt(1));
        row.close();
    }
}
