package progress;

import android.view.View;

import java.util.ArrayList;

/**
 * Shows and hides the loading indicator of the main screen.
 */
public final class PageProgressReporter {

    public final View indicator;

    public PageProgressReporter(View indicator) {
        this.indicator = indicator;
    }

    /**
     * Shows the indicator unless it is already active, and records the url once in links.
     */
    public void report(boolean active, String url, ArrayList<String> links) {
        // A true active means the indicator is already showing, so only an inactive one is made
        // visible.
        if (!active) {
            indicator.setVisibility(View.VISIBLE);
        }
        // links works as an ordered set: loading the same url again adds nothing. Note that
        // contains is a linear scan.
        if (!links.contains(url)) {
            links.add(url);
        }
    }

    /**
     * Hides the indicator.
     */
    public void stop() {
        // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
        indicator.setVisibility(View.GONE);
    }
}
