package com.syvitia.sdk.translate;

/**
 * Stand-in for the maker's SDK translation (not available here): translated text and the language
 * the source was in.
 */
public class IGGTranslation {
    private final String text;
    private final String sourceLanguage;

    public IGGTranslation(String text, String sourceLanguage) {
        this.text = text;
        this.sourceLanguage = sourceLanguage;
    }

    public String getText() { return text; }

    public String getSourceLanguage() { return sourceLanguage; }
}
