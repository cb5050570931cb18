/*
 * Strips emoji-like characters from text by walking it one code point at a time, so a surrogate
 * pair is always kept or dropped whole.
 */
package com.mirodor.classmate.yzyp.recorder;

/**
 * 去掉输入中的表情符号
 */
public class EmojiFilter {

    /** 删除表情符号（补充平面字符、杂项符号与装饰符号、变体选择符等） */
    public static String filterEmoji(String source) {
        // source must not be null, since its length is read first.
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            // U+1F600 takes two chars, so i advances by 2.
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        // Everything above U+FFFF is dropped, including CJK extension characters, not only emoji.
        return cp >= 0x10000
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3;
    }
}
