package com.jalvavio.platform.entity;

/**
 * The answer to a like ("submitAttitudeForMobile"): the liked thing's new like count.
 */
public class Attitude {

    public int supportCount;

    public int getSupportCount() {
        return supportCount;
    }
}
