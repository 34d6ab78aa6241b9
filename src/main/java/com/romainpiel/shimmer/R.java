package com.romainpiel.shimmer;

public final class R {

    public static final class styleable {
        public static final int ShimmerView_reflectionColor = 0;
        public static final int[] ShimmerView = new int[]{2130969007};
    }
}
