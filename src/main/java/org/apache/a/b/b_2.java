/*
 * Static helpers that read streams fully into a byte array or String and copy byte or character
 * streams into writers or output streams. Every copy ends in one of the two loops that read a
 * buffer until -1 and write each chunk. Those loops use a 4096-element buffer unless the caller
 * passes one. Neither stream is closed, and the int-returning variants report -1 for counts above
 * Integer.MAX_VALUE.
 */
package org.apache.a.b;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.output.StringBuilderWriter;

public class b_2 {
    /**
     * The platform's file name separator character.
     */
    public static final char a = File.separatorChar;

    public static final String b;

    // Line separator as written by PrintWriter.println()
    static {
        // The initial capacity of 4 chars is enough for any common line ending, including the
        // two-char "\r\n".
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        b = buf.toString();
        out.close();
    }

    public static byte[] a(InputStream input) throws IOException {
        org.apache.a.b.a.a_2 output = new org.apache.a.b.a.a_2();
        a(input, output);
        // Joins the collected pieces into a single array of exactly the number of bytes read.
        return output.a();
    }

    public static String a(InputStream input, Charset encoding) throws IOException {
        StringBuilderWriter sw = new StringBuilderWriter();
        a(input, sw, encoding);
        return sw.toString();
    }

    public static String a(InputStream input, final String encoding) throws IOException {
        return a(input, Charsets.toCharset(encoding));
    }

    /**
     * A null array writes nothing and raises no error.
     */
    public static void a(final byte[] data, final OutputStream output) throws IOException {
        if (data != null) {
            output.write(data);
        }
    }

    public static int a(InputStream input, OutputStream output) throws IOException {
        long count = b(input, output);
        // The copy has already finished when -1 is returned, so callers expecting large streams
        // should use b, which returns a long.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long b(final InputStream input, final OutputStream output)
            throws IOException {
        return a(input, output, new byte[4096]);
    }

    public static long a(final InputStream input, final OutputStream output, final byte[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;
        // Loops until read reports end of stream. The count is a long, so streams over 2 GB are
        // still counted correctly.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static void a(InputStream input, Writer output, Charset encoding) throws IOException {
        // Decoding happens in the InputStreamReader, so the count from the Reader copy is in
        // chars, not bytes.
        InputStreamReader in = new InputStreamReader(input, Charsets.toCharset(encoding));
        a(in, output);
    }

    public static int a(Reader input, Writer output) throws IOException {
        long count = b(input, output);
        // The same -1 rule applies, measured in chars.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long b(final Reader input, final Writer output)
            throws IOException {
        return a(input, output, new char[4096]);
    }

    public static long a(final Reader input, final Writer output, final char[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
