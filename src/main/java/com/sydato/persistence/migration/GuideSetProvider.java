package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * Finds a guide by product identifier; a null result becomes a provider whose exists() is false.
 */
public interface GuideSetProvider {
    Guide get(String productIdentifier);
}
