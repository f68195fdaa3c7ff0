/*
 * Holds a fixed table that maps single characters to a rotation angle and an x/y offset, with a
 * lookup by exact string match. Kana, punctuation, Latin letters in both half and full width, some
 * symbols and digits each get one entry. getSetting scans the table in order and returns the first
 * match or null. A separate four-string list marks certain characters through isPunctuationMark,
 * and it does not depend on the table.
 */
package com.zensavik.smartpaint;

/**
 * Each instance is immutable: all four fields are final and are set once in the constructor.
 */
public class CharSetting {
    /**
     * This is the key that getSetting compares with equals, so matching is exact and
     * case-sensitive. Half-width "a" and full-width "ａ" are separate keys.
     */
    public final String charcter;
    /**
     * The table uses only the values 0, 90 and -90 here; for example "ー" is the only entry with
     * -90.
     */
    public final float angle;
    /**
     * In the table this ranges from -1 (the corner brackets) to 0.7 (the two marks listed first).
     */
    public final float x;
    /**
     * In the table this ranges from -0.6 to 0.9. The digits store -0.0f, which compares equal to
     * 0f with == in Java.
     */
    public final float y;

    /**
     * No argument is checked. A null charcter stored in the table would make getSetting throw a
     * NullPointerException, because it calls equals on the stored key.
     */
    public CharSetting(String charcter, float angle, float x, float y) {
        this.charcter = charcter;
        this.angle = angle;
        this.x = x;
        this.y = y;
    }

