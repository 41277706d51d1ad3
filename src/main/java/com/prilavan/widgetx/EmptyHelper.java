/*
 * Declares an empty class with no fields or methods.
 */
package com.prilavan.widgetx;

public class EmptyHelper {
}
