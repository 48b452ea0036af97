package com.solrodor.mirrorphotoeditor;

/**
 * Left and right panes, the right one upside down.
 */
public class EffectFragment7 extends EffectFragment1 {

    public EffectFragment7() {
        layoutId = R.layout.effect_fragment7;
    }
}
