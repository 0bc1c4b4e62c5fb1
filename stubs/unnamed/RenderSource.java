// Stand-in for the in-app page engine's render target (RenderSource): the canvas of the view.
package unnamed;

import android.graphics.Canvas;

public class RenderSource {
    final Canvas canvas;

    public RenderSource(Canvas canvas) {
        this.canvas = canvas;
    }
}