    /**
     * The order matters because getSetting returns the first match. If a character were added
     * twice, the later entry would never be returned. For example, looking up "ー" yields angle
     * -90, x 0, y 0.9, and looking up "5" yields angle 0, x 0.2, y -0.0.
     */
    public static final CharSetting[] settings = {
            //標點符號
            new CharSetting("、", 0f, 0.7f, -0.6f),
            new CharSetting("。", 0f, 0.7f, -0.6f),
            new CharSetting("…", 90f, -0.7f, -0.4f),
            new CharSetting("～", 90f, 0f, -0.1f),
            new CharSetting("「", 90f, -1f, -0.3f),
            new CharSetting("」", 90f, -1f, 0f),
            new CharSetting("『", 90f, -1f, -0.3f),
            new CharSetting("』", 90f, -1f, 0f),
            new CharSetting("【", 90f, -0.7f, -0.15f),
            new CharSetting("】", 90f, -0.7f, -0.15f),
            new CharSetting("《", 90f, -0.7f, -0.15f),
            new CharSetting("》", 90f, -0.7f, -0.15f),
            new CharSetting("[", 90f, -0.5f, -0.15f),
            new CharSetting("]", 90f, -0.5f, -0.15f),
            new CharSetting("(", 90f, -0.5f, -0.15f),
            new CharSetting(")", 90f, -0.5f, -0.15f),
            new CharSetting("〔", 90f, -0.7f, -0.15f),
            new CharSetting("〕", 90f, -0.5f, -0.15f),
            new CharSetting("<", 90f, -0.5f, -0.15f),
            new CharSetting(">", 90f, -0.5f, -0.15f),
            new CharSetting("{", 90f, -0.5f, -0.15f),
            new CharSetting("}", 90f, -0.5f, -0.15f),
            //小寫
            new CharSetting("ぁ", 0f, 0.1f, -0.1f),
            new CharSetting("ぃ", 0f, 0.1f, -0.1f),
            new CharSetting("ぅ", 0f, 0.1f, -0.1f),
            new CharSetting("ぇ", 0f, 0.1f, -0.1f),
            new CharSetting("ぉ", 0f, 0.1f, -0.1f),
            new CharSetting("っ", 0f, 0.1f, -0.1f),
            new CharSetting("ゃ", 0f, 0.1f, -0.1f),
            new CharSetting("ゅ", 0f, 0.1f, -0.1f),
            new CharSetting("ょ", 0f, 0.1f, -0.1f),
            new CharSetting("ァ", 0f, 0.1f, -0.1f),
            new CharSetting("ィ", 0f, 0.1f, -0.1f),
            new CharSetting("ゥ", 0f, 0.1f, -0.1f),
            new CharSetting("ェ", 0f, 0.1f, -0.1f),
            new CharSetting("ォ", 0f, 0.1f, -0.1f),
            new CharSetting("ッ", 0f, 0.1f, -0.1f),
            new CharSetting("ャ", 0f, 0.1f, -0.1f),
            new CharSetting("ュ", 0f, 0.1f, -0.1f),
            new CharSetting("ョ", 0f, 0.1f, -0.1f),
            //長音符號
            new CharSetting("ー", -90f, 0f, 0.9f),
            //拉丁文 + 數字
            new CharSetting("a", 90f, -0.5f, -0.1f),
            new CharSetting("b", 90f, -0.5f, -0.1f),
            new CharSetting("c", 90f, -0.5f, -0.1f),
            new CharSetting("d", 90f, -0.5f, -0.1f),
            new CharSetting("e", 90f, -0.5f, -0.1f),
            new CharSetting("f", 90f, -0.5f, -0.1f),
            new CharSetting("g", 90f, -0.5f, -0.1f),
            new CharSetting("h", 90f, -0.5f, -0.1f),
            new CharSetting("i", 90f, -0.5f, -0.1f),
            new CharSetting("j", 90f, -0.5f, -0.1f),
            new CharSetting("k", 90f, -0.5f, -0.1f),
            new CharSetting("l", 90f, -0.5f, -0.1f),
            new CharSetting("m", 90f, -0.5f, -0.1f),
            new CharSetting("n", 90f, -0.5f, -0.1f),
            new CharSetting("o", 90f, -0.5f, -0.1f),
            new CharSetting("p", 90f, -0.5f, -0.1f),
            new CharSetting("q", 90f, -0.5f, -0.1f),
            new CharSetting("r", 90f, -0.5f, -0.1f),
            new CharSetting("s", 90f, -0.5f, -0.1f),
            new CharSetting("t", 90f, -0.5f, -0.1f),
            new CharSetting("u", 90f, -0.5f, -0.1f),
            new CharSetting("v", 90f, -0.5f, -0.1f),
            new CharSetting("w", 90f, -0.5f, -0.1f),
            new CharSetting("x", 90f, -0.5f, -0.1f),
            new CharSetting("y", 90f, -0.5f, -0.1f),
            new CharSetting("z", 90f, -0.5f, -0.1f),
            new CharSetting("A", 90f, -0.5f, -0.1f),
            new CharSetting("B", 90f, -0.5f, -0.1f),
            new CharSetting("C", 90f, -0.5f, -0.1f),
            new CharSetting("D", 90f, -0.5f, -0.1f),
            new CharSetting("E", 90f, -0.5f, -0.1f),
            new CharSetting("F", 90f, -0.5f, -0.1f),
            new CharSetting("G", 90f, -0.5f, -0.1f),
            new CharSetting("H", 90f, -0.5f, -0.1f),
            new CharSetting("I", 90f, -0.5f, -0.1f),
            new CharSetting("J", 90f, -0.5f, -0.1f),
            new CharSetting("K", 90f, -0.5f, -0.1f),
            new CharSetting("L", 90f, -0.5f, -0.1f),
            new CharSetting("M", 90f, -0.5f, -0.1f),
            new CharSetting("N", 90f, -0.5f, -0.1f),
            new CharSetting("O", 90f, -0.5f, -0.1f),
            new CharSetting("P", 90f, -0.5f, -0.1f),
            new CharSetting("Q", 90f, -0.5f, -0.1f),
            new CharSetting("R", 90f, -0.5f, -0.1f),
            new CharSetting("S", 90f, -0.5f, -0.1f),
            new CharSetting("T", 90f, -0.5f, -0.1f),
            new CharSetting("U", 90f, -0.5f, -0.1f),
            new CharSetting("V", 90f, -0.5f, -0.1f),
            new CharSetting("W", 90f, -0.5f, -0.1f),
            new CharSetting("X", 90f, -0.5f, -0.1f),
            new CharSetting("Y", 90f, -0.5f, -0.1f),
            new CharSetting("Z", 90f, -0.5f, -0.1f),
            new CharSetting("ａ", 90f, -0.5f, -0.1f),
            new CharSetting("ｂ", 90f, -0.5f, -0.1f),
            new CharSetting("ｃ", 90f, -0.5f, -0.1f),
            new CharSetting("ｄ", 90f, -0.5f, -0.1f),
            new CharSetting("ｅ", 90f, -0.5f, -0.1f),
            new CharSetting("ｆ", 90f, -0.5f, -0.1f),
            new CharSetting("ｇ", 90f, -0.5f, -0.1f),
            new CharSetting("ｈ", 90f, -0.5f, -0.1f),
            new CharSetting("ｉ", 90f, -0.5f, -0.1f),
            new CharSetting("ｊ", 90f, -0.5f, -0.1f),
            new CharSetting("ｋ", 90f, -0.5f, -0.1f),
            new CharSetting("ｌ", 90f, -0.5f, -0.1f),
            new CharSetting("ｍ", 90f, -0.5f, -0.1f),
            new CharSetting("ｎ", 90f, -0.5f, -0.1f),
            new CharSetting("ｏ", 90f, -0.5f, -0.1f),
            new CharSetting("ｐ", 90f, -0.5f, -0.1f),
            new CharSetting("ｑ", 90f, -0.5f, -0.1f),
            new CharSetting("ｒ", 90f, -0.5f, -0.1f),
            new CharSetting("ｓ", 90f, -0.5f, -0.1f),
            new CharSetting("ｔ", 90f, -0.5f, -0.1f),
            new CharSetting("ｕ", 90f, -0.5f, -0.1f),
            new CharSetting("ｖ", 90f, -0.5f, -0.1f),
            new CharSetting("ｗ", 90f, -0.5f, -0.1f),
            new CharSetting("ｘ", 90f, -0.5f, -0.1f),
            new CharSetting("ｙ", 90f, -0.5f, -0.1f),
            new CharSetting("ｚ", 90f, -0.5f, -0.1f),
            new CharSetting("Ａ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｂ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｃ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｄ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｅ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｆ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｇ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｈ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｉ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｊ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｋ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｌ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｍ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｎ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｏ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｐ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｑ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｒ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｓ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｔ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｕ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｖ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｗ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｘ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｙ", 90f, -0.5f, -0.1f),
            new CharSetting("Ｚ", 90f, -0.5f, -0.1f),
            new CharSetting("：", 90f, -0.5f, -0.1f),
            new CharSetting("；", 90f, 0f, -0.1f),
            new CharSetting("／", 90f, 0f, -0.1f),
            new CharSetting("", 90f, 0f, -0.1f),
            new CharSetting(":", 90f, 0f, -0.1f),
            new CharSetting(";", 90f, 0f, -0.1f),
            new CharSetting("/", 90f, 0f, -0.1f),
            new CharSetting(".", 90f, 0f, -0.1f),
            new CharSetting("0", 0f, 0.2f, -0.0f),
            new CharSetting("1", 0f, 0.2f, -0.0f),
            new CharSetting("2", 0f, 0.2f, -0.0f),
            new CharSetting("3", 0f, 0.2f, -0.0f),
            new CharSetting("4", 0f, 0.2f, -0.0f),
            new CharSetting("5", 0f, 0.2f, -0.0f),
            new CharSetting("6", 0f, 0.2f, -0.0f),
            new CharSetting("7", 0f, 0.2f, -0.0f),
            new CharSetting("8", 0f, 0.2f, -0.0f),
            new CharSetting("9", 0f, 0.2f, -0.0f),
    };

