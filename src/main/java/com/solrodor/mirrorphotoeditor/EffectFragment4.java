package com.solrodor.mirrorphotoeditor;

/**
 * Four panes mirrored both ways, outward from the top left one.
 */
public class EffectFragment4 extends EffectFragment1 {

    public EffectFragment4() {
        layoutId = R.layout.effect_fragment4;
    }
}
