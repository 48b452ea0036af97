package com.solrodor.mirrorphotoeditor;

/**
 * Four columns, the second and fourth mirrored.
 */
public class EffectFragment13 extends EffectFragment1 {

    public EffectFragment13() {
        layoutId = R.layout.effect_fragment13;
    }
}
