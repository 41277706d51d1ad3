/*
 * Receives a picked map unit, or notice that a pick hit nothing.
 */
package com.norralin.core;

import com.norralin.building.component.VBasicUnit;

public interface UnitSelectionListener {
	void onUnitSelected(VBasicUnit unit);

	void onNothingSelected();
}
