package com.gwell.view.gwellviewlibrary;

/**
 * Stand-in for the maker's view library: one choice of a BoundSelectView, its label (a) and
 * its value (b).
 */
public class a_2 {
    public String a;
    public int b;

    public a_2(String label, int value) {
        this.a = label;
        this.b = value;
    }
}
