package com.solrodor.mirrorphotoeditor;

/**
 * Four panes mirrored both ways, inward towards the bottom right one.
 */
public class EffectFragment5 extends EffectFragment1 {

    public EffectFragment5() {
        layoutId = R.layout.effect_fragment5;
    }
}
