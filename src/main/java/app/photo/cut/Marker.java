package app.photo.cut;

/**
 * Empty class with no fields or methods, usable only as a type or a plain marker object.
 */
public class Marker {
}
