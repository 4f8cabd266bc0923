/*
 * Adds the parsed GIF results to the named answer; the list is stored as passed, not copied.
 */
package com.melbera.camera.gif.bean;

import java.util.List;

/** A search or trending answer: its GIFs. */
public class TenorSearchData extends TenorData {
    private final List<TenorResult> results;

    public TenorSearchData(List<TenorResult> results) {
        this.results = results;
    }

    public List<TenorResult> getResults() {
        return results;
    }
}
