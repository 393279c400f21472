/*
 * Represents a horizontal or vertical line by a single non-negative coordinate; both fields are
 * final and set once in the constructor.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class Line {

    public enum LineOrientation {
        HORIZONTAL, VERTICAL
    }

    public final LineOrientation orientation;
    public final int coordinate;

    public Line(int coord, LineOrientation orient) {
        coordinate = coord;
        orientation = orient;

        // Runs after assignment: new Line(-3, VERTICAL) throws IllegalArgumentException, while 0
        // is accepted and a null orientation is not checked.
        verifyInputValues();
    }

    private void verifyInputValues() {
        if (coordinate < 0) {
            throw new IllegalArgumentException("Can't create a line with negative coordinate value:" + coordinate);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Line line = (Line) o;
        return coordinate == line.coordinate && orientation == line.orientation;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares.
        return Objects.hash(coordinate, orientation);
    }

    @Override
    public String toString() {
        // A null orientation is rendered as "null".
        return "Line{" +
               ", coordinate=" + coordinate +
               ", orientation=" + orientation +
               '}';
    }
}
