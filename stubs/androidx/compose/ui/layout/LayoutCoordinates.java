package androidx.compose.ui.layout;

/**
 * Stand-in for Jetpack Compose UI: not the library's code, only the members this app calls.
 * Where a laid-out element is: its size and its position in the root, in px.
 */
public interface LayoutCoordinates {
    int getWidth();

    int getHeight();

    float getRootX();

    float getRootY();
}
