/*
 * Adds an optional metadata value of type METADATA to a paginated response of DATA.
 */
package com.sydato.models;

import androidx.annotation.Nullable;

public abstract class MetadataPaginatedResponse<DATA, METADATA> extends PaginatedResponse<DATA> {
    @Nullable
    public abstract METADATA getMetadata();
}
