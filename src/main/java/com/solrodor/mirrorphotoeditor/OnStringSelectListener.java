/*
 * Single-method callback that passes a chosen String to its implementer.
 */
package com.solrodor.mirrorphotoeditor;

public interface OnStringSelectListener {

    public void onSelect(String text);
}