    /**
     * This is a linear scan of every entry, so each miss costs a full pass over the table. For
     * example, "A" stops at the half-width entry (90, -0.5, -0.1) and never reaches the full-width
     * "Ａ" entry further down, which holds the same values. Any string not present, including a
     * multi-character word, falls through to null.
     */
    public static CharSetting getSetting(String charcter) {
        for (int i = 0; i < settings.length; i++) {
            // equals is called on the stored key with the argument. A null argument therefore only
            // compares false at every step and ends in the null return instead of throwing.
            if (settings[i].charcter.equals(charcter)) {
                return settings[i];
            }
        }
        // Callers must handle null for every character without an entry. For example, ordinary
        // kanji and full-size kana such as "あ" are not in the table.
        return null;
    }

    /**
     * This list has four members, and each one also appears in settings, but membership here does
     * not follow from the table. "、" and "。" have angle 0 there, while "「" and "」" have angle 90.
     */
    private static final String[] PUNCTUATION_MARK = new String[]{"、", "。", "「", "」"};

    /**
     * Returns true only for an exact match of the whole string against one of the four entries.
     * Any other input returns false, including a longer string that merely contains one of them,
     * such as "。。".
     */
    public static boolean isPunctuationMark(String str) {
        for (String s : PUNCTUATION_MARK) {
            // The constant s is the receiver, so a null str just makes every comparison false and
            // the method returns false.
            if (s.equals(str))
                return true;
        }
        return false;
    }

}
