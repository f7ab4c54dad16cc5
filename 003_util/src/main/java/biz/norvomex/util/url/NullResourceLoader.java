/*
 * A loader that never finds anything: getResource always returns null after logging the lookup, so
 * the inherited isAvailable is always false.
 */
package biz.norvomex.util.url;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NullResourceLoader extends AbstractResourceLoader {
    private static final Logger LOG = LoggerFactory.getLogger(NullResourceLoader.class);

    @Override
    public InputStream getResource(String name) {
        InputStream result = null; //NOSONAR
        logResult(LOG, toString(), name, result);
        return result;
    }

    @Override
    public String toString() {
        // This text names the loader in the debug log lines.
        final StringBuilder sb = new StringBuilder();
        sb.append("NullResourceLoader{");
        sb.append('}');
        return sb.toString();
    }
}
