package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's SDK translator (not available here; no network, no translation
 * engine): the translation is the given text, and its source language is worked out from the
 * script of the text's letters. A runner
 * can make every request fail with setFailure. Answers the listener at once.
 */
public class IGGTranslator {
    private static IGGException s_failure = null;

    public IGGTranslator(IGGSDKConstant.IGGIDC idc, String gameId, String sourceLanguage, String targetLanguage) {
    }

    /** Runner: a non-null error makes each request fail with it; null restores answers. */
    public static void setFailure(IGGException failure) {
        s_failure = failure;
    }

    public void translateText(IGGTranslationSource source, IGGTranslatorListener listener) {
        if (s_failure != null) {
            listener.onFailed(s_failure, Collections.singletonList(source));
            return;
        }
        String text = source.getText();
        List<IGGTranslation> translations = new ArrayList<IGGTranslation>();
        translations.add(new IGGTranslation(text, detectLanguage(text)));
        listener.onTranslated(new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL, translations));
    }

    /**
     * The language of the first letter whose script names one: kana "ja", Hangul "ko", Han "zh",
     * Cyrillic "ru", Arabic "ar", Thai "th", Latin "en"; "" when the text has no letter.
     */
    static String detectLanguage(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) {
                continue;
            }
            Character.UnicodeBlock block = Character.UnicodeBlock.of(cp);
            if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA) {
                return "ja";
            }
            if (block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HANGUL_JAMO) {
                return "ko";
            }
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                // Japanese text mixes Han with kana, so a later kana letter decides for "ja".
                return containsKana(text) ? "ja" : "zh";
            }
            if (block == Character.UnicodeBlock.CYRILLIC) {
                return "ru";
            }
            if (block == Character.UnicodeBlock.ARABIC) {
                return "ar";
            }
            if (block == Character.UnicodeBlock.THAI) {
                return "th";
            }
            if (cp < 0x250) {
                return "en";
            }
        }
        return "";
    }

    private static boolean containsKana(String text) {
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA) {
                return true;
            }
        }
        return false;
    }
}
