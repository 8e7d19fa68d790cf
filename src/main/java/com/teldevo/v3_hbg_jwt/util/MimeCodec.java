/*
 * Base64 encoder and decoder for byte arrays, strings and streams, using the alphabet A-Z, a-z,
 * 0-9, '+' and '/' with '=' padding. getEncodedData turns a group of up to 3 bytes into 4
 * characters, and getDecodedData turns 4 characters back into up to 3 bytes. The public array
 * methods walk the input in such groups and copy each result into an array sized up front. The
 * stream variants read fixed-size chunks with readFully, run the array methods on each chunk, then
 * close both streams.
 */
package com.teldevo.v3_hbg_jwt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64转码,解码
 */
public class MimeCodec {

    private MimeCodec() {
        // uninitiable
    }

    /**
     * Writes the four Base64 characters for the first len bytes (1 to 3) of byteIn. Each output
     * position first gets a 6-bit value, or 106 as a marker for positions past the input, and the
     * loop below maps 106 to '='. For the byte 77 with len 1, 77>>2 is 19, giving 'T', and
     * (77&3)<<4 is 16, giving 'Q', so the output is TQ==.
     */
    private static void getEncodedData(byte[] byteIn, byte[] byteOut, int len) {

        byteOut[0] = 0;
        byteOut[1] = 0;
        byteOut[2] = 0;
        byteOut[3] = 0;

        // Java shifts a negative byte with sign extension, so each shifted part is masked back to
        // its own 6-bit or smaller field.
        byteOut[0] |= (byte) (byteIn[0] >> 2);
        byteOut[0] &= 0x3f;

        byteOut[1] |= (byte) ((byteIn[0] & 0x03) << 4);
        byteOut[1] &= 0x30;
        byteOut[1] |= (byte) ((byte) (0 | (byteIn[1] >> 4)) & 0x0f);

        if (len != 1) {
            byteOut[2] |= (byte) ((byteIn[1] & 0x0f) << 2);
            byteOut[2] &= 0x3c;
            byteOut[2] |= (byte) ((byte) (0 | (byteIn[2] >> 6)) & 0x03);

            if (len != 2) {
                byteOut[3] |= (byte) (byteIn[2] & 0x3f);
            } else {
                byteOut[3] |= 0x6a;
            }

        } else {
            byteOut[2] |= 0x6a;
            byteOut[3] |= 0x6a;
        }
        // 找到对应的Base64字符
        for (int i = 0; i < 4; i++) {
            if (byteOut[i] < 26) {
                byteOut[i] = (byte) (byteOut[i] - 0 + 'A');

            } else if ((byteOut[i] < 52) && (byteOut[i] >= 26)) {
                byteOut[i] = (byte) (byteOut[i] - 26 + 'a');

            } else if ((byteOut[i] < 62) && (byteOut[i] >= 52)) {
                byteOut[i] = (byte) (byteOut[i] - 52 + '0');

            } else {
                if (byteOut[i] == 62) {
                    byteOut[i] = (byte) '+';

                } else if (byteOut[i] == 63) {
                    byteOut[i] = (byte) '/';

                } else if (byteOut[i] == 106) {
                    byteOut[i] = (byte) '=';

                } else {
                    byteOut[i] = '\0';
                }
            }
        }
    }

    /**
     * Maps four Base64 characters in byteIn, in place, to their 6-bit values, with '=' as 106 and
     * any other character outside the alphabet as 0, then packs them into byteOut. It returns how
     * many bytes are valid: 1 when the third character is '=', 2 when only the fourth is, else 3.
     */
    private static int getDecodedData(byte[] byteIn, byte[] byteOut) {

        // 对应的字符
        for (int i = 0; i < 4; i++) {
            if ((byteIn[i] <= 90) && (byteIn[i] >= 65)) {
                byteIn[i] = (byte) (byteIn[i] - 65 + 0);

            } else if ((byteIn[i] <= 122) && (byteIn[i] >= 97)) {
                byteIn[i] = (byte) (byteIn[i] - 97 + 26);

            } else if ((byteIn[i] <= 57) && (byteIn[i] >= 48)) {
                byteIn[i] = (byte) (byteIn[i] - 48 + 52);

            } else {
                if (byteIn[i] == '+') {
                    byteIn[i] = 62;

                } else if (byteIn[i] == '/') {
                    byteIn[i] = 63;

                } else if (byteIn[i] != '=') {
                    byteIn[i] = 0;

                } else {
                    byteIn[i] = 106;
                }
            }
        }

        byteOut[0] = byteOut[1] = byteOut[2] = 0;

        byteOut[0] |= (byte) ((byteIn[0] & 0x3f) << 2);
        byteOut[0] &= 0xfc;
        byteOut[0] |= (byte) ((byte) (0 | (byteIn[1] >> 4)) & 0x03);

        if (byteIn[2] != 106) {
            byteOut[1] |= (byte) ((byteIn[1] & 0x0f) << 4);
            byteOut[1] &= 0xf0;
            byteOut[1] |= (byte) ((byte) (0 | (byteIn[2] >> 2)) & 0x0f);

            if (byteIn[3] != 106) {
                byteOut[2] |= (byte) ((byteIn[2] & 0x03) << 6);
                byteOut[2] &= 0xc0;
                byteOut[2] |= (byte) ((byte) (0 | byteIn[3]) & 0x3f);

                return 3;

            } else {
                return 2;
            }

        } else {
            return 1;
        }
    }

