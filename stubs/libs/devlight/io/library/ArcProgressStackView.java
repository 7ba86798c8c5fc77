// Stand-in for ArcProgressStackView (not served): the app only builds its Models, so the view
// itself is a bare View.
package devlight.io.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgressStackView extends View {

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One arc: its title, progress in percent, and background and progress colours. */
    public static class Model {

        private final String title;
        private final float progress;
        private final int bgColor;
        private final int color;

        public Model(String title, float progress, int bgColor, int color) {
            this.title = title;
            this.progress = progress;
            this.bgColor = bgColor;
            this.color = color;
        }
    }
}
