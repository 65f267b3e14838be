package com.android.billingclient.api;

import org.json.JSONObject;

/** Stand-in for Play billing's product details: one in-app product of the catalogue. */
public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(JSONObject json) {
        productId = json.optString("productId");
        offer = new OneTimePurchaseOfferDetails(json.optString("formattedPrice"),
                json.optLong("priceAmountMicros"), json.optString("priceCurrencyCode"));
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Never null here, even when the catalogue gives no price; the library returns null for
     * products without a one-time offer, such as subscriptions.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
