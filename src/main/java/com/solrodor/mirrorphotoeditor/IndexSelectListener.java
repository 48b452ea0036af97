/*
 * Callback interface that reports a selected index as one int position.
 */
package com.solrodor.mirrorphotoeditor;

public interface IndexSelectListener {

	void onIndexSelected(int position);

}
