package cn.telrinex.coach1.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the text records (NFC Forum RTD "T") of an NDEF message.
 */
public class RecordParser {

    public static List<ParsedRecord> parse(NdefMessage message) {
        List<ParsedRecord> records = new ArrayList<ParsedRecord>();
        for (NdefRecord record : message.getRecords()) {
            if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN
                    || !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                continue;
            }
            byte[] payload = record.getPayload();
            // status byte: bit 7 UTF-16, bits 0-5 the length of the language code that follows
            Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
            int languageLength = payload[0] & 0x3F;
            records.add(new ParsedRecord(new String(payload, 1 + languageLength,
                    payload.length - 1 - languageLength, charset)));
        }
        return records;
    }
}
