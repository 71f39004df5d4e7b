package com.dorlalia.app.widget.bannerview;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    /**
     * Notifies the indicator that the ViewFlow has scrolled.
     */
    void onScrolled(int l, int t, int oldl, int oldt);

}
