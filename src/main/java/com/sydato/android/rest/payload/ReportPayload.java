/*
 * Gson request body carrying only a product identifier for a report.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

public class ReportPayload {
    @SerializedName("product_identifier")
    String mProductId;

    public ReportPayload(String productId) {
        mProductId = productId;
    }
}
