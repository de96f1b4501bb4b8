/*
 * Checks CannedEntriesAdapter under Robolectric. Rows follow the adapter's own sort, and adding an
 * existing id replaces that row. Rows go either one id at a time or by syncing to a list, and each
 * step reads the whole list back through texts.
 */
package com.quamelio.lc2.compkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quamelio.lc2.compkit.adapters.CannedEntriesAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The list adapters' rules: rows kept in their order, one row per id, removal by id.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    /**
     * Joins each row's text with a trailing '|', so three rows give "a|b|c|" and an empty adapter
     * gives an empty string; every item is cast to CannedViewModel.
     */
    private static String texts(CannedEntriesAdapter adapter) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++)
            texts.append(((CannedViewModel) adapter.getItem(i)).getText()).append('|');
        return texts.toString();
    }

    @Test
    public void rowsStaySortedOnePerIdAndGoById() {
        CannedEntriesAdapter adapter = new CannedEntriesAdapter(RuntimeEnvironment.getApplication(),
                new BaseViewHolder.BaseInteractionListener());
        // Ids go in as 1, 2, 3 but are expected back as 2, 3, 1, so the order comes from the
        // adapter's sort, not from insertion.
        adapter.addOrUpdate(new CannedViewModel("1", "Goodbye!", new String[] { "bye" }, "he"));
        adapter.addOrUpdate(new CannedViewModel("2", "Hello!", new String[] { "hello" }, "he"));
        adapter.addOrUpdate(new CannedViewModel("3", "Have a look", new String[] { "about" }, "he"));
        assertEquals("matching tags first, then by tag", "Hello!|Have a look|Goodbye!|", texts(adapter));

        // Same id 3 with new text: the row is replaced where it stands and the count stays three.
        adapter.addOrUpdate(new CannedViewModel("3", "Have a look here", new String[] { "about" }, "he"));
        assertEquals("Hello!|Have a look here|Goodbye!|", texts(adapter));

        adapter.removeById("2");
        assertNull(adapter.getItemById("2"));
        // Syncing to a list holding only id 1 drops every other row, here id 3.
        adapter.addAllRemoveUnpresent(Arrays.asList(new CannedViewModel("1", "Goodbye!", new String[] { "bye" }, "")));
        assertEquals("Goodbye!|", texts(adapter));
    }
}
