package com.selrador.boqicamera;

/**
 * The styleable attribute sets that the views read.
 */
public class Styleables {
    public static class Styleable {
        public static final int[] CornerSectorView = R.styleable.CornerSectorView;
    }
}
