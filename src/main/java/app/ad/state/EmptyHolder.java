/*
 * Declares an empty final class with no fields or methods.
 */
package app.ad.state;

public final class EmptyHolder {
}
