package com.mivorio.dev184849.app291783;

/**
 * Holds the last characters appended, up to its capacity, for reading ICY headers from a stream.
 */
final class HeaderBuffer {
    private final StringBuilder text;
    private final int capacity;

    HeaderBuffer(int capacity) {
        this.capacity = capacity;
        text = new StringBuilder(capacity);
    }

    void append(char c) {
        if (text.length() == capacity) {
            text.deleteCharAt(0);
        }
        text.append(c);
    }

    boolean endsWith(String suffix) {
        int start = text.length() - suffix.length();
        return start >= 0 && text.indexOf(suffix, start) == start;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
