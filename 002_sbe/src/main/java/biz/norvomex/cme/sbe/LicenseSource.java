/*
 * Declares one method that hands an implementation a list to add its licenses to.
 */
package biz.norvomex.cme.sbe;

import java.util.List;

interface LicenseSource {

    void addLicenses(List<License> foundLicenses);
}
