package app.control.itemtype;

import com.lornenex.app.dvr.control.entity.ItemType;

public final class ItemTypeMap {
    /**
     * Indexed by ItemType ordinal: DIVIDER maps to 1 and TXT to 2, and every other type stays 0.
     */
    public static final int[] $SwitchMap$com$lornenex$app$dvr$control$entity$ItemType = new int[ItemType.values().length];

    static {
        $SwitchMap$com$lornenex$app$dvr$control$entity$ItemType[ItemType.DIVIDER.ordinal()] = 1;
        $SwitchMap$com$lornenex$app$dvr$control$entity$ItemType[ItemType.TXT.ordinal()] = 2;
    }
}
