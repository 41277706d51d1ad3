/*
 * Declares an empty final class with no members.
 */
package com.prilavan.widgetx;

public final class Res {
}
