/*
 * Holds two shared sticker lists, both fixed at null.
 */
package app.model;

import app.eraser.StickerInfo;

import java.util.List;

public class ItemLists {

    public static final List<StickerInfo> itemsPrimary =null;

    public static final List<StickerInfo> itemsSecondary =null;
}
