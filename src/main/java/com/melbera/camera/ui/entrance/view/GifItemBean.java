/*
 * Holds a GIF tag under TYPE_GIF together with its results, which can be set after construction.
 * While the results are null, the adapter draws a title row with an empty strip.
 */
package com.melbera.camera.ui.entrance.view;

import com.melbera.camera.gif.bean.TenorResult;

import java.util.List;

/**
 * A GIF row: a tag and its results (null until loaded).
 */
public class GifItemBean extends EntranceItem {
    private String tag;
    private List<TenorResult> results;

    public GifItemBean(String tag) {
        super(TYPE_GIF);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public List<TenorResult> getResults() {
        return results;
    }

    public void setResults(List<TenorResult> results) {
        this.results = results;
    }
}
