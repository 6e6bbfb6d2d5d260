// Stand-in for Walle (com.meituan.android.walle), written from the app's callers.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that a packaging step wrote into the installed APK: a JSON text such as
 * {"channel":"x"} stored under the ID 0x71777777 in the APK Signing Block (the block that sits
 * just before the zip central directory). Without such a block, or without a "channel" in it,
 * there is no channel and the answer is null.
 */
public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final byte[] SIGNING_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    /** A signing block is a few kilobytes; anything far larger is not one. */
    private static final long MAX_BLOCK_SIZE = 16L * 1024 * 1024;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            byte[] value = readBlockValue(file, CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            String channel = json.isNull("channel") ? null : json.optString("channel");
            return channel == null || channel.isEmpty() ? null : channel;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The value stored under id in the APK Signing Block, or null when there is none. */
    private static byte[] readBlockValue(RandomAccessFile file, int id) throws IOException {
        long centralDirectory = centralDirectoryOffset(file);
        if (centralDirectory < 24 + 8) {
            return null;
        }
        // Footer: uint64 block size (not counting this first size field), then the 16-byte magic.
        ByteBuffer footer = read(file, centralDirectory - 24, 24);
        long blockSize = footer.getLong(0);
        for (int i = 0; i < SIGNING_BLOCK_MAGIC.length; i++) {
            if (footer.get(8 + i) != SIGNING_BLOCK_MAGIC[i]) {
                return null;
            }
        }
        long blockStart = centralDirectory - blockSize - 8;
        if (blockSize < 24 || blockSize > MAX_BLOCK_SIZE || blockStart < 0) {
            return null;
        }
        ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            return null;
        }
        // Pairs: uint64 length (ID plus value), uint32 ID, value.
        int position = 8;
        int end = block.capacity() - 24;
        while (position + 12 <= end) {
            long length = block.getLong(position);
            if (length < 4 || length > end - position - 8) {
                return null;
            }
            int pairId = block.getInt(position + 8);
            if (pairId == id) {
                byte[] value = new byte[(int) length - 4];
                block.position(position + 12);
                block.get(value);
                return value;
            }
            position += 8 + (int) length;
        }
        return null;
    }

    /** Offset of the zip central directory, read from the End Of Central Directory record. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        // The record ends the file, followed only by a comment of at most 65535 bytes.
        int tail = (int) Math.min(length, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer buffer = read(file, length - tail, tail);
        for (int i = tail - EOCD_MIN_SIZE; i >= 0; i--) {
            if (buffer.getInt(i) == EOCD_SIGNATURE
                    && (buffer.getShort(i + 20) & 0xffff) == tail - EOCD_MIN_SIZE - i) {
                return buffer.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
