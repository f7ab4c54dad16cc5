package biz.norvomex.util.url;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This loader uses classpath for searching resources specified by name
 */
public class ClassPathResourceLoader extends AbstractResourceLoader {
    private static final Logger LOG = LoggerFactory.getLogger(ClassPathResourceLoader.class);

    /**
     * Lookups resource in the classpath using the following calls:
     * <ol>
     *     <li>{@code ClassPathResourceLoader.class.getResourceAsStream(name);}</li>
     *     <li>If not found - {@code ClassPathResourceLoader.class.getClassLoader().getResourceAsStream(name);}</li>
     *     <li>If an invocation of the {@code getClassLoader} method returns a {@code null} - {@code ClassLoader.getSystemClassLoader().getResourceAsStream(name);}</li>
     * </ol>
     * @param name resource name
     * @return an input stream for reading the resource; if resource not found, returns null
     */
    @Override
    public InputStream getResource(String name) {
        // A null name is rejected before any lookup.
        if (null == name) {
            throw new NullPointerException("null == name");
        }

        //Try to look up the resource relative to this class first
        InputStream inputStream = ClassPathResourceLoader.class.getResourceAsStream(name);

        // Class.getResourceAsStream resolves a name without a leading '/' relative to this class's
        // package, while a class loader resolves every name from the classpath root, so
        // "a.properties" is tried in biz/norvomex/util/url first, then at the root.
        if (inputStream == null) {
            ClassLoader classLoader = ClassPathResourceLoader.class.getClassLoader();
            LOG.debug("classLoader={}", classLoader);
            //A check is done because that is not obligatory to define the classLoader for the class.
            //In this case it is needed to use the system class loader.
            if (classLoader == null) {
                classLoader = ClassLoader.getSystemClassLoader();
                LOG.debug("systemClassLoader={}", classLoader);
                // With no system class loader either, null is returned.
                if (classLoader != null) {
                    inputStream = classLoader.getResourceAsStream(name);
                }
            } else {
                inputStream = classLoader.getResourceAsStream(name);
            }
        }

        logResult(LOG, toString(), name, inputStream);
        return inputStream;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ClassPathResourceLoader{");
        sb.append('}');
        return sb.toString();
    }
}
