package com.syvitia.sdk.translate;

/**
 * Stand-in for the maker's SDK translation source (not available here): the text to translate.
 */
public class IGGTranslationSource {
    private final String text;

    public IGGTranslationSource(String text) {
        this.text = text;
    }

    public String getText() { return text; }
}
