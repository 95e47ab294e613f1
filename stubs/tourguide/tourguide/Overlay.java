// Stand-in for the tourguide library (outside code, not served): only the members this app
// calls.
package tourguide.tourguide;

import android.view.animation.Animation;

/**
 * The screen-filling layer laid over the activity while a tooltip shows.
 */
public class Overlay {
    private int backgroundColor;

    /** Colour of the layer, transparent by default. */
    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** Accepted and not played: the stand-in shows the layer at once. */
    public Overlay setEnterAnimation(Animation enterAnimation) {
        return this;
    }

    /** Accepted and not played: the stand-in removes the layer at once. */
    public Overlay setExitAnimation(Animation exitAnimation) {
        return this;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }
}
