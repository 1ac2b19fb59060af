/*
 * Asks a list of image header parsers, in order, for an image's orientation or its type, reading
 * from a file descriptor, a stream or a byte buffer. Each public overload wraps its source in a
 * reader callback that runs one parser and then puts the source back at its start. The shared
 * loops then stop at the first answer that is not unknown. That rewind is what lets several
 * parsers read the same bytes in turn. A parser that throws ends the whole search with its
 * exception.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

  /**
   * Descriptor overload. All parsers read from one file descriptor, which is why the descriptor is
   * rewound before each stream is opened on it.
   */
  @RequiresApi(21)
  public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // Each parser gets a new buffered stream over the descriptor. The finally block releases it
    // with release() and calls rewinder.rewindAndGet() again, even when parsing throws.
    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
        // Null until the stream is built, so the finally block releases a stream only if one was
        // created.
        RecyclableBufferedInputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            // Only the buffered wrapper is released here; the FileInputStream under it is not
            // closed, so the descriptor stays open for the next parser.
            is.release();
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
      @Nullable final InputStream is, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // Null input gives UNKNOWN_ORIENTATION, the same value as no parser finding an orientation.
    if (is == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    final InputStream toUse;
    // Every parser rereads from the mark, so streams without mark support are wrapped in a pooled
    // RecyclableBufferedInputStream.
    if (!is.markSupported()) {
      toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
    } else {
      toUse = is;
    }

    // Each parser may read up to 5MB before the stream is reset.
    toUse.mark(5 * 1024 * 1024);

    // If a parser reads past the 5,242,880-byte mark limit, reset() can throw and end the search
    // with an IOException.
    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(toUse, byteArrayPool);
        } finally {
          // Reset even on exception, so the next parser and the caller see the stream at the mark.
          toUse.reset();
        }
      }
    });
  }

  /**
   * ByteBuffer overload. Parsers read the buffer directly, with no wrapping and no mark limit.
   */
  public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
      @Nullable final ByteBuffer byteBuffer, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null buffer gives UNKNOWN_ORIENTATION, just as a null stream does.
    if (byteBuffer == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(byteBuffer, byteArrayPool);
        } finally {
          // Rewound after every parser, even on exception, so how far one parser read does not
          // affect the next.
          ByteBufferUtil.rewind(byteBuffer);
        }
      }
    });
  }

  /**
   * One parser attempt; UNKNOWN_ORIENTATION means that parser found no orientation.
   */
  public interface OrientationReader {
    /**
     * Returns one parser's orientation and must leave the source at its start for the next parser,
     * even when the parser throws.
     */
    int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Tries parsers in list order and returns the first result other than UNKNOWN_ORIENTATION. An
   * empty list or no match gives UNKNOWN_ORIENTATION, and a parser's exception ends the search.
   */
  public static int getOrientationInternal(
      @NonNull List<ImageHeaderParser> parsers, OrientationReader orientationCallback)
      throws IOException {
    // size is read once, so the list must not change during the search. For parsers [A, B], where
    // A gives UNKNOWN_ORIENTATION and B gives 3, A's read is rewound, B is asked, and 3 is
    // returned without trying any later parser.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      final int result = orientationCallback.getOrientationAndRewind(parser);
      if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
        return result;
      }
    }

    return ImageHeaderParser.UNKNOWN_ORIENTATION;
  }

  /**
   * Same descriptor handling as the orientation overload, but asking each parser for the image
   * type.
   */
  @NonNull
  @RequiresApi(21)
  public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          // Unlike getOrientation, getType takes no pool, so byteArrayPool is used only by the
          // buffered stream.
          return parser.getType(is);
        } finally {
          if (is != null) {
            is.release();
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  /**
   * Stream overload of getType. It wraps, marks and resets exactly as the orientation version
   * does.
   */
  @NonNull
  public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers,
      @Nullable final InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
    // Null input gives UNKNOWN, as if no parser recognized the type.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream toUse;
    // A stream without mark support is wrapped, because the reset after each parser needs a mark.
    if (!is.markSupported()) {
      toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
    } else {
      toUse = is;
    }

    // Each parser may read up to 5MB before the stream is reset.
    toUse.mark(5 * 1024 * 1024);
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(toUse);
        } finally {
          // Resets even when the parser throws. If a parser read past the 5MB mark limit, this
          // reset can throw instead.
          toUse.reset();
        }
      }
    });
  }

  /**
   * Takes no pool, since the buffer is read in place.
   */
  @NonNull
  public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers,
      @Nullable final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(byteBuffer);
        } finally {
          // Puts the buffer's position back at its start so the next parser reads from the
          // beginning.
          ByteBufferUtil.rewind(byteBuffer);
        }
      }
    });
  }

  /**
   * The first type that is not UNKNOWN wins; an empty list or no match gives UNKNOWN.
   */
  @NonNull
  public static ImageHeaderParser.ImageType getTypeInternal(@NonNull List<ImageHeaderParser> parsers,
      TypeReader callback) throws IOException {
    // Same first-match loop as getOrientationInternal. For [A, B], if A returns UNKNOWN and B
    // returns a known type, B's type is returned; if both return UNKNOWN, UNKNOWN comes back after
    // two reads.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      final ImageHeaderParser.ImageType result = callback.getTypeAndRewind(parser);
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * One parser attempt for the type. The implementations above rewind the source in a finally
   * block before returning.
   */
  public interface TypeReader {
    ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
  }
}
