/*
 * Collects written bytes in a list of arrays instead of one growing array, so bytes already stored
 * are never copied while writing. When the current array fills, a() either moves on to a later
 * array already in the list or appends a new one at least twice as large. The write methods and
 * a() all lock on the instance and share the buffer list and the counters. Only the a() with no
 * arguments joins the pieces into one exact-length array, and toString turns that array into text.
 */
package org.apache.a.b.a;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// Output stream that grows by adding new buffers instead of copying the old ones
public class a_2 extends OutputStream {
    private static final byte[] a = new byte[0];
    /**
     * Holds every buffer in the order it was added; a() with no arguments reads them in this same
     * order to rebuild the bytes.
     */
    private final List<byte[]> b = new ArrayList<>();
    private int c;
    /**
     * Total length of all buffers before e, so f - d is the next write position inside e.
     */
    private int d;
    private byte[] e;
    /**
     * Total number of bytes written so far.
     */
    private int f;

    public a_2(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + size);
        }
        synchronized (this) {
            a(size);
        }
    }

    public a_2() {
        this(1024);
    }

    /**
     * On the first call e is null, so the new buffer gets exactly newCount bytes. Later calls give
     * the new buffer max(double the old length, bytes still needed), and d moves past the buffer
     * just filled.
     */
    private void a(int newCount) {
        if (c < b.size() - 1) {
            d += e.length;
            c++;
            e = b.get(c);
        } else {
            int newBufferSize;
            if (e == null) {
                newBufferSize = newCount;
                d = 0;
            } else {
                // With the default size of 1024, writing 1500 bytes fills the first buffer and
                // calls a(1500). That gives max(2048, 1500 - 0) = 2048 and sets d to 1024.
                newBufferSize = Math.max(e.length << 1, newCount
                        - d);
                d += e.length;
            }
            c++;
            e = new byte[newBufferSize];
            b.add(e);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The off + len < 0 test catches int overflow when off and len are both large.
        if ((off < 0) || (off > b.length) || (len < 0) || (off + len > b.length)
                || (off + len < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        synchronized (this) {
            int newCount = f + len;
            int remaining = len;
            int inBufferPos = f - d;
            while (remaining > 0) {
                int part = Math.min(remaining, e.length - inBufferPos);
                // The source offset off + len - remaining moves forward by the number of bytes
                // already copied.
                System.arraycopy(b, off + len - remaining, e,
                        inBufferPos, part);
                remaining -= part;
                if (remaining > 0) {
                    // A new buffer is only added while bytes remain. A buffer filled exactly is
                    // left full, and the next write adds the buffer.
                    a(newCount);
                    inBufferPos = 0;
                }
            }
            f = newCount;
        }
    }

    @Override
    public synchronized void write(int b) {
        int inBufferPos = f - d;
        // A full current buffer, or an initial size of 0, triggers growth before the store. For
        // size 0, a(1) yields max(0, 1) = 1 byte.
        if (inBufferPos == e.length) {
            a(f + 1);
            inBufferPos = 0;
        }
        e[inBufferPos] = (byte) b;
        f++;
    }

    @Override
    public void close() throws IOException {
    }

    public byte[] a() {
        synchronized (this) {
            int remaining = f;
            if (remaining == 0) {
                // An empty stream returns the shared zero-length constant rather than a new array.
                return a;
            }
            byte[] newBuf = new byte[remaining];
            int pos = 0;
            for (byte[] buf : b) {
                // Clamps the copy for the last buffer, which is usually only partly filled.
                int c = Math.min(buf.length, remaining);
                System.arraycopy(buf, 0, newBuf, pos, c);
                pos += c;
                remaining -= c;
                if (remaining == 0) {
                    break;
                }
            }
            return newBuf;
        }
    }

    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(a());
    }
}
