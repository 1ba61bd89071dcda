/*
 * Fluent factories for android.graphics Shape objects: roundRect, oval and rect each return a
 * builder whose build() creates a new Shape, and only the round-rect builder takes options.
 */
package com.sydato.ui.util;

import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public class ShapeBuilder {
    public static RoundRectBuilder roundRect() {
        return new RoundRectBuilder();
    }

    public static OvalBuilder oval() {
        return new OvalBuilder();
    }

    public static RectBuilder rect() {
        return new RectBuilder();
    }

    public static class RoundRectBuilder extends Builder {
        /**
         * RoundRectShape reads eight values, an x and y radius per corner clockwise from the top
         * left; left at zeros, the corners stay square.
         */
        private float[] radii;

        private RoundRectBuilder() {
            radii = new float[8];
        }

        public RoundRectBuilder radius(float radius) {
            for (int i = 0; i < 8; i++) {
                radii[i] = radius;
            }
            return this;
        }

        /**
         * Each corner's value fills both its x and y slots, e.g. radius(4, 4, 0, 0) rounds only
         * the top corners; the new array replaces the old one.
         */
        public RoundRectBuilder radius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            radii = new float[] {
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
            };
            return this;
        }

        @Override
        public Shape build() {
            return new RoundRectShape(radii, null, null);
        }
    }

    public static class OvalBuilder extends Builder {
        private OvalBuilder() {}

        @Override
        public Shape build() {
            return new OvalShape();
        }
    }

    public static class RectBuilder extends Builder {
        private RectBuilder() {}

        @Override
        public Shape build() {
            return new RectShape();
        }
    }

    public abstract static class Builder {
        public abstract Shape build();
    }
}
