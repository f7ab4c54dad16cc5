/*
 * Opens a resource by passing its name straight to FileInputStream, so the name is a file system
 * path, either absolute or resolved against the working directory. A missing or unopenable file
 * yields null instead of an exception.
 */
package biz.norvomex.util.url;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This loader loads resources using absolute path.
 */
public class AbsolutePathResourceLoader extends AbstractResourceLoader {

    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(AbsolutePathResourceLoader.class);

    @Override
    public InputStream getResource(final String name) {
        InputStream result = null; //NOSONAR
        try {
            result = new FileInputStream(name);
        } catch (FileNotFoundException ignored) {
        }
        // The outcome is logged at debug level whether or not the file opened. Any stream returned
        // belongs to the caller, who must close it.
        logResult(LOG, toString(), name, result);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AbsolutePathResourceLoader{");
        sb.append('}');
        return sb.toString();
    }
}
