package biz.norvomex.util.url;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides utility methods to work with resources on classpath, file system etc.
 */
public class ResourceLoaderUtil {
    /**
     * The loader fields below must keep their order: static fields initialise top to bottom, and
     * DEFAULT_LOADER and UNI_LOADER would capture null if placed above the loaders they chain.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ResourceLoaderUtil.class);

    /**
     * It lookups resource in classpath only.
     */
    public static final ResourceLoader CLASSPATH_LOADER = new ClassPathResourceLoader();

    /**
     * It uses absolute path to find a resource.
     */
    public static final ResourceLoader ABSOLUTE_PATH_LOADER = new AbsolutePathResourceLoader();

    /**
     * This is implementation of the resource loader for home dir.
     */
    public static final ResourceLoader HOME_DIR_LOADER = getHomeDirResourceLoader();

    /**
     * This is implementation of the resource loader for current directory.
     */
    public static final ResourceLoader CURRENT_DIR_LOADER = getCurrentDirResourceLoader();

    /**
     * This is chained resource loader. It will try to find resource first in
     * {@link #CLASSPATH_LOADER}, then in the {@link #ABSOLUTE_PATH_LOADER},
     * {@link #CURRENT_DIR_LOADER} and at the last resort - in the {@link #HOME_DIR_LOADER}
     */
    public static final ResourceLoader DEFAULT_LOADER = new ChainedResourceLoader(
            new ChainedResourceLoader(CLASSPATH_LOADER, ABSOLUTE_PATH_LOADER),
            new ChainedResourceLoader(CURRENT_DIR_LOADER, HOME_DIR_LOADER)
    );

    /**
     * This is chained resource loader. It will try to find resource first in
     * {@link #CLASSPATH_LOADER}, then in the {@link #ABSOLUTE_PATH_LOADER} and at the last resort - in the {@link #CURRENT_DIR_LOADER}.
     */
    public static final ResourceLoader UNI_LOADER = new ChainedResourceLoader(
            new ChainedResourceLoader(CLASSPATH_LOADER, ABSOLUTE_PATH_LOADER),
            CURRENT_DIR_LOADER
    );

    /**
     * This method is responsible for creating of the resource loader for home directory.
     *
     * @return resource loader that uses the home directory object
     */
    private static ResourceLoader getHomeDirResourceLoader() {
        // user.home is read once, at class initialisation; later changes to the property do not
        // move this loader.
        final File homeDir = new File(System.getProperty("user.home"));
        return new DirResourceLoader(homeDir);
    }

    /**
     * This method is responsible for creating of the resource loader for current directory.
     *
     * @return resource loader that uses the current directory object
     */
    private static ResourceLoader getCurrentDirResourceLoader() {
        // user.dir is likewise read once, at class initialisation, and fixes the directory for the
        // life of the class.
        final File userDir = new File(System.getProperty("user.dir"));
        return new DirResourceLoader(userDir);
    }

    // Make the class not instantiated
    private ResourceLoaderUtil() {
    }
}
