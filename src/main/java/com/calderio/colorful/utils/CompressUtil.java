/*
 * Packs eight 12-bit values into 12 bytes and unpacks them again. In the 16-byte form, each value
 * takes two bytes: its top 8 bits in the first byte and its last 4 bits in the high nibble of the
 * second. isContains and isEquals repeat the unpacking inline and compare each value as it
 * appears. Every loop walks the 16-byte side two bytes at a time, alternating an even step and an
 * odd step that together cover three packed bytes.
 */
package com.calderio.colorful.utils;

/**
 * 压缩数据/16进制 工具类
 */

public class CompressUtil {


    /**
     * 将12字节的压缩数据展开为16字节
     * 每两个字节保存一个12bit的值（高12位），低4位为0
     */
    public static void convert12to16(byte[] frame, byte[] data) {

        // Arrays that are too short make the method return silently, leaving data as it was.
        if (frame.length < 12 || data.length < 16)
            return;

        int i, j;
        boolean isO = true;

        for (i = 0, j = 0; i < 16; i += 2) {

            if (isO) {

                //偶数字节
                data[i] = frame[j++];
                // Even step: packed bytes AB CD give AB C0, and j stays on CD because its low
                // nibble starts the next value.
                data[i + 1] = (byte) (frame[j] & 0xf0);

            } else {

                //奇数字节
                data[i] = (byte) ((frame[j] & 0x0f) << 4);
                // Odd step: with CD EF following AB, this builds DE from the D and the E, then the
                // next line stores F0 and j moves past EF.
                data[i] |= (byte) ((frame[++j] & 0xf0) >> 4);
                data[i + 1] = (byte) ((frame[j] & 0x0f) << 4);
                j++;

            }

            // Toggling keeps the nibble offset in step; without it every later value would be read
            // from the wrong half-byte.
            isO = !isO;
        }
    }

    /**
     * 将16字节数据压缩为12字节，每两个字节只保留高12位
     */
    public static void convert16to12(byte[] frame, byte[] data) {
        // Here frame is the 16-byte input and data is the 12-byte output.
        if (frame.length < 16 || data.length < 12)
            return;

        int i, j;
        boolean isO = true;

        for (i = 0, j = 0; i < 16; i += 2) {

            if (isO) {

                //偶数字节
                data[j++] = frame[i];
                // The even step leaves the low nibble of data[j] zero for the odd step to OR into,
                // so the steps must alternate in this order.
                data[j] = (byte) (frame[i + 1] & 0xf0);

            } else {

                //奇数字节
                data[j] |= (byte) ((frame[i] >> 4) & 0x0f);
                data[++j] = (byte) ((frame[i] & 0x0f) << 4);
                // The low nibble of frame[i + 1] is dropped, so DE F7 packs the same as DE F0,
                // giving EF.
                data[j] |= (byte) ((frame[i + 1] & 0xf0) >> 4);
                j++;

            }

            isO = !isO;
        }
    }


    /**
     * 判断byte1 中是否包含byte2
     * @param source12byte   源byte数组进行转化
     * @param target2byte    判断的byte数组
     * @return 包含返回true  否则false
     */
    public static boolean isContains(byte[] source12byte, byte[] target2byte) {
        // Only target2byte[0] and the high nibble of target2byte[1] are compared.
        if (source12byte.length < 12 || target2byte.length < 2)
            return false;

        byte[] targe16byte = new byte[16];
        int i, j;
        boolean isO = true;
        for (i = 0, j = 0; i < 16; i += 2) {

            if (isO) {

                //偶数字节
                targe16byte[i] = source12byte[j++];
                targe16byte[i + 1] = (byte) (source12byte[j] & 0xf0);

            } else {

                //奇数字节
                targe16byte[i] = (byte) ((source12byte[j] & 0x0f) << 4);
                targe16byte[i] |= (byte) ((source12byte[++j] & 0xf0) >> 4);
                targe16byte[i + 1] = (byte) ((source12byte[j] & 0x0f) << 4);
                j++;

            }
            if (targe16byte[i] == target2byte[0] && targe16byte[i + 1] == (byte) (target2byte[1] & 0xf0))
                return true;

            isO = !isO;
        }
        return false;
    }

    /**
     * 判断source12byte展开后是否与stander16Byte一致（每组第二个字节只比较高4位）
     */
    public static boolean isEquals(byte[] stander16Byte, byte[] source12byte) {
        if (source12byte.length < 12)
            return false;

        byte[] targe16byte = new byte[16];
        int i, j;
        boolean isO = true;
        for (i = 0, j = 0; i < 16; i += 2) {

            if (isO) {

                //偶数字节
                targe16byte[i] = source12byte[j++];
                targe16byte[i + 1] = (byte) (source12byte[j] & 0xf0);

            } else {

                //奇数字节
                targe16byte[i] = (byte) ((source12byte[j] & 0x0f) << 4);
                targe16byte[i] |= (byte) ((source12byte[++j] & 0xf0) >> 4);
                targe16byte[i + 1] = (byte) ((source12byte[j] & 0x0f) << 4);
                j++;

            }
            // An unpacked second byte always has a zero low nibble, so the reference byte is
            // masked the same way.
            if (targe16byte[i] != stander16Byte[i] || targe16byte[i + 1] != (byte) (stander16Byte[i + 1] & 0xf0)) {
                return false;
            }

            isO = !isO;
        }
        return true;
    }
}
