/*
 * Callback interface that reports a changed integer value to its implementer.
 */
package com.solrodor.mirrorphotoeditor;

public interface ValueChangeListener {

    void onValueChanged(int value);

}
