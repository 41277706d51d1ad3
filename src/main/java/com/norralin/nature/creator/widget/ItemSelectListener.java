/*
 * Callback for a chosen item name, or for cancelling the choice.
 */
package com.norralin.nature.creator.widget;

public interface ItemSelectListener {
    void onSelect(String itemName);

    void onCancel();
}
