package biz.norvomex.util.url;

import java.io.InputStream;

/**
 * Resource loader
 */
public interface ResourceLoader {

    /**
     * Loads resource by its name.
     *
     * @param name filename of resource to load
     * @return an input stream for reading the resource; null if the resource is not found. The method client
     *          will close this stream.
     */
    InputStream getResource(String name);

    /**
     * Indicates whether the resource is available.
     * @param name filename of resource to load
     */
    boolean isAvailable(String name);

}
