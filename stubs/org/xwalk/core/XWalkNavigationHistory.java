// Stand-in for the Crosswalk renderer's org.xwalk.core.XWalkNavigationHistory (the renderer is
// not served here): the back/forward list of one XWalkView, kept by that view.
package org.xwalk.core;

public class XWalkNavigationHistory {
    public enum Direction {
        BACKWARD
    }

    private final XWalkView mView;

    XWalkNavigationHistory(XWalkView view) {
        mView = view;
    }

    public int size() {
        return mView.historySize();
    }

    public int getCurrentIndex() {
        return mView.historyIndex();
    }

    public boolean canGoBack() {
        return mView.historyIndex() > 0;
    }

    /** Moves steps entries back and loads that entry; out of range does nothing. */
    public void navigate(Direction direction, int steps) {
        // The direction is ignored and the move is always backward, unlike Crosswalk, whose
        // FORWARD moves ahead.
        mView.navigateHistory(-steps);
    }

    /** Drops every entry but the current one. */
    public void clear() {
        mView.clearHistory();
    }
}
