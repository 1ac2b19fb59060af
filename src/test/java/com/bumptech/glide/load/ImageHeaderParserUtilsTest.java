/*
 * Checks that ImageHeaderParserUtils gets the same JPEG orientation and type from a stream, a
 * ByteBuffer and a file descriptor, and gives -1 or UNKNOWN when the input is null or has no
 * answer. Each call runs a list of parsers in order, and the test shows two rules about that.
 * Later parsers must see the data from its first byte, even after an earlier parser has consumed
 * some of it. The first parser that gives a known answer decides the result, even if later parsers
 * would say otherwise. The fake parser from parser() consumes four bytes on every call, so that
 * any missing rewind shows up as a wrong result.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParserUtilsTest {
    /**
     * One pool shared by every stream and descriptor call; the ByteBuffer overload of getType
     * takes no pool.
     */
    private final ArrayPool pool = new LruArrayPool();
    /**
     * The same single default parser is used for every input kind, so the results differ only in
     * how the data reaches it.
     */
    private final List<ImageHeaderParser> glide = List.of(new DefaultImageHeaderParser());

    /** A JPEG that holds only an EXIF segment with orientation 6. */
    private static final byte[] JPEG = {
        (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
        'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
        (byte) 0xFF, (byte) 0xD9};
    /** A PNG signature and the start of an RGBA header. */
    private static final byte[] PNG = {
        (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0};

    /** Reads what it is given and knows nothing, or knows a fixed answer. */
    private static ImageHeaderParser parser(int orientation, ImageType type) {
        // Always reads four bytes before answering, whatever the input, so the input is left
        // part-way through when the next parser gets it.
        return new ImageHeaderParser() {
            public ImageType getType(InputStream is) throws IOException {
                is.read(new byte[4]);
                return type;
            }

            public ImageType getType(ByteBuffer buffer) {
                buffer.get(new byte[4]);
                return type;
            }

            public int getOrientation(InputStream is, ArrayPool pool) throws IOException {
                is.read(new byte[4]);
                return orientation;
            }

            public int getOrientation(ByteBuffer buffer, ArrayPool pool) {
                buffer.get(new byte[4]);
                return orientation;
            }
        };
    }

    /**
     * The JPEG is checked through each input route, and each should give orientation 6 and type
     * JPEG. The PNG and null inputs then cover the cases with no answer.
     */
    @Test
    public void orientationAndTypeFromStreamBufferAndFileDescriptor() throws Exception {
        assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, new ByteArrayInputStream(JPEG), pool));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(glide, new ByteArrayInputStream(JPEG), pool));

        ByteBuffer buffer = ByteBuffer.wrap(JPEG);
        assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, buffer, pool));
        // The buffer's position is back at 0 after the call, so the same buffer can go straight
        // into getType on the next line without being rewound by the caller.
        assertEquals(0, buffer.position());
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(glide, buffer));
        assertEquals(0, buffer.position());

        File file = File.createTempFile("image", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JPEG);
        }
        // Each call gets its own read-only descriptor, which try-with-resources closes before the
        // next one is opened.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, new ParcelFileDescriptorRewinder(descriptor), pool));
        }
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(glide, new ParcelFileDescriptorRewinder(descriptor), pool));
        }
        // The temp file is removed only after both descriptors have been closed.
        file.delete();

        // The PNG bytes hold no orientation, so the default parser's -1 is what the list returns.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(glide, new ByteArrayInputStream(PNG), pool));
        // Its comment calls the header RGBA, which is the alpha case, so the expected type is
        // PNG_A rather than plain PNG.
        assertEquals(ImageType.PNG_A, ImageHeaderParserUtils.getType(glide, ByteBuffer.wrap(PNG)));
        // A null input of either kind gives the no-answer value instead of throwing.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(glide, (InputStream) null, pool));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(glide, (ByteBuffer) null, pool));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(glide, (InputStream) null, pool));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(glide, null));
    }

    /**
     * The first list puts a parser that knows nothing ahead of the default one, and the second
     * puts a parser with fixed answers first.
     */
    @Test
    public void laterParsersReadFromTheStartAndTheFirstThatKnowsWins() throws Exception {
        List<ImageHeaderParser> unknownFirst = Arrays.asList(parser(-1, ImageType.UNKNOWN), new DefaultImageHeaderParser());
        InputStream unmarkable = new FilterInputStream(new ByteArrayInputStream(JPEG)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        assertEquals(6, ImageHeaderParserUtils.getOrientation(unknownFirst, unmarkable, pool));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(unknownFirst, new ByteArrayInputStream(JPEG), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(unknownFirst, ByteBuffer.wrap(JPEG), pool));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(unknownFirst, ByteBuffer.wrap(JPEG)));

        List<ImageHeaderParser> knowingFirst = Arrays.asList(parser(3, ImageType.GIF), new DefaultImageHeaderParser());
        // The data is a JPEG with orientation 6, but the fake parser answers 3 and GIF first.
        // These assertions pass only if the default parser is never asked once an earlier parser
        // gives a known answer.
        assertEquals(3, ImageHeaderParserUtils.getOrientation(knowingFirst, new ByteArrayInputStream(JPEG), pool));
        assertEquals(ImageType.GIF, ImageHeaderParserUtils.getType(knowingFirst, ByteBuffer.wrap(JPEG)));
    }
}
