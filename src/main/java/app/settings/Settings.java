/*
 * One static value, 0 until the application's onCreate fills it in.
 */
package app.settings;

/**
 * Screen metrics that the photo grid sizes its cells from; AppController sets them at start.
 */
public class Settings {

    public static int screenWidth;
}
