/*
 * Lookup table from ItemType ordinal to a case number: DIVIDER gives 1, TXT gives 2, and every
 * other type keeps the default 0.
 */
package app.control.itemtype;

import com.lornenex.app.dvr.control.entity.ItemType;

public final class ItemTypeMap {
    public static final int[] CASE_BY_ORDINAL = new int[ItemType.values().length];

    static {
        CASE_BY_ORDINAL[ItemType.DIVIDER.ordinal()] = 1;
        CASE_BY_ORDINAL[ItemType.TXT.ordinal()] = 2;
    }
}
