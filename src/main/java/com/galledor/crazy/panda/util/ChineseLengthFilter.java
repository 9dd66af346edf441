/*
 * An input filter that rejects an edit if the resulting text would be longer than maxLength, where
 * each character in the range u4e00 to u9fa5 counts twice and every other character counts once.
 * filter weighs the text that stays in dest and the incoming slice separately, using
 * countChineseChars for the extra count. It then accepts the whole insertion or drops it; it never
 * trims the insertion to fit.
 */
package com.galledor.crazy.panda.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseLengthFilter implements InputFilter {

    /**
     * Limit in weighted units, not in characters: ten Chinese characters use up a limit of 20.
     */
    int maxLength;

    /**
     * Has no capturing groups, so each match is one character.
     */
    String chinesePattern = "[\\u4e00-\\u9fa5]";

    public ChineseLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destString = dest.subSequence(0, dstart).toString()
                + dest.subSequence(dend, dest.length()).toString();
        // Uses the start to end range of source and the dest without the dstart to dend
        // range, so replaced text does not count.
        String sourceString = source.subSequence(start, end).toString();
        int destLength = destString.length();
        int sourceLength = sourceString.length();
        int chineseCount = 0;

        // 获取中文字符个数
        chineseCount = countChineseChars(destString);
        // Each matched character adds one more unit on top of its plain length of one.
        destLength += chineseCount;

        chineseCount = countChineseChars(sourceString);
        sourceLength += chineseCount;

        // Example with maxLength 10: dest "ab中" weighs 4. Typing "文字文" adds 6, for 10, which is
        // accepted. Typing "文字文字" adds 8, for 12, which is rejected.
        if (destLength + sourceLength > maxLength) {
            // Returning an empty string cancels the whole insertion.
            return "";
        } else {
            return source;
        }
    }

    /**
     * 获取字符串中的中文字符个数
     * 
     * @param character 字符串
     * @return 中文字符个数
     */
    private int countChineseChars(String character) {
        int chinese_count = 0;
        Pattern cp = Pattern.compile(chinesePattern);
        Matcher cm = cp.matcher(character);
        while (cm.find()) {
            // groupCount() is 0 for this pattern, so the loop runs once and each find adds exactly
            // one.
            for (int i = 0; i <= cm.groupCount(); i++) {
                chinese_count++;
            }
        }
        return chinese_count;
    }

}
