/*
 * Parses one store product's JSON into string fields once, in the constructor, and exposes them
 * through getters; the raw JSON is kept for toString.
 */
package com.syvevia.opalib.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;
    String mCurrencyCode;
    String mPriceAmountMicro;

    /**
     * Throws JSONException when the text is not a JSON object; any missing key becomes an empty
     * string, because optString returns "" rather than null.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mCurrencyCode = o.optString("price_currency_code");
        // Kept as the raw string of micro-units, so "1990000" stands for 1.99 in the currency
        // above.
        mPriceAmountMicro = o.optString("price_amount_micros");
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public String getCurrencyCode() { return mCurrencyCode; }
    public String getPriceAmountMicro() { return mPriceAmountMicro; }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
