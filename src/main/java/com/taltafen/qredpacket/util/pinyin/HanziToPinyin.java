/*
 * Scans the input once, buffering runs of ASCII letters and digits and flushing the buffer
 * whenever another character or the end of the input is reached. Chinese characters get their
 * first reading from HanyuPinyin.readings, in upper case. Whitespace only ends a run and produces
 * no token.
 */
package com.taltafen.qredpacket.util.pinyin;

import java.util.ArrayList;

/**
 * 把字符串切分成 Token：连续的拉丁字符一个 LATIN，每个汉字一个 PINYIN（target 为大写拼音），其他字符各一个 UNKNOWN
 */
public class HanziToPinyin {

    private static HanziToPinyin instance;

    /**
     * source holds the original text and target the form used for matching; for LATIN and UNKNOWN
     * the two are equal.
     */
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // The c < 0x80 check keeps runs to ASCII, so a letter like é falls through and becomes
            // an UNKNOWN token.
            if (c < 0x80 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            // Flushing before c is handled keeps the token order the same as the input order.
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            String[] readings = HanyuPinyin.readings(c);
            if (readings != null && readings.length > 0) {
                // For example, "a1 张!" yields LATIN "a1", PINYIN 张 → "ZHANG" and UNKNOWN "!".
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), readings[0].toUpperCase()));
            } else {
                tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
            }
        }
        // A run at the end of the input has no later character to flush it, so it is added here.
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}
