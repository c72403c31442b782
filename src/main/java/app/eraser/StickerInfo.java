/*
 * Describes one sticker entry and where its image comes from, and sorts by sortKey. The
 * constructor used sets sourceType: 0 for the resource-id forms, 1 for the sourcePath form with a
 * level, and 2 for the assetPath form. Only the String forms set sortKey, previewName and iconName
 * and end with premium true. category is always "Premium".
 */
package app.eraser;

public class StickerInfo implements Comparable<StickerInfo> {
    public String assetPath;
    public boolean selected;
    public int sourceType;
    public String sourcePath;
    public String sortKey;
    public int level;
    public String previewName;
    public final String category;
    public String displayName;
    public String filePath;
    public boolean premium = false;
    public String iconName;
    public int resId;
    /** Drawable id of the overlay effect. */
    public int effectId;

    public StickerInfo(int resId) {
        this.category = "Premium";
        this.premium = false;
        this.resId = resId;
        this.premium = false;
        this.sourceType = 0;
    }

    public StickerInfo(String assetPath, String iconName, String sortKey, String previewName) {
        this.category = "Premium";
        this.premium = false;
        this.assetPath = assetPath;
        this.premium = true;
        this.sortKey = sortKey;
        this.sourceType = 2;
        this.previewName = previewName;
        this.iconName = iconName;
    }

    public StickerInfo(int resId, String filePath) {
        this.category = "Premium";
        this.premium = false;
        this.resId = resId;
        this.filePath = filePath;
        this.premium = false;
        this.sourceType = 0;
    }

    public StickerInfo(String sourcePath, String iconName, String sortKey, String previewName, int level) {
        this.category = "Premium";
        this.premium = false;
        this.sourcePath = sourcePath;
        this.premium = true;
        this.sortKey = sortKey;
        this.sourceType = 1;
        this.iconName = iconName;
        this.previewName = previewName;
        this.level = level;
    }

    /**
     * Compares sortKey strings. Entries built from a resource id have no sortKey, so comparing one
     * throws NullPointerException.
     */
    @Override
    public int compareTo(StickerInfo stickerInfo) {
        return getSortKey().compareTo(stickerInfo.getSortKey());
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getPreviewName() {
        return this.previewName;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public String getAssetPath() {
        return this.assetPath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public int getLevel() {
        return this.level;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public String getIconName() {
        return this.iconName;
    }

    /**
     * Decides from whether previewName contains "Premium" and ignores the premium field. The
     * resource-id constructors leave previewName null, so calling this on such entries throws
     * NullPointerException.
     */
    public boolean isPremium() {
        return getPreviewName().contains("Premium");
    }
}
