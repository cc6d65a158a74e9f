package com.moloco.sdk.xenoss.sdkdevkit.android.core.services;

import java.util.Objects;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * Builds the events of a user's interaction with an ad; Models are the values those events carry.
 */
public interface CustomUserEventBuilderService {

    final class Models {
        private Models() {
        }

        /** A position on the screen, in px. */
        public static final class ScreenPosition {
            private final float x;
            private final float y;

            public ScreenPosition(float x, float y) {
                this.x = x;
                this.y = y;
            }

            public float x() {
                return x;
            }

            public float y() {
                return y;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof ScreenPosition && ((ScreenPosition) o).x == x && ((ScreenPosition) o).y == y;
            }

            @Override
            public int hashCode() {
                return Objects.hash(x, y);
            }
        }

        /** A size on the screen, in px. */
        public static final class ScreenSize {
            private final int width;
            private final int height;

            public ScreenSize(int width, int height) {
                this.width = width;
                this.height = height;
            }

            public int width() {
                return width;
            }

            public int height() {
                return height;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof ScreenSize && ((ScreenSize) o).width == width && ((ScreenSize) o).height == height;
            }

            @Override
            public int hashCode() {
                return Objects.hash(width, height);
            }
        }

        /** A button of the ad as it is on the screen. */
        public static final class UserAdButtons {
            public enum ButtonType { NONE, CLOSE, SKIP, SKIP_DEC, MUTE, UNMUTE, CTA, REPLAY, AD_BADGE }

            /** What stays of a button when it moves: its type and size. */
            public static final class Bounds {
                private final ButtonType buttonType;
                private final ScreenSize size;

                public Bounds(ButtonType buttonType, ScreenSize size) {
                    this.buttonType = buttonType;
                    this.size = size;
                }

                public ButtonType getButtonType() {
                    return buttonType;
                }

                public ScreenSize getSize() {
                    return size;
                }
            }

            private final Bounds bounds;
            private final ScreenPosition position;

            public UserAdButtons(Bounds bounds, ScreenPosition position) {
                this.bounds = bounds;
                this.position = position;
            }

            public Bounds getBounds() {
                return bounds;
            }

            public ScreenPosition getPosition() {
                return position;
            }

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof UserAdButtons)) {
                    return false;
                }
                UserAdButtons other = (UserAdButtons) o;
                return bounds.buttonType == other.bounds.buttonType && bounds.size.equals(other.bounds.size)
                        && position.equals(other.position);
            }

            @Override
            public int hashCode() {
                return Objects.hash(bounds.buttonType, bounds.size, position);
            }
        }
    }
}
