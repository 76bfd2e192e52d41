/*
 * Runs an ordered list of ImageHeaderParser instances over one image source and returns the first
 * real answer: an orientation other than -1, or a type other than UNKNOWN. Each public method
 * adapts one kind of source (a stream, a ByteBuffer or a ParcelFileDescriptorRewinder) into a
 * small reader callback, and the two private loops do the ordering and the early return. Streams
 * are returned to a mark between parsers, descriptors are rewound and reopened, and buffers are
 * passed on as they are. No parser exception is caught, so the first parser that throws ends the
 * search.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * A class for orientation and type parsers.
 */
public final class ImageHeaderParsers {

    /**
     * Returns the orientation for the image read from the given stream by the first
     * {@link ImageHeaderParser} that finds one, or -1 if no orientation can be obtained.
     *
     * @param parsers       The ordered list of image header parsers.
     * @param is            The stream containing the image data. A stream without mark support is
     *                      wrapped in a {@link RecyclableBufferedInputStream}. The stream is reset
     *                      after each parser.
     * @param byteArrayPool The pool used for buffering and by the parsers.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is,
                        final ArrayPool byteArrayPool) throws IOException {
        // A null stream yields -1 without consulting any parser, matching the "no orientation"
        // result.
        if (is == null) {
            return -1;
        }

        // Each parser is run against the same stream and reset afterwards, so mark support is
        // required; the wrapper supplies it using buffers from the pool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Copied to a final local because the anonymous reader may only capture effectively final
        // variables, and is was reassigned above.
        final InputStream markedStream = is;
        // The mark limit is 5 * 1024 * 1024 = 5,242,880 bytes; a parser that reads past it before
        // the reset may leave the stream unable to return to the start.
        is.mark(5 * 1024 * 1024);
        // The reader closes over markedStream and the pool, so the loop only hands it one parser
        // at a time.
        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientation(ImageHeaderParser parser) throws IOException {
                        // try with finally and no catch: the reset runs, then any parser exception
                        // carries on to the caller.
                        try {
                            // Each parser starts at the position the stream had on entry, where
                            // mark was set.
                            return parser.getOrientation(markedStream, byteArrayPool);
                        } finally {
                            // Resetting in finally returns the stream to the mark even when a
                            // parser throws, so the next parser and the caller start from the
                            // first byte.
                            markedStream.reset();
                        }
                    }
                });
    }

    // Returns the first orientation other than -1 found by the parsers, in order.
    private static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader parser)
            throws IOException {
        // Parsers are tried in list order and the first non -1 answer wins; an empty list returns
        // -1.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser p = parsers.get(i);
            // An IOException from a parser leaves the loop at once; later parsers are not tried.
            int result = parser.getOrientation(p);
            // Example: parsers A, B and C, where A gives -1 and B gives 6, return 6 without asking
            // C.
            if (result != -1) {
                return result;
            }
        }
        // Reached when every parser gave -1.
        return -1;
    }

    /**
     * Returns the type of the image read from the given stream by the first
     * {@link ImageHeaderParser} that recognizes it, or
     * {@link ImageHeaderParser.ImageType#UNKNOWN} if no type can be obtained.
     *
     * @param parsers        The ordered list of image header parsers.
     * @param is             The stream containing the image data. A stream without mark support is
     *                       wrapped in a {@link RecyclableBufferedInputStream}. The stream is reset
     *                       after each parser.
     * @param byteArrayPool  The pool used for buffering.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
            throws IOException {
        // A null stream yields UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Wrapped for the same reason as in getOrientation; the wrapper buffers from
        // byteArrayPool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Final copy for the anonymous reader, as in getOrientation.
        final InputStream markedStream = is;
        // Same 5,242,880 byte mark limit as the orientation path; every parser must read less than
        // that before its reset.
        is.mark(5 * 1024 * 1024);
        // Same loop as the orientation path, with UNKNOWN as the no-answer value.
        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        // As in getOrientation, the reset runs before any parser exception leaves
                        // this method.
                        try {
                            // Type parsers get the stream alone, without the pool that the
                            // orientation parsers receive.
                            return parser.getType(markedStream);
                        } finally {
                            // A throwing parser still leaves the stream at the mark before its
                            // exception propagates.
                            markedStream.reset();
                        }
                    }
                });
    }

    /**
     * Returns the type of the image data read from the given buffer by the first
     * {@link ImageHeaderParser} that recognizes it, or
     * {@link ImageHeaderParser.ImageType#UNKNOWN} if no type can be obtained.
     *
     * @param parsers    The ordered list of image header parsers.
     * @param byteBuffer The initial buffer containing the data from which the type should be
     *                   obtained.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        // A null buffer yields UNKNOWN; the same buffer is then handed to each parser in turn.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Nothing is rewound for a buffer, unlike the stream and descriptor paths.
        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        return parser.getType(byteBuffer);
                    }
                });
    }

    // Returns the first type other than UNKNOWN found by the parsers, in order.
    private static ImageHeaderParser.ImageType getTypeInternal(
            List<ImageHeaderParser> parsers, TypeReader parser) throws IOException {
        // Parsers are tried in list order and the first answer other than UNKNOWN wins; an empty
        // list returns UNKNOWN.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser p = parsers.get(i);
            // Example: parsers answering UNKNOWN, PNG and JPEG give PNG, and the third is never
            // asked.
            ImageHeaderParser.ImageType type = parser.getType(p);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        // Reached when every parser answered UNKNOWN.
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Reads orientation from a file descriptor, opening a fresh buffered stream per parser instead
     * of using mark and reset.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final ArrayPool byteArrayPool)
            throws IOException {
        // With an empty parser list the descriptor is never read or rewound, and -1 comes back.
        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientation(ImageHeaderParser parser) throws IOException {
                        // Declared outside try so finally can close it; it stays null when
                        // rewinding or opening fails, which the check below covers.
                        InputStream is = null;
                        // Each parser opens its own FileInputStream on the rewound descriptor, so
                        // no mark limit applies here.
                        try {
                            // Rewind the descriptor and read it through a new buffered stream.
                            is = new RecyclableBufferedInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);

                            // The pool serves both the wrapping stream's buffer and the parser.
                            return parser.getOrientation(is, byteArrayPool);
                        } finally {
                            if (is != null) {
                                try {
                                    // Close errors are swallowed so they cannot hide the parser
                                    // result or its exception.
                                    is.close();
                                } catch (IOException ignored) {
                                    // Ignored.
                                }
                            }
                            // Rewinding after each parser, even on failure, leaves the descriptor
                            // at the start for the next parser and for the caller.
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * A null buffer yields -1 without consulting any parser.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer, final ArrayPool byteArrayPool)
            throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        // Buffer and pool go unchanged to each parser in turn.
        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientation(ImageHeaderParser parser) throws IOException {
                        // The parser receives the pool as well as the buffer, matching the stream
                        // path.
                        return parser.getOrientation(byteBuffer, byteArrayPool);
                    }
                });
    }

    /**
     * Reads the image type from a file descriptor, opening a fresh buffered stream per parser.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final ArrayPool byteArrayPool)
            throws IOException {
        // Same shape as the descriptor orientation path, here for the type: a fresh stream per
        // parser, closed after each, and the descriptor rewound after each.
        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        // Declared outside try so finally can close it.
                        InputStream is = null;
                        try {
                            // Rewind the descriptor and read it through a new buffered stream.
                            is = new RecyclableBufferedInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);

                            // Only the stream is passed; the pool serves the wrapper.
                            return parser.getType(is);
                        } finally {
                            // The null check covers a failure to rewind or open before the stream
                            // existed.
                            if (is != null) {
                                try {
                                    // Close failures are dropped, as in the orientation path, so
                                    // the type result or the parser exception stands.
                                    is.close();
                                } catch (IOException ignored) {
                                    // Ignored.
                                }
                            }
                            // Rewinding in finally leaves the descriptor at the start whether the
                            // parser succeeded or threw.
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * Callback that asks one parser for an orientation, -1 meaning none found.
     */
    private interface OrientationReader {
        /**
         * IOExceptions thrown here pass through the loops unchanged.
         */
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Callback that asks one parser for a type, UNKNOWN meaning not recognised.
     */
    private interface TypeReader {
        /**
         * Implementations may throw IOException, which getTypeInternal does not catch.
         */
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }
}
