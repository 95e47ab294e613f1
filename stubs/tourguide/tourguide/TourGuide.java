// Stand-in for the tourguide library (outside code, not served): only the members this app
// calls.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows one tooltip at a time over an activity. playOn lays the overlay over the activity's
 * content and puts the tooltip's text next to the target view; cleanUp takes it away again.
 */
public class TourGuide {
    /** How the target is pointed at. The stand-in has one way only, so the choice changes nothing. */
    public enum Technique {
        VerticalDownward
    }

    private final Activity activity;
    private Overlay overlay = new Overlay();
    private ToolTip toolTip;
    /** The overlay now shown, or null. */
    private FrameLayout overlayView;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    /**
     * Adds the overlay over the activity's content, holding the current tooltip. The overlay takes
     * every touch, so the screen below does not react; a tap on the tooltip runs its listener.
     */
    public TourGuide playOn(final View target) {
        final TextView tipView = new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setBackgroundColor(Color.WHITE);
        tipView.setTextColor(Color.BLACK);
        tipView.setText(toolTip.getText());
        tipView.setOnClickListener(toolTip.getOnClickListener());

        final int gravity = toolTip.getGravity();
        overlayView = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // The target is laid out before the overlay, its last sibling, so its place is known.
                placeToolTip(this, tipView, target, gravity);
            }
        };
        overlayView.setBackgroundColor(overlay.getBackgroundColor());
        overlayView.setClickable(true);
        overlayView.addView(tipView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Removes the overlay shown by playOn, if any. */
    public void cleanUp() {
        if (overlayView != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * Moves the tooltip next to the target on the side the gravity names, kept inside the overlay.
     */
    private static void placeToolTip(View overlayView, View tipView, View target, int gravity) {
        int[] overlayLocation = new int[2];
        int[] targetLocation = new int[2];
        overlayView.getLocationInWindow(overlayLocation);
        target.getLocationInWindow(targetLocation);
        int targetLeft = targetLocation[0] - overlayLocation[0];
        int targetTop = targetLocation[1] - overlayLocation[1];
        int width = tipView.getMeasuredWidth();
        int height = tipView.getMeasuredHeight();

        int x;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = targetLeft - width;
                break;
            case Gravity.RIGHT:
                x = targetLeft + target.getWidth();
                break;
            default:
                x = targetLeft + (target.getWidth() - width) / 2;
                break;
        }
        int y;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = targetTop - height;
                break;
            case Gravity.BOTTOM:
                y = targetTop + target.getHeight();
                break;
            default:
                y = targetTop + (target.getHeight() - height) / 2;
                break;
        }
        x = Math.max(0, Math.min(x, overlayView.getWidth() - width));
        y = Math.max(0, Math.min(y, overlayView.getHeight() - height));
        tipView.layout(x, y, x + width, y + height);
    }
}
