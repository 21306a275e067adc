package cn.telrinex.coach1.nfc;

/**
 * The text of an NDEF text record.
 */
public class ParsedRecord {

    private final String text;

    public ParsedRecord(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
