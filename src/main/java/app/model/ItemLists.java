package app.model;

import app.eraser.StickerInfo;

import java.util.List;

/**
 * Both lists start null and nothing in the app fills them, so callers must expect null.
 */
public class ItemLists {

    public static List<StickerInfo> itemsPrimary =null;

    public static List<StickerInfo> itemsSecondary =null;
}
