package com.jalvavio.platform.entity;

/**
 * The answer about the signed-in user's virtual goods: how many the user holds to bet with.
 */
public class Virtual {

    public long virtualGoodsCount;

    public long getVirtualGoodsCount() {
        return virtualGoodsCount;
    }
}
