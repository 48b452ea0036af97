/*
 * Callback interface that reports a selected position as one int value.
 */
package com.solrodor.mirrorphotoeditor;

public interface PositionSelectListener {

	void onPositionSelected(int position);

}
