/*
 * Shared click listener whose onClick ignores every click.
 */
package app.rating;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    /**
     * A single instance is enough because it holds no state.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
