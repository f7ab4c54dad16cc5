/*
 * Gives every loader an availability test built on its own getResource. Also provides a
 * debug-logging helper that subclasses call with their own logger.
 */
package biz.norvomex.util.url;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResourceLoader implements ResourceLoader {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractResourceLoader.class);

    @Override
    public boolean isAvailable(String name) {
        // A resource counts as available only when getResource returns a stream. That stream is
        // opened just for this test and closed right away, and close errors are ignored.
        InputStream inputStream = getResource(name);
        boolean result = false;
        if(inputStream != null) {
            result = true;
            try {
                inputStream.close();
            } catch (IOException ignored) {}
        }
        return result;
    }

    protected void logResult(Logger log, String loader, String resource, InputStream result) {
        log.debug("{}: loading resource '{}': result '{}'", loader, resource, result);
    }
}
