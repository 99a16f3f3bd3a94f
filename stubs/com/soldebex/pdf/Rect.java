/* Stand-in for the PDF engine (com.soldebex), which can't be had here: a rectangle from (x1, y1) to (x2, y2) in points. */
package com.soldebex.pdf;

public class Rect {
    private final double x1, y1, x2, y2;

    public Rect(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /** The width. */
    public double w() {
        return Math.abs(x2 - x1);
    }

    /** The height. */
    public double t() {
        return Math.abs(y2 - y1);
    }

    public double x() {
        return x1;
    }

    public double P() {
        return y1;
    }

    public double C() {
        return x2;
    }

    public double W() {
        return y2;
    }
}
