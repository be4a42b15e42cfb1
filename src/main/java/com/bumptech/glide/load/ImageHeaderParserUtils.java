/*
 * Asks a list of image header parsers, in list order, for an image's type or orientation, and
 * returns the first answer that is not unknown. Inputs can be a file descriptor rewinder, an
 * InputStream or a ByteBuffer. Each input variant wraps its per-parser work in a callback that
 * restores the input's position afterwards, so every parser starts reading at the same offset. The
 * two private loops, findFirstResult and findFirstType, decide which result wins.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils
{
	/**
	 * For a file descriptor, each parser gets its own buffered stream opened on the rewound
	 * descriptor instead of sharing one stream.
	 */
	public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException
	{
		return findFirstResult(parsers, new ParserIntCallback()
		{
			@Override
			public int parseOrientation(ImageHeaderParser parser) throws IOException
			{
				InputStream inputStream = null;
				try
				{
					// The descriptor is rewound before the stream is opened, so the parser reads
					// from offset 0 even if an earlier parser moved it.
					inputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
					return parser.getOrientation(inputStream, byteArrayPool);
				}
				finally
				{
					if (inputStream != null)
					{
						try
						{
							// Close failures are swallowed, so a parser's result or exception is
							// not replaced by an IOException from close.
							inputStream.close();
						}
						catch (IOException ignored)
						{
							// Ignored.
						}
					}
					// Rewinding again after close leaves the descriptor at the start for the next
					// parser or caller.
					rewinder.rewindAndGet();
				}
			}
		});
	}
	
	public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException
	{
		// A null stream returns unknown without consulting any parser.
		if (is == null)
		{
			return ImageHeaderParser.UNKNOWN_ORIENTATION;
		}
		// Mark and reset are required so that each parser can reread the header. Streams without
		// that support are wrapped in a buffered stream taken from the array pool.
		if (!is.markSupported())
		{
			is = new RecyclableBufferedInputStream(is, byteArrayPool);
		}
		// 5 MB
		is.mark(5 * 1024 * 1024);
		// All parsers share this marked stream. Reset in the finally block returns it to the mark,
		// and under the InputStream contract, reset may throw IOException once more than the 5 MB
		// mark limit has been read.
		final InputStream markedStream = is;
		return findFirstResult(parsers, new ParserIntCallback()
		{
			@Override
			public int parseOrientation(ImageHeaderParser parser) throws IOException
			{
				try
				{
					return parser.getOrientation(markedStream, byteArrayPool);
				}
				finally
				{
					markedStream.reset();
				}
			}
		});
	}
	
	/**
	 * Parsers are tried in list order, and the first result that is not unknown is returned
	 * without calling the rest. For example, with parsers [A, B], if A returns unknown and B
	 * returns 6, the result is 6. An empty list gives unknown.
	 */
	private static int findFirstResult(List<ImageHeaderParser> parsers, ParserIntCallback callback) throws IOException
	{
		for (int i = 0, size = parsers.size(); i < size; i++)
		{
			final ImageHeaderParser parser = parsers.get(i);
			// An IOException from a parser stops the loop and reaches the caller, and later
			// parsers are not tried.
			final int result = callback.parseOrientation(parser);
			if (result != ImageHeaderParser.UNKNOWN_ORIENTATION)
			{
				return result;
			}
		}
		return ImageHeaderParser.UNKNOWN_ORIENTATION;
	}
	
	public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException
	{
		return findFirstType(parsers, new ParserTypeCallback()
		{
			@Override
			public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException
			{
				InputStream inputStream = null;
				try
				{
					inputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
					// Only the stream is passed here, because type detection does not take the
					// array pool that orientation parsing receives.
					return parser.getType(inputStream);
				}
				finally
				{
					if (inputStream != null)
					{
						try
						{
							inputStream.close();
						}
						catch (IOException ignored)
						{
							// Ignored.
						}
					}
					rewinder.rewindAndGet();
				}
			}
		});
	}
	
	public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException
	{
		if (is == null)
		{
			return ImageHeaderParser.ImageType.UNKNOWN;
		}
		// Same mark and reset scheme as getOrientation for a stream.
		if (!is.markSupported())
		{
			is = new RecyclableBufferedInputStream(is, byteArrayPool);
		}
		// 5 MB
		is.mark(5 * 1024 * 1024);
		final InputStream markedStream = is;
		return findFirstType(parsers, new ParserTypeCallback()
		{
			@Override
			public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException
			{
				try
				{
					return parser.getType(markedStream);
				}
				finally
				{
					markedStream.reset();
				}
			}
		});
	}
	
	public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException
	{
		// A null buffer returns unknown, and no parser is called.
		if (buffer == null)
		{
			return ImageHeaderParser.ImageType.UNKNOWN;
		}
		return findFirstType(parsers, new ParserTypeCallback()
		{
			@Override
			public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException
			{
				// Every parser gets the same buffer object, rewound after each one.
				try
				{
					return parser.getType(buffer);
				}
				finally
				{
					// The rewind runs in finally, so it happens even when a parser throws.
					ByteBufferUtil.rewind(buffer);
				}
			}
		});
	}
	
	/**
	 * Works like the ByteBuffer getType above: one shared buffer is rewound after each parser, and
	 * the orientation calls also receive the array pool.
	 */
	public static int getOrientation(List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool byteArrayPool) throws IOException
	{
		if (buffer == null)
		{
			return ImageHeaderParser.UNKNOWN_ORIENTATION;
		}
		return findFirstResult(parsers, new ParserIntCallback()
		{
			@Override
			public int parseOrientation(ImageHeaderParser parser) throws IOException
			{
				try
				{
					return parser.getOrientation(buffer, byteArrayPool);
				}
				finally
				{
					ByteBufferUtil.rewind(buffer);
				}
			}
		});
	}
	
	/**
	 * Mirrors findFirstResult for image types. It keeps list order, the first non-UNKNOWN value
	 * wins, exceptions propagate, and an empty list gives UNKNOWN.
	 */
	private static ImageHeaderParser.ImageType findFirstType(List<ImageHeaderParser> parsers, ParserTypeCallback callback) throws IOException
	{
		for (int i = 0, size = parsers.size(); i < size; i++)
		{
			final ImageHeaderParser parser = parsers.get(i);
			final ImageHeaderParser.ImageType type = callback.parseType(parser);
			if (type != ImageHeaderParser.ImageType.UNKNOWN)
			{
				return type;
			}
		}
		return ImageHeaderParser.ImageType.UNKNOWN;
	}
	
	/**
	 * These callbacks let one selection loop serve every input source. Each implementation owns
	 * reading from its input and restoring that input's position.
	 */
	private interface ParserIntCallback
	{
		int parseOrientation(ImageHeaderParser parser) throws IOException;
	}
	
	private interface ParserTypeCallback
	{
		ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException;
	}
}
