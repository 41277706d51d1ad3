package com.prilavan.widgetx;

/**
 * Holds the dialog theme identifier that MaterialDialog passes when it creates its Dialog.
 */
public final class StyleRes {
    public static final int Theme_Dialog = 2131558531;
}
