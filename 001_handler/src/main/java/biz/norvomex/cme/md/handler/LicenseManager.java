/*
 * Finds the license for a product by gathering licenses from a fixed set of sources and choosing
 * the accepted one with the latest end. getLicense drives the flow: collectLicenses builds the
 * sources and lets each append to one shared list, findLatest filters and picks, and getLicense
 * turns no match or an expired pick into exceptions. The sources are rebuilt on every getLicense
 * call, so the file and directory setters take effect on the next call.
 */
package biz.norvomex.cme.md.handler;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

final class LicenseManager {

    private String licenseFile = "NorvoMex.lic";

    private String licenseDirectory = ".";

    public final void setLicenseFile(String file) {
        if (file == null) {
            throw new NullPointerException("file == null");
        }
        this.licenseFile = file;
    }

    public final void setLicenseDirectory(String directory) {
        if (directory == null) {
            throw new NullPointerException("directory == null");
        }
        this.licenseDirectory = directory;
    }

    /**
     * A license whose accepts throws is treated as not covering the product. Among the rest, only
     * a strictly later end replaces the current pick, so on equal ends the first collected stays.
     * Returns null when none accept.
     */
    private static License findLatest(String productId, List<License> licenses) {
        final List<License> collected = new ArrayList<License>();
        for (final License license : licenses) {
            try {
                if (license.accepts(productId)) {
                    collected.add(license);
                }
            } catch (LicenseException ignored) {

            }
        }

        // find latest
        License latest = null;
        for (final License license : collected) {
            if (latest == null) {
                latest = license;
            } else {
                if (license.getInterval().getEnd().isAfter(latest.getInterval().getEnd())) {
                    latest = license;
                }
            }
        }
        return latest;
    }

    public final License getLicense(String productId) throws LicenseException {
        if (productId == null) {
            throw new NullPointerException("productId == null");
        }
        final List<License> licenses = collectLicenses();

        final License latest = findLatest(productId, licenses);
        if (latest == null) {
            throw new LicenseNotFoundException("License not found");
        } else {
            // Only the pick is checked: every other accepted license ends no later, so if the pick
            // has expired, none is valid.
            if (latest.isExpired()) {
                final DateTime end = latest.getInterval().getEnd();
                throw new LicenseExpiredException(end);
            }
        }
        return latest;
    }

    private List<License> collectLicenses() {
        final List<License> all = new ArrayList<License>();
        // Sources are queried in this order, the XML reader first and then the text reader, each
        // trying the resource reader, the resource checker, the configured directory and the user
        // home; this order decides ties in findLatest.
        final List<LicenseSource> sources = new ArrayList<LicenseSource>();
        {
            final LicenseReader reader = new XmlLicenseReader();
            sources.add(new ResourceLicenseReader(licenseFile, reader));
            sources.add(new ResourceLicenseChecker(licenseFile, reader));
            sources.add(new LicenseDirectoryLoader(licenseDirectory, reader));
            sources.add(new LicenseDirectoryLoader(System.getProperty("user.home"), reader));
        }
        {

            final LicenseReader reader = new TextLicenseReader();
            sources.add(new ResourceLicenseReader(licenseFile, reader));
            sources.add(new ResourceLicenseChecker(licenseFile, reader));
            sources.add(new LicenseDirectoryLoader(licenseDirectory, reader));
            sources.add(new LicenseDirectoryLoader(System.getProperty("user.home"), reader));
        }

        for (LicenseSource source : sources) {
            source.addLicenses(all);
        }
        return all;
    }
}
