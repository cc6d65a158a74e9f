/*
 * Holds screen sizes and positions in px as final-field values that only their builders create,
 * with fields left unset on a builder staying zero, plus an enum of button types; none of the
 * enclosing classes can be instantiated.
 */
package com.moloco.sdk;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * The messages of a user's interaction with an ad, as plain immutable values with builders.
 */
public final class UserIntent {
    private UserIntent() {
    }

    public static final class UserAdInteractionExt {
        private UserAdInteractionExt() {
        }

        /** A size in px. */
        public static final class Size {
            private final int width;
            private final int height;

            private Size(int width, int height) {
                this.width = width;
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder {
                private int width;
                private int height;

                public Builder setWidth(int width) {
                    this.width = width;
                    return this;
                }

                public Builder setHeight(int height) {
                    this.height = height;
                    return this;
                }

                public Size build() {
                    return new Size(width, height);
                }
            }
        }

        /** A position on the screen, in px. */
        public static final class Position {
            private final float x;
            private final float y;

            private Position(float x, float y) {
                this.x = x;
                this.y = y;
            }

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder {
                private float x;
                private float y;

                public Builder setX(float x) {
                    this.x = x;
                    return this;
                }

                public Builder setY(float y) {
                    this.y = y;
                    return this;
                }

                public Position build() {
                    return new Position(x, y);
                }
            }
        }

        public static final class Button {
            private Button() {
            }

            public enum Type { NONE, CLOSE, SKIP, DEC_SKIP, MUTE, UNMUTE, CTA, REPLAY, AD_BADGE }
        }
    }
}
