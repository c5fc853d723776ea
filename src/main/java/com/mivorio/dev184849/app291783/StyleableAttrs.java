package com.mivorio.dev184849.app291783;

/**
 * The declare-styleable attribute sets the views read (values/attrs.xml).
 */
final class StyleableAttrs {
	static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
