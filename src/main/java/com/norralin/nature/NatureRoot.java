/*
 * Declares an empty final class with no members or behavior.
 */
package com.norralin.nature;

public final class NatureRoot {
}
