// Stand-in for the tourguide library (outside code, not served): only the members this app
// calls.
package tourguide.tourguide;

import android.view.Gravity;
import android.view.View;

/**
 * The text shown next to the target view, where to put it and what a tap on it does.
 */
public class ToolTip {
    private String title;
    private String description;
    private int gravity = Gravity.BOTTOM;
    private View.OnClickListener onClickListener;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Where the tooltip goes relative to the target: LEFT or RIGHT of it, above it (TOP) or below
     * it (BOTTOM); centred on the target along an axis given no side. Below by default.
     */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Called when the tooltip is tapped. */
    public ToolTip setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /** The title over the description, or the description alone when there is no title. */
    String getText() {
        return title == null ? description : title + "\n" + description;
    }

    int getGravity() {
        return gravity;
    }

    View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
