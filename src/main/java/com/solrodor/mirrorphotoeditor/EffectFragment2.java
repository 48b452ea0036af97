package com.solrodor.mirrorphotoeditor;

/**
 * Top and bottom panes, the bottom one upside down.
 */
public class EffectFragment2 extends EffectFragment1 {

    public EffectFragment2() {
        layoutId = R.layout.effect_fragment2;
    }
}
