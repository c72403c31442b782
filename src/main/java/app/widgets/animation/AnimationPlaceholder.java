/*
 * Empty class with no fields or methods.
 */
package app.widgets.animation;

public class AnimationPlaceholder {
}
