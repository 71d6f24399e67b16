package com.uh.zhibo.view.numberprogressbar;

/**
 * Interface definition of a callback to be invoked when progress changed.
 */
interface OnProgressBarListener {

    /**
     * Called with the new progress and the maximum it is measured against.
     */
    public void onProgressChange(int current, int max);

}
