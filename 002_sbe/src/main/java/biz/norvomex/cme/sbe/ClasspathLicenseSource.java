package biz.norvomex.cme.sbe;

import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A license source implementation that provides a single license that residing
 * in the same class path as the library resides
 */
class ClasspathLicenseSource extends AbstractLicenseSource {
    /**
     * Creates a license source that provides a single license that residing in
     * the given resource name
     *
     * @param resourceName
     * the full resource name
     * @param parser
     * the parser that will be used to parse the file
     */
    ClasspathLicenseSource(String resourceName, LicenseParser parser) {
        if (resourceName == null) {
            throw new NullPointerException("resourceName == null");
        }

        if (parser == null) {
            throw new NullPointerException("parser == null");
        }

        this.resourceName = resourceName;
        this.parser = parser;
    }

    @Override
    public final void addLicenses(List<License> foundLicenses) {
        if (foundLicenses == null) {
            throw new NullPointerException("foundLicenses == null");
        }

        logger.debug("Checking resource: '{}'", resourceName);

        // A class-relative lookup is tried first. A name without a leading "/" is resolved against
        // this package.
        InputStream is = ClasspathLicenseSource.class.getResourceAsStream(resourceName);
        if (is == null) {
            is = ClasspathLicenseSource.class.getClassLoader().getResourceAsStream(resourceName);
        }

        // When neither lookup finds the resource, nothing is added and no error is raised.
        if (is == null) {
            logger.debug("Resource not found");
            return;
        }

        // parseStream closes the stream after parsing.
        parseStream(is, foundLicenses);
    }

    private String resourceName;

    private final static Logger logger = LoggerFactory.getLogger(ClasspathLicenseSource.class);
}
