/*
 * Turns a split row whose second field contains "getRfS" into a canned entry added to the shared
 * CannedRepoImpl. It also holds static expected-row counters, reset to zero by clearFlags, and a
 * static query-key map emptied by cleanQueryKeyMap.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.util.SparseArray;

import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.foundation.models.CannedEntryModel;

public class SPRowHandler extends LiveChatHandler {

    public static int expectedCDRowsCount = 0;
    public static int expectedCLRowsCount = 0;
    public static int expectedMPRowsCount = 0;
    private static final SparseArray<String> queryKeyMap = new SparseArray<>();

    public static void cleanQueryKeyMap() {
        queryKeyMap.clear();
    }

    public static void clearFlags() {
        expectedCDRowsCount = 0;
        expectedCLRowsCount = 0;
        expectedMPRowsCount = 0;
    }

    @Override
    public void handle(String[] rows) {
        // Rows without "getRfS" in field 1 are skipped; the row needs at least eight fields, and
        // rows[3] must parse as an int or parseInt throws NumberFormatException.
        if ( rows[1].contains("getRfS") ) {
            CannedRepoImpl.getInstance().add( new CannedEntryModel(
                    rows[2],    //title
                    rows[7],    //text
                    rows[5].split( "," ), // tags
                    Integer.parseInt(  rows[3] ) ) ); //id
        }
    }
}
