/*
 * Callback interface notified with the new int position when it changes.
 */
package com.solrodor.mirrorphotoeditor;

public interface PositionListener {

	void onPositionChanged(int position);

}
