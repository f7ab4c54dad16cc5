package biz.norvomex.cme.md.handler;

import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader for license specified by resource.
 */
class ResourceLicenseReader extends AbstractLicenseReader {

    /**
     * This logger covers the lookup steps; parsing is logged by AbstractLicenseReader.
     */
    private static final Logger logger = LoggerFactory.getLogger(ResourceLicenseReader.class);

    private String resourceName = null;

    /**
     * Constructs instance of resource license reader class with provided license resource name and license parser
     *
     * @param resourceName name of resource that specifies license
     * @param parser       license parser
     */
    ResourceLicenseReader(String resourceName, LicenseReader parser) {
        if (resourceName == null)
            throw new NullPointerException("resourceName == null");
        if (parser == null)
            throw new NullPointerException("parser == null");

        this.resourceName = resourceName;
        this.parser = parser;
    }


    /**
     * Adds license.
     *
     * @param foundLicenses found licenses
     */
    @Override
    public final void addLicenses(List<License> foundLicenses) {
        if (foundLicenses == null)
            throw new NullPointerException("foundLicenses == null");

        logger.debug("Checking resource: '{}'", resourceName);

        // The class-relative lookup resolves names without a leading "/" against this class's
        // package.
        InputStream inputStream = ResourceLicenseReader.class.getResourceAsStream(resourceName);
        if (inputStream == null) {
            // The fallback goes through the class loader, which reads every name from the
            // classpath root.
            inputStream = ResourceLicenseReader.class.getClassLoader().getResourceAsStream(resourceName);
        }

        if (inputStream == null) {
            logger.debug("Resource not found");
            // A missing resource is not an error; the list is left unchanged.
            return;
        }

        readLicenses(inputStream, foundLicenses);
    }
}
