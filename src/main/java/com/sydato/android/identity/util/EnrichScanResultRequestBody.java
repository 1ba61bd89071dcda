/*
 * Request body for badge enrichment: Gson writes the scan's raw text under the JSON key qr_badge.
 */
package com.sydato.android.identity.util;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.scanning.IdentityScanResult;

public class EnrichScanResultRequestBody {
    @SerializedName("qr_badge")
    public final String qrBadge;

    public EnrichScanResultRequestBody(String qrBadge) {
        this.qrBadge = qrBadge;
    }

    /**
     * Keeps only the raw scan text.
     */
    public static EnrichScanResultRequestBody fromScanResult(IdentityScanResult result) {
        return new EnrichScanResultRequestBody(result.getRawResult());
    }
}
