/*
 * Gson model of one page: a count, next and previous strings, and results typed by DATA. Because
 * DATA is erased at runtime, Gson needs the full parameterized type to build the results as DATA.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paginated (Django REST framework style) list response.
 */
public class PaginatedResponse<DATA> {

    @SerializedName("count")
    private int count;

    @SerializedName("next")
    private String next;

    @SerializedName("previous")
    private String previous;

    @SerializedName("results")
    private List<DATA> results;

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public List<DATA> getResults() {
        return results;
    }
}
