/*
 * Rounds a FrameLayout's corners on request. applyBlur installs an outline provider and turns on
 * clipping, and apart from that the view behaves as a plain FrameLayout.
 */
package ru.dalnedor.otf.ui.common;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Panel laid over the content behind it. The blur library is not available here, so the panel
 * shows its own background without blurring; a corner radius rounds its outline.
 */
public class BlurViewOTF extends FrameLayout {

    public BlurViewOTF(Context context) {
        super(context);
    }

    public BlurViewOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param root         the view whose content lies behind this panel
     * @param blurRadius   blur strength (not applied here)
     * @param cornerRadius radius of the rounded corners in pixels, or null for square corners
     */
    public void applyBlur(ViewGroup root, float blurRadius, Float cornerRadius) {
        // On null the method returns at once, so the outline and clipping stay as they were,
        // including any rounding set by an earlier call.
        if (cornerRadius == null) return;
        // The value is unboxed once here, so the provider captures a plain float.
        final float radius = cornerRadius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the view's current size each time it is asked for,
                // so the rounding follows any resize.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape the shadow, and the content would still
        // draw with square corners.
        setClipToOutline(true);
    }
}
