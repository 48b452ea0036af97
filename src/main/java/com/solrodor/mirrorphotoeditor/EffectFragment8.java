package com.solrodor.mirrorphotoeditor;

/**
 * Four rows, the second and fourth upside down.
 */
public class EffectFragment8 extends EffectFragment1 {

    public EffectFragment8() {
        layoutId = R.layout.effect_fragment8;
    }
}
