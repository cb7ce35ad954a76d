/*
 * Decodes individual QR segment payloads from a BitSource into a StringBuilder, with one static
 * method per segment mode. Each method checks that enough bits remain and throws FormatException
 * rather than reading past the end. Digit and alphanumeric values go through toAlphaNumericChar,
 * which rejects indexes beyond its table. Byte segments also choose a character set from an ECI
 * charset, a caller hint, a byte-order mark or byte statistics, and add their raw bytes to the
 * supplied list.
 */
package app.qr;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import app.vision.BitSource;

import charset.Charsets;

import charset.EciCharset;

import decode.DecodeHintType;

import decode.FormatException;

public abstract class QrModeDecoder {
    /**
     * Entries 0–9 are the digits, which lets decodeNumericSegment reuse this table. With 45
     * entries, any index of 45 or more is invalid.
     */
    public static final char[] ALPHANUMERIC_TABLE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    public static void decodeAlphanumeric(BitSource bitSource, StringBuilder sb, int count, boolean fnc1InEffect) throws FormatException {
        // This marks where this segment's text starts, so the FNC1 rewrite below touches only
        // characters appended here.
        int length = sb.length();
        while (count > 1) {
            if (bitSource.available() < 11) {
                throw FormatException.getFormatInstance();
            }
            // Eleven bits hold two characters as first*45+second. For example, 1000 gives
            // 1000/45=22 ('M') and 1000%45=10 ('A'), and a first index above 44 throws in
            // toAlphaNumericChar.
            int value = bitSource.readBits(11);
            sb.append(toAlphaNumericChar(value / 45));
            sb.append(toAlphaNumericChar(value % 45));
            count -= 2;
        }
        if (count == 1) {
            if (bitSource.available() < 6) {
                throw FormatException.getFormatInstance();
            }
            // An odd count leaves one last character stored in six bits.
            sb.append(toAlphaNumericChar(bitSource.readBits(6)));
        }
        if (fnc1InEffect) {
            // "%%" stands for a literal '%', a single '%' for the group separator
            while (length < sb.length()) {
                if (sb.charAt(length) == '%') {
                    if (length >= sb.length() - 1 || sb.charAt(length + 1) != '%') {
                        sb.setCharAt(length, '\u001d');
                    } else {
                        // Dropping the second '%' and then advancing past the first keeps the
                        // surviving '%' from being examined again.
                        sb.deleteCharAt(length + 1);
                    }
                }
                length++;
            }
        }
    }

