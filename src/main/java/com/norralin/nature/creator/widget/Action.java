/*
 * Base type for a unit of work that subclasses carry out in perform.
 */
package com.norralin.nature.creator.widget;

public abstract class Action {
    public abstract void perform();
}
