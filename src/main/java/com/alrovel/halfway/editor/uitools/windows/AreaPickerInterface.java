/*
 * Callbacks for an area picker: store and read the chosen IntRectangle, then hand control back to
 * options.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.alrovel.halfway.utils.IntRectangle;

public interface AreaPickerInterface {

	public void setArea(IntRectangle intRectangle);
	public void returnToOptions();
	public IntRectangle getArea();
	
}
