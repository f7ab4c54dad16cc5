package biz.norvomex.cme.md.handler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads license information from the resource.
 */
class ResourceLicenseChecker extends AbstractLicenseReader
{

    private static final Logger logger = LoggerFactory.getLogger(ResourceLicenseChecker.class);

    private String resourceName;

    /**
     * New class instance initialization.
     */
    ResourceLicenseChecker(String resourceName, LicenseReader parser)
    {
        // Both arguments are required. The parser goes into the inherited field.
        if (resourceName == null)
        {
            throw new NullPointerException("resourceName == null");
        }

        if (parser == null)
        {
            throw new NullPointerException("parser == null");
        }

        this.resourceName = resourceName;
        this.parser = parser;
    }

    /**
     * Try to add licenses from resource. Reads license information at specified path, that verifies it 
     * by internal parser and add data that represent license to the common list of licenses.
     */
    @Override
    public final void addLicenses(List<License> foundLicenses)
    {
        if (foundLicenses == null)
        {
            throw new NullPointerException("foundLicenses == null");
        }

        logger.debug("Checking resource: '{}'", this.resourceName);
        FileInputStream resourceStream = null;
        try
        {
            // resourceName is opened as a filesystem path. A missing, directory or unopenable path
            // is not an error and leaves foundLicenses unchanged.
            resourceStream = new FileInputStream(this.resourceName);
        }
        catch (FileNotFoundException e)
        {
        }

        if (resourceStream == null)
        {
            logger.debug("Resource not found");
            return;
        }

        readLicenses(resourceStream, foundLicenses);
    }
}
