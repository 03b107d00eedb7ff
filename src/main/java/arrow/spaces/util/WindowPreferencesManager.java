/*
 * Lets a window draw edge-to-edge, then pads its decor view left and right by the system-bar
 * insets so content clears side bars, while top and bottom padding are set to zero.
 */
package arrow.spaces.util;

import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

import com.google.android.material.internal.EdgeToEdgeUtils;

public class WindowPreferencesManager {

    private final OnApplyWindowInsetsListener listener = (v, insets) -> {
        // WindowInsets.Type exists only from Android R, so earlier versions fall back to the
        // stable insets; the right inset uses the same check.
        int left = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? insets.getStableInsetLeft() : insets.getInsets(WindowInsets.Type.systemBars()).left;
        int right = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? insets.getStableInsetRight() : insets.getInsets(WindowInsets.Type.systemBars()).right;
        v.setPadding(left, 0, right, 0);
        return insets;
    };

    /**
     * Applies the preference to draw edge-to-edge.
     */
    public void applyEdgeToEdgePreference(@NonNull Window window) {
        EdgeToEdgeUtils.applyEdgeToEdge(window, true);
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), listener);
    }
}
