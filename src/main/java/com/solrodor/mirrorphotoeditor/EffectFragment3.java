package com.solrodor.mirrorphotoeditor;

/**
 * Top and bottom panes, the top one upside down.
 */
public class EffectFragment3 extends EffectFragment1 {

    public EffectFragment3() {
        layoutId = R.layout.effect_fragment3;
    }
}
