/*
 * Single-method callback that hands its implementer a picture count.
 */
package com.mibevio.ajd.component.choosephoto;

public interface OnPicCountChangeListener {
	public void onPicCountChange(int count);
}
