/*
 * Checks that ImageHeaderParserUtils gives each parser in a list the image from its first byte.
 * BLIND reads through the header with a real parser and then reports nothing. The real parser
 * placed after BLIND can therefore only recognise the PNG if the utilities rewind the buffer or
 * reset the stream between parsers. The test covers type lookup for both a ByteBuffer and an
 * InputStream, a null buffer, and orientation lookup.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParserUtilsTest {
    /**
     * DefaultImageHeaderParser must report this header as PNG_A, which the assertions rely on.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0};

    /** Reads the header but cannot tell, like a parser for another format. */
    private static final ImageHeaderParser BLIND = new ImageHeaderParser() {
        private final DefaultImageHeaderParser reader = new DefaultImageHeaderParser();

        @Override
        public ImageType getType(InputStream is) throws IOException {
            // The read moves the stream's position, and that is exactly the side effect the
            // utilities must undo.
            reader.getType(is);
            return ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer byteBuffer) throws IOException {
            // The read advances the buffer's position, which the utilities must restore before the
            // next parser runs.
            reader.getType(byteBuffer);
            return ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream is, ArrayPool pool) throws IOException {
            // Multiplying by zero discards the real answer, so this always returns -1 after the
            // input has been read.
            return reader.getOrientation(is, pool) * 0 - 1;
        }

        @Override
        public int getOrientation(ByteBuffer byteBuffer, ArrayPool pool) throws IOException {
            return reader.getOrientation(byteBuffer, pool) * 0 - 1;
        }
    };

    @Test
    public void everyParserReadsFromTheStartOfTheImage() throws Exception {
        List<ImageHeaderParser> parsers = Arrays.asList(BLIND, new DefaultImageHeaderParser());
        // PNG_A can only come from the second parser, and only if the buffer was rewound after
        // BLIND read it.
        assertEquals(ImageHeaderParser.ImageType.PNG_A, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(PNG)));
        assertEquals(ImageHeaderParser.ImageType.PNG_A,
                ImageHeaderParserUtils.getType(parsers, new ByteArrayInputStream(PNG), new LruArrayPool()));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, (ByteBuffer) null));
        // Both parsers answer -1 for this image, so the combined result stays -1 after the list is
        // walked.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, ByteBuffer.wrap(PNG), new LruArrayPool()));
    }
}
