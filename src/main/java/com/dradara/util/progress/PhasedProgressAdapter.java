package com.dradara.util.progress;

/**
 * Progress listener without a display for works made of phases.
 */
public class PhasedProgressAdapter extends ProgressAdapter {
}
