package app.photofilter.pack.filter.icon;

/**
 * Stand-in for the photo-filter library's brightness sub-filter: adds its value to each colour
 * channel.
 */
public class FilterIcon {

    public final int brightness;

    public FilterIcon(int brightness) {
        this.brightness = brightness;
    }

    public int[] process(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xFF000000) | channel(c >> 16) << 16 | channel(c >> 8) << 8 | channel(c);
        }
        return pixels;
    }

    private int channel(int value) {
        return Math.max(0, Math.min(255, (value & 255) + brightness));
    }
}