    public static void decodeByteSegment(BitSource bitSource, StringBuilder sb, int count, EciCharset eciCharset, ArrayList arrayList, Map map) throws FormatException {
        // Each of the count characters is one full byte, so all bits are checked for up front.
        if (count * 8 > bitSource.available()) {
            throw FormatException.getFormatInstance();
        }
        byte[] bytes = new byte[count];
        for (int index = 0; index < count; index++) {
            bytes[index] = (byte) bitSource.readBits(8);
        }
        Charset charset;
        if (eciCharset == null) {
            charset = Charsets.SHIFT_JIS;
            // Without ECI, a caller hint comes first, then a UTF-16 byte-order mark (FE FF or FF
            // FE, needing more than two bytes), and only then statistical guessing.
            if (map != null && map.containsKey(DecodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(map.get(DecodeHintType.CHARACTER_SET).toString());
            } else if (count > 2 && ((bytes[0] == -2 && bytes[1] == -1) || (bytes[0] == -1 && bytes[1] == -2))) {
                charset = StandardCharsets.UTF_16;
            } else {
                // Guess the encoding from the byte statistics
                boolean canBeIso = true;
                // Shift_JIS starts out possible only if Charsets.SHIFT_JIS is non-null. It also
                // stays the result whenever the logic below assigns nothing else.
                boolean canBeShiftJis = charset != null;
                boolean hasUtf8Bom = count > 3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65;
                int sjisMaxDoubleBytesWordLength = 0;
                int sjisKatakanaChars = 0;
                int utf8BytesLeft = 0;
                int sjisBytesLeft = 0;
                int utf2ByteChars = 0;
                int utf3ByteChars = 0;
                int utf4ByteChars = 0;
                int isoHighOther = 0;
                int sjisCurDoubleBytesWordLength = 0;
                int sjisCurKatakanaWordLength = 0;
                int sjisMaxKatakanaWordLength = 0;
                boolean canBeUtf8 = true;
                // The scan stops early once UTF-8, ISO-8859-1 and Shift_JIS have all been ruled
                // out.
                for (int index = 0; index < count && (canBeIso || canBeShiftJis || canBeUtf8); index++) {
                    byte b = bytes[index];
                    int value = b & 0xff;
                    if (canBeUtf8) {
                        // For UTF-8, a lead byte sets how many 10xxxxxx continuation bytes must
                        // follow. UTF-8 is ruled out by a continuation byte used as a lead, an
                        // ASCII byte inside a sequence, or a 11111xxx lead.
                        if (utf8BytesLeft > 0) {
                            if ((b & 0x80) != 0) {
                                utf8BytesLeft--;
                            } else {
                                canBeUtf8 = false;
                            }
                        } else if ((b & 0x80) != 0) {
                            if ((b & 0x40) != 0) {
                                if ((b & 0x20) == 0) {
                                    utf2ByteChars++;
                                    utf8BytesLeft += 1;
                                } else if ((b & 0x10) != 0) {
                                    utf8BytesLeft += 3;
                                    if ((b & 8) == 0) {
                                        utf4ByteChars++;
                                    } else {
                                        canBeUtf8 = false;
                                    }
                                } else {
                                    utf3ByteChars++;
                                    utf8BytesLeft += 2;
                                }
                            } else {
                                canBeUtf8 = false;
                            }
                        }
                    }
                    if (canBeIso) {
                        // For ISO-8859-1, bytes 128–159 rule it out. Bytes 160–191, 215 and 247
                        // are counted in isoHighOther and later weigh against it.
                        if (value > 127 && value < 160) {
                            canBeIso = false;
                        } else if (value > 159 && (value < 192 || value == 215 || value == 247)) {
                            isoHighOther++;
                        }
                    }
                    if (canBeShiftJis) {
                        // For Shift_JIS, a trail byte must be 64–252 and not 127. As a lead, 128,
                        // 160 and anything above 239 are invalid, 161–223 count as single-byte
                        // katakana, and other bytes above 127 open a two-byte character. Run
                        // lengths of both kinds feed the decision below.
                        if (sjisBytesLeft > 0) {
                            if (value >= 64 && value != 127 && value <= 252) {
                                sjisBytesLeft--;
                                continue;
                            }
                        } else if (value != 128 && value != 160 && value <= 239) {
                            if (value > 160 && value < 224) {
                                sjisKatakanaChars++;
                                sjisCurKatakanaWordLength++;
                                if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                                    sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                                }
                                sjisCurDoubleBytesWordLength = 0;
                                continue;
                            }
                            if (value > 127) {
                                sjisBytesLeft++;
                                sjisCurDoubleBytesWordLength++;
                                if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                                    sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                                }
                            } else {
                                sjisCurDoubleBytesWordLength = 0;
                            }
                            sjisCurKatakanaWordLength = 0;
                            continue;
                        }
                        canBeShiftJis = false;
                    }
                }
                // A multi-byte sequence cut off at the end of the segment rules that encoding out.
                if (canBeUtf8 && utf8BytesLeft > 0) {
                    canBeUtf8 = false;
                }
                if (canBeShiftJis && sjisBytesLeft > 0) {
                    canBeShiftJis = false;
                }
                // Valid UTF-8 wins only with a UTF-8 byte-order mark or at least one multi-byte
                // character, so pure ASCII falls through.
                if (canBeUtf8 && (hasUtf8Bom || utf2ByteChars + utf3ByteChars + utf4ByteChars > 0)) {
                    charset = StandardCharsets.UTF_8;
                } else if (!canBeShiftJis || !Charsets.ASSUME_SHIFT_JIS && sjisMaxKatakanaWordLength < 3 && sjisMaxDoubleBytesWordLength < 3) {
                    if (canBeIso && canBeShiftJis) {
                        // When both are possible, ISO-8859-1 is chosen unless the input is a
                        // single run of exactly two katakana, or isoHighOther reaches a tenth of
                        // count. For example, "ABC" gives 0*10 < 3, so ISO-8859-1; with 20 bytes,
                        // two such bytes give 20, which is not under 20, so Shift_JIS stays.
                        if ((sjisMaxKatakanaWordLength != 2 || sjisKatakanaChars != 2) && isoHighOther * 10 < count) {
                            charset = StandardCharsets.ISO_8859_1;
                        }
                    } else if (canBeIso) {
                        charset = StandardCharsets.ISO_8859_1;
                    } else if (!canBeShiftJis) {
                        charset = canBeUtf8 ? StandardCharsets.UTF_8 : Charsets.PLATFORM_DEFAULT;
                    }
                }
            }
        } else {
            // An ECI designation overrides every guess.
            charset = Charset.forName(eciCharset.name());
        }
        sb.append(new String(bytes, charset));
        // The raw bytes are kept alongside the decoded text.
        arrayList.add(bytes);
    }

    public static void decodeGB2312Segment(BitSource bitSource, StringBuilder sb, int count) throws FormatException {
        Charset charset = Charsets.GB2312;
        // Where the charset constant is null, the segment cannot be decoded and is reported as a
        // format error.
        if (charset == null) {
            throw FormatException.getFormatInstance();
        }
        // Each character takes 13 bits, so the whole segment is bounds-checked once before the
        // loop.
        if (count * 13 > bitSource.available()) {
            throw FormatException.getFormatInstance();
        }
        byte[] bytes = new byte[count * 2];
        int offset = 0;
        while (count > 0) {
            int value = bitSource.readBits(13);
            // The 13 bits split as value/96 for the high byte and value%96 for the low byte, then
            // shift into one of two code ranges. For example, value 0 gives assembled 0, code
            // 41377, and bytes 161 and 161.
            int assembled = (value / 96 << 8) | (value % 96);
            int code = assembled < 2560 ? assembled + 41377 : assembled + 42657;
            bytes[offset] = (byte) ((code >> 8) & 255);
            bytes[offset + 1] = (byte) (code & 255);
            offset += 2;
            count--;
        }
        sb.append(new String(bytes, charset));
    }

    public static void decodeKanjiSegment(BitSource bitSource, StringBuilder sb, int count) throws FormatException {
        Charset charset = Charsets.SHIFT_JIS;
        if (charset == null) {
            throw FormatException.getFormatInstance();
        }
        if (count * 13 > bitSource.available()) {
            throw FormatException.getFormatInstance();
        }
        byte[] bytes = new byte[count * 2];
        int offset = 0;
        while (count > 0) {
            int value = bitSource.readBits(13);
            // This uses the same scheme with base 192. For example, value 0 gives code 33088 and
            // bytes 129 and 64; assembled values from 7936 up take the second offset.
            int assembled = ((value / 192) << 8) | (value % 192);
            int code = assembled < 7936 ? assembled + 33088 : assembled + 49472;
            bytes[offset] = (byte) (code >> 8);
            bytes[offset + 1] = (byte) code;
            offset += 2;
            count--;
        }
        sb.append(new String(bytes, charset));
    }

    public static void decodeNumericSegment(BitSource bitSource, StringBuilder sb, int count) throws FormatException {
        while (count >= 3) {
            if (bitSource.available() < 10) {
                throw FormatException.getFormatInstance();
            }
            // Three digits share ten bits, so values of 1000 and up are invalid; for example, 123
            // appends "1", "2", "3". Two leftover digits use seven bits with limit 100, and one
            // uses four bits with limit 10.
            int value = bitSource.readBits(10);
            if (value >= 1000) {
                throw FormatException.getFormatInstance();
            }
            sb.append(toAlphaNumericChar(value / 100));
            sb.append(toAlphaNumericChar((value / 10) % 10));
            sb.append(toAlphaNumericChar(value % 10));
            count -= 3;
        }
        if (count == 2) {
            if (bitSource.available() < 7) {
                throw FormatException.getFormatInstance();
            }
            int value = bitSource.readBits(7);
            if (value >= 100) {
                throw FormatException.getFormatInstance();
            }
            sb.append(toAlphaNumericChar(value / 10));
            sb.append(toAlphaNumericChar(value % 10));
        } else if (count == 1) {
            if (bitSource.available() < 4) {
                throw FormatException.getFormatInstance();
            }
            int value = bitSource.readBits(4);
            if (value >= 10) {
                throw FormatException.getFormatInstance();
            }
            sb.append(toAlphaNumericChar(value));
        }
    }

    public static char toAlphaNumericChar(int i) throws FormatException {
        char[] cArr = ALPHANUMERIC_TABLE;
        if (i < cArr.length) {
            return cArr[i];
        }
        throw FormatException.getFormatInstance();
    }
}