    private static final int BUFFER_SIZE = 5 * 1024;

    /**
     * Keeps reading until the buffer is full or the stream ends, so every chunk but the last is
     * full size; it returns -1 only when nothing at all was read.
     */
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int read = in.read(buffer, total, buffer.length - total);
            if (read == -1) {
                break;
            }
            total += read;
        }
        return total == 0 ? -1 : total;
    }

    /**
     * The output has 4 bytes for each started group of 3 input bytes. For example, len 5 gives
     * 5/3*4+4 = 8 bytes, and the short last group ends in one '='.
     */
    public static byte[] encode(byte[] inData, int len) {

        int s;
        if (len % 3 == 0) {
            s = len / 3 * 4;
        } else {
            s = len / 3 * 4 + 4;
        }
        byte[] bytes = new byte[s];
        byte[] temp = new byte[3];
        int dataLen = 0;
        int i = 0;
        int n = 0;
        int i1 = 0;
        while (n < len) {
            dataLen = 0;
            // a short last group must not reuse bytes of the previous one
            temp[0] = temp[1] = temp[2] = 0;
            for (i1 = 0; i1 < 3; i1++) {
                if (n < len) {
                    temp[i1] = inData[n];
                } else {
                    break;
                }
                n++;
                dataLen++;
            }
            byte[] data = new byte[4];
            getEncodedData(temp, data, dataLen);
            for (int j = 0; j < 4; j++) {
                bytes[i * 4 + j] = data[j];
            }
            i++;
        }
        return bytes;
    }

    public static String encode(byte[] inData) {
        return new String(encode(inData, inData.length));
    }

    /**
     * Both streams are closed when encoding ends or fails, and in is closed even if closing out
     * throws.
     */
    public static void encode(InputStream in, OutputStream out) throws Exception {
        if (in == null || out == null) {
            return;
        }
        // a multiple of 3, so each chunk encodes without padding in between
        byte[] buffer = new byte[BUFFER_SIZE * 3];
        try {
            while (true) {
                int read = readFully(in, buffer);
                if (read == -1) {
                    break;
                }
                byte[] encoded = encode(buffer, read);
                out.write(encoded, 0, encoded.length);
                out.flush();
            }
        } finally {
            try {
                out.close();
            } finally {
                in.close();
            }
        }
    }

    /**
     * The string's bytes come from the platform default charset.
     */
    public static String encode(String strIn) {
        return encode(strIn.getBytes());
    }

    /**
     * The result holds 3 bytes per group of 4 characters, minus one for each trailing '='. For
     * example, 8 characters ending in '==' give 8/4*3-2 = 4 bytes. The loop reads four characters
     * per pass, so len is taken as a multiple of 4.
     */
    public static byte[] decode(byte[] inData, int len) {

        if (inData == null || inData.length == 0 || len < 1) {
            return new byte[0];
        }

        byte[] result;
        byte deDataLen = 0;
        if (inData[len - 1] == '=' && inData[len - 2] == '=') {
            result = new byte[len / 4 * 3 - 2];
        } else if (inData[len - 1] == '=') {
            result = new byte[len / 4 * 3 - 1];
        } else {
            result = new byte[len / 4 * 3];
        }
        byte[] temp = new byte[3];

        int i = 0;
        int n = 0;
        while (n < len) {
            byte[] data = new byte[4];
            for (int i2 = 0; i2 < 4; i2++) {
                data[i2] = inData[n];
                n++;
            }
            deDataLen = (byte) getDecodedData(data, temp);
            for (int j = 0; j < deDataLen; j++) {
                result[i * 3 + j] = temp[j];
            }
            i++;
        }
        return result;
    }

    /**
     * Null or empty input gives an empty array; other strings become bytes in the platform default
     * charset.
     */
    public static byte[] decode(String str) {
        if (str != null && str.length() != 0) {
            byte[] bytes = str.getBytes();
            return decode(bytes, bytes.length);
        }
        return new byte[0];
    }

    /**
     * Each chunk goes through decode on its own, and the streams are closed as in the encoding
     * path.
     */
    public static void decode(InputStream in, OutputStream out) throws Exception {
        if (in == null || out == null) {
            return;
        }
        // a multiple of 4, so each chunk holds whole Base64 groups
        byte[] buffer = new byte[BUFFER_SIZE * 4];
        try {
            while (true) {
                int read = readFully(in, buffer);
                if (read == -1) {
                    break;
                }
                byte[] decoded = decode(buffer, read);
                out.write(decoded, 0, decoded.length);
                out.flush();
            }
        } finally {
            try {
                out.close();
            } finally {
                in.close();
            }
        }
    }

    /**
     * The decoded bytes become text in the platform default charset.
     */
    public static String decodeToString(String str) {
        return new String(decode(str));
    }
}
