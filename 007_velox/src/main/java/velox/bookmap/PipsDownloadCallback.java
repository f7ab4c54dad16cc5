/*
 * Receives the pips table download into a byte stream. On completion it decodes the bytes as UTF-8
 * and parses them through the provider. Only a successful parse starts a BytesSender thread with
 * the raw bytes; an interruption or an error is only logged.
 */
package velox.bookmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

final class PipsDownloadCallback implements DownloadListener
{
    private ByteArrayOutputStream stream;
    private IqFeedProvider owner;

    PipsDownloadCallback(IqFeedProvider connection, ByteArrayOutputStream stream2)
    {
        owner = connection;
        stream = stream2;
    }

    @Override
    public final void onProgress(long done, long total) {}

    @Override
    public final void onComplete()
    {
        byte[] bytes = stream.toByteArray();
        if (owner.parsePips(new String(bytes, Charset.forName("UTF-8"))))
        {
            Thread thread = new Thread(new BytesSender(owner, bytes));
            thread.start();
        }
    }

    @Override
    public final void onInterrupted()
    {
        Logger2.debug("IQFeed pips update inperrupt.");
    }

    @Override
    public final void onError(Exception e)
    {
        Logger2.error("IQFeed pips update error.", e);
    }
}
