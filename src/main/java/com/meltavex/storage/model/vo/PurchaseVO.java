/*
 * Copies one purchase item from the server response into plain fields for the purchase flow.
 */
package com.meltavex.storage.model.vo;

import com.meltavex.storage.model.rest.POJO;

import java.util.ArrayList;

/**
 * Value object helper for the process of doing purchases
 */
public class PurchaseVO {

    public ArrayList<String> productDescriptions;
    public ArrayList<Integer> productPrices;
    public String couponCode;
    public int discount;
    public int total;

    public PurchaseVO(POJO.PurchaseItem purchaseElement) {
        // The two lists are assigned by reference, so changes through either object show in both.
        productDescriptions = purchaseElement.product_descriptions;
        productPrices = purchaseElement.product_prices;
        couponCode = purchaseElement.coupon_code;
        discount = purchaseElement.discount;
        total = purchaseElement.total;
    }
}
