/*
 * Carries one string set at construction and exposes it read-only through getText.
 */
package com.draralio.sdk.ui.little.event;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
