package biz.norvomex.util.url;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This loader chains various resource loaders in the sequence like this:<p>
 * <code>ChainedResourceLoader(ChainedResourceLoader(Loader1, Loader2), Loader3)</code><p>
 * It will try to find resource first in the <code>Loader1</code>, then in the <code>Loader2</code> and
 * after it - in the <code>Loader3</code>.
 * <p>
 * You can also chain more than 3 loaders in similar way: <code>ChainedResourceLoader(ChainedResourceLoader(ChainedResourceLoader(Loader1, Loader2), Loader3), ...)</code>
 */
public class ChainedResourceLoader extends AbstractResourceLoader {
    private static final Logger LOG = LoggerFactory.getLogger(ChainedResourceLoader.class);
    /**
     * Either loader may itself be a chain, which is how more than two sources are combined.
     */
    private ResourceLoader firstLoader;
    private ResourceLoader secondLoader;

    /**
     * <code>ChainedResourceLoader</code> constructor.
     *
     * @param firstLoader first data retrieval source.
     * @param secondLoader second data retrieval source.
     */
    public ChainedResourceLoader(ResourceLoader firstLoader, ResourceLoader secondLoader) {
        this.firstLoader = firstLoader;
        this.secondLoader = secondLoader;
    }

    /**
     * Loads resource by its name.
     *
     * @param name filename of resource to load
     * @return an input stream for reading the resource; if resource not found, returns null
     */
    @Override
    public InputStream getResource(String name) {
        // The first loader wins: the second is asked only when the first returns null, so a
        // resource present in both always comes from the first.
        InputStream stream = firstLoader.getResource(name);

        if(stream == null) {
            stream = secondLoader.getResource(name);
        }

        // Every chain level logs, so nested chains produce one debug line per level.
        logResult(LOG, toString(), name, stream);
        return stream;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ChainedResourceLoader");
        sb.append("{firstLoader=").append(firstLoader);
        sb.append(", secondLoader=").append(secondLoader);
        sb.append('}');
        return sb.toString();
    }
}
