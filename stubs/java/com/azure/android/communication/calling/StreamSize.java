// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public final class StreamSize {
    private final int width;
    private final int height;

    public StreamSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
