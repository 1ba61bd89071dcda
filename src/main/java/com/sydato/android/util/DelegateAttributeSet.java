/*
 * Forwards every AttributeSet call unchanged to a wrapped instance, so a subclass can override
 * selected lookups and inherit the rest. Name-and-namespace lookups and index lookups both go
 * straight through, with defaults and option arrays passed along as given.
 */
package com.sydato.android.util;

import android.util.AttributeSet;

/**
 * A wrapper around other {@link AttributeSet}s that provides access to all the methods, so
 * we can override only those methods we care about in our implementation.
 */
public class DelegateAttributeSet implements AttributeSet {

    /**
     * Target of every call; it must be non-null because no method checks it before use.
     */
    private AttributeSet attrs;

    /**
     * Keeps the given reference as is, so each later call reflects whatever that set returns at
     * that moment.
     */
    public DelegateAttributeSet(AttributeSet attrs) {
        this.attrs = attrs;
    }

    @Override
    public boolean getAttributeBooleanValue(String namespace, String attribute, boolean defaultValue) {
        return attrs.getAttributeBooleanValue(namespace, attribute, defaultValue);
    }

    @Override
    public int getAttributeCount() {
        return attrs.getAttributeCount();
    }

    @Override
    public float getAttributeFloatValue(String namespace, String attribute, float defaultValue) {
        return attrs.getAttributeFloatValue(namespace, attribute, defaultValue);
    }

    @Override
    public int getAttributeIntValue(String namespace, String attribute, int defaultValue) {
        return attrs.getAttributeIntValue(namespace, attribute, defaultValue);
    }

    @Override
    public int getAttributeListValue(String namespace, String attribute, String[] options, int defaultValue) {
        return attrs.getAttributeListValue(namespace, attribute, options, defaultValue);
    }

    @Override
    public String getAttributeName(int index) {
        return attrs.getAttributeName(index);
    }

    @Override
    public int getAttributeNameResource(int index) {
        return attrs.getAttributeNameResource(index);
    }

    @Override
    public int getAttributeResourceValue(String namespace, String attribute, int defaultValue) {
        return attrs.getAttributeResourceValue(namespace, attribute, defaultValue);
    }

    @Override
    public int getAttributeUnsignedIntValue(String namespace, String attribute, int defaultValue) {
        return attrs.getAttributeUnsignedIntValue(namespace, attribute, defaultValue);
    }

    @Override
    public String getAttributeValue(int index) {
        return attrs.getAttributeValue(index);
    }

    @Override
    public String getClassAttribute() {
        return attrs.getClassAttribute();
    }

    @Override
    public String getIdAttribute() {
        return attrs.getIdAttribute();
    }

    @Override
    public int getIdAttributeResourceValue(int defaultValue) {
        return attrs.getIdAttributeResourceValue(defaultValue);
    }

    @Override
    public String getPositionDescription() {
        return attrs.getPositionDescription();
    }

    @Override
    public int getStyleAttribute() {
        return attrs.getStyleAttribute();
    }

    /**
     * The namespace and index forms of each lookup are forwarded independently, so a subclass
     * overriding one form still gets the wrapped result from the other.
     */
    @Override
    public boolean getAttributeBooleanValue(int index, boolean defaultValue) {
        return attrs.getAttributeBooleanValue(index, defaultValue);
    }

    @Override
    public float getAttributeFloatValue(int index, float defaultValue) {
        return attrs.getAttributeFloatValue(index, defaultValue);
    }

    @Override
    public int getAttributeIntValue(int index, int defaultValue) {
        return attrs.getAttributeIntValue(index, defaultValue);
    }

    @Override
    public int getAttributeListValue(int index, String[] options, int defaultValue) {
        return attrs.getAttributeListValue(index, options, defaultValue);
    }

    @Override
    public int getAttributeResourceValue(int index, int defaultValue) {
        return attrs.getAttributeResourceValue(index, defaultValue);
    }

    @Override
    public int getAttributeUnsignedIntValue(int index, int defaultValue) {
        return attrs.getAttributeUnsignedIntValue(index, defaultValue);
    }

    @Override
    public String getAttributeValue(String namespace, String attribute) {
        return attrs.getAttributeValue(namespace, attribute);
    }

}
