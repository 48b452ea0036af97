package com.solrodor.mirrorphotoeditor;

/**
 * Left and right panes, the right one turned half round.
 */
public class EffectFragment6 extends EffectFragment1 {

    public EffectFragment6() {
        layoutId = R.layout.effect_fragment6;
    }
}
