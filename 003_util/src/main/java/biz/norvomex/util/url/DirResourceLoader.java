package biz.norvomex.util.url;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This loader loads resources relative to the given directory.
 */
public class DirResourceLoader extends AbstractResourceLoader {
    private static final Logger LOG = LoggerFactory.getLogger(DirResourceLoader.class);

    /**
     * Existence is never checked; a missing directory only makes every lookup return null.
     */
    private File dir;

    /**
     * Constructor.
     *
     * @param dir directory that will be used directory as file source
     */
    public DirResourceLoader(File dir) {
        this.dir = dir;
    }

    /**
     * Loads resource by its name.
     *
     * @param name filename of resource to load, relative to the directory.
     * @return an input stream for reading the resource; if resource not found, returns null
     */
    @Override
    public InputStream getResource(String name) {
        InputStream result = null; //NOSONAR
        // The name is resolved under dir; with a null dir, java.io.File treats the name as a plain
        // path.
        File file = new File(dir, name);
        try {
            // A missing or unreadable file yields null instead of an exception.
            result = new FileInputStream(file);
        } catch (FileNotFoundException ignored) {
        }
        logResult(LOG, toString(), name, result);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DirResourceLoader");
        sb.append("{dir=").append(dir);
        sb.append('}');
        return sb.toString();
    }
}
