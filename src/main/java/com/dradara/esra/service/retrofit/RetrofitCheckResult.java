/*
 * Mutable holder of one board's retrofit result; the text alone decides it, so a null or empty
 * text means no retrofit is needed.
 */
package com.dradara.esra.service.retrofit;

/**
 * Outcome of a retrofit check of one board: a board needs a retrofit when the database matched
 * it, and then the text tells what to do.
 */
public class RetrofitCheckResult {

    private String text = null;

    /**
     * @return true when a retrofit text was set
     */
    public boolean isRetrofit() {
        return text != null && !text.isEmpty();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
