package lt.alberel.messenger.utils;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the first frame of a GIF (87a or 89a) into a Bitmap the size of the logical screen:
 * global and local colour tables, the graphic control extension's transparent colour, LZW image
 * data and interlaced rows. Later frames and animation timing are not read.
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    private static final int MAX_CODES = 4096;

    private InputStream mIn;
    private int mWidth;
    private int mHeight;
    private int[] mGlobalColors;
    private int mTransparentIndex;
    private Bitmap mBitmap;

    /**
     * Reads the stream up to the end of the first image and closes it. Returns STATUS_OK when a
     * frame was decoded, STATUS_FORMAT_ERROR for data that is not a readable GIF and
     * STATUS_OPEN_ERROR for a null stream.
     */
    public int read(InputStream is) {
        mBitmap = null;
        mTransparentIndex = -1;
        if (is == null) {
            return STATUS_OPEN_ERROR;
        }
        mIn = new BufferedInputStream(is);
        try {
            readHeader();
            readContents();
            return STATUS_OK;
        } catch (IOException | RuntimeException e) {
            mBitmap = null;
            return STATUS_FORMAT_ERROR;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The first frame, transparent where the GIF is transparent or not drawn; null when the last
     * read failed.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    private void readHeader() throws IOException {
        byte[] signature = readBytes(6);
        if (signature[0] != 'G' || signature[1] != 'I' || signature[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        mWidth = readShort();
        mHeight = readShort();
        int packed = readByte();
        readByte(); // background colour index: the first frame is left transparent instead
        readByte(); // pixel aspect ratio
        mGlobalColors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
    }

    private void readContents() throws IOException {
        while (mBitmap == null) {
            int block = readByte();
            if (block == 0x2C) {
                readImage();
            } else if (block == 0x21) {
                if (readByte() == 0xF9) {
                    // Graphic control extension: size (4), flags, delay, transparent index.
                    readByte();
                    int packed = readByte();
                    readShort();
                    int transparent = readByte();
                    mTransparentIndex = (packed & 1) != 0 ? transparent : -1;
                }
                readBlocks();
            } else {
                // The trailer (0x3B) or anything else before an image: no frame.
                throw new IOException("No image before block " + block);
            }
        }
    }

    private void readImage() throws IOException {
        int left = readShort();
        int top = readShort();
        int imageWidth = readShort();
        int imageHeight = readShort();
        int packed = readByte();
        int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : mGlobalColors;
        boolean interlaced = (packed & 0x40) != 0;
        if (colors == null) {
            throw new IOException("No colour table");
        }
        int width = mWidth > 0 ? mWidth : left + imageWidth;
        int height = mHeight > 0 ? mHeight : top + imageHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("Empty image");
        }
        byte[] indices = decodeLzw(imageWidth * imageHeight);

        int[] pixels = new int[width * height];
        int pass = 0;
        int step = 8;
        int line = 0;
        for (int row = 0; row < imageHeight; row++) {
            int y = row;
            if (interlaced) {
                // Passes: every 8th row from 0, every 8th from 4, every 4th from 2, every 2nd from 1.
                while (line >= imageHeight && pass < 3) {
                    pass++;
                    line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
                y = line;
                line += step;
            }
            int targetY = top + y;
            if (targetY >= height) {
                continue;
            }
            for (int x = 0; x < imageWidth && left + x < width; x++) {
                int index = indices[row * imageWidth + x] & 0xff;
                if (index != mTransparentIndex && index < colors.length) {
                    pixels[targetY * width + left + x] = colors[index];
                }
            }
        }
        mBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Decodes the LZW data that follows an image descriptor into colour indices. Pixels past the
     * end of short or broken data stay index 0.
     */
    private byte[] decodeLzw(int pixelCount) throws IOException {
        int minCodeSize = readByte();
        byte[] data = readBlocks();
        if (minCodeSize < 1 || minCodeSize > 11) {
            throw new IOException("Bad LZW code size " + minCodeSize);
        }
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int mask = (1 << codeSize) - 1;
        int available = clear + 2;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }

        byte[] pixels = new byte[pixelCount];
        int old = -1;
        int first = 0;
        int top = 0;
        int datum = 0;
        int bits = 0;
        int dataIndex = 0;
        int pixelIndex = 0;
        while (pixelIndex < pixelCount) {
            if (top == 0) {
                while (bits < codeSize && dataIndex < data.length) {
                    datum |= (data[dataIndex++] & 0xff) << bits;
                    bits += 8;
                }
                if (bits < codeSize) {
                    break;
                }
                int code = datum & mask;
                datum >>>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    mask = (1 << codeSize) - 1;
                    available = clear + 2;
                    old = -1;
                    continue;
                }
                if (code == end || code > available || (old == -1 && code > clear)) {
                    break;
                }
                if (old == -1) {
                    stack[top++] = suffix[code];
                    old = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = old;
                }
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if (available < MAX_CODES) {
                    prefix[available] = (short) old;
                    suffix[available] = (byte) first;
                    available++;
                    if ((available & mask) == 0 && available < MAX_CODES) {
                        codeSize++;
                        mask += available;
                    }
                }
                old = inCode;
            }
            pixels[pixelIndex++] = stack[--top];
        }
        return pixels;
    }

    private int[] readColorTable(int size) throws IOException {
        byte[] rgb = readBytes(size * 3);
        int[] colors = new int[size];
        for (int i = 0; i < size; i++) {
            colors[i] = 0xFF000000 | (rgb[i * 3] & 0xff) << 16 | (rgb[i * 3 + 1] & 0xff) << 8
                    | (rgb[i * 3 + 2] & 0xff);
        }
        return colors;
    }

    /**
     * Reads data sub-blocks up to the zero-length terminator and returns their bytes joined.
     */
    private byte[] readBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = readByte()) > 0) {
            out.write(readBytes(size));
        }
        return out.toByteArray();
    }

    private byte[] readBytes(int count) throws IOException {
        byte[] bytes = new byte[count];
        int done = 0;
        while (done < count) {
            int n = mIn.read(bytes, done, count - done);
            if (n < 0) {
                throw new EOFException();
            }
            done += n;
        }
        return bytes;
    }

    private int readByte() throws IOException {
        int b = mIn.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private int readShort() throws IOException {
        return readByte() | readByte() << 8;
    }
}
