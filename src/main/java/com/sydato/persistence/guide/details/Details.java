/*
 * Read-only contract for a guide detail record: a type code, identifiers, text fields and boxed
 * flags that may be null.
 */
package com.sydato.persistence.guide.details;

import java.io.Serializable;

@SuppressWarnings("unused")
public interface Details extends Serializable {

    int getType();

    Long getId();
    Integer getGuideId();
    String getDescription();
    String getName();
    String getQuickInfo();
    String getLabel();
    String getImportId();
    String getLinkString();
    String getLocationString();
    Boolean getAllowAdd();

    Boolean getAllowRating();

    Boolean getDeleted();

    String getImageString();

    String getLastUpdatedString();
}
