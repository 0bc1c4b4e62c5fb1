// Stand-in for the in-app page engine's render context (RenderContext).
package unnamed;

import android.graphics.Canvas;

public class RenderContext {
    public Canvas canvas;

    public RenderContext(RenderSource source) {
        this.canvas = source.canvas;
    }
}
