/*
 * Parses an SBE template XML into a name-keyed type table and id-keyed message descriptions, then
 * decodes single messages from a buffer by reading each header's template id. The public
 * constructor first searches for a license using the static file and directory settings, so
 * setLicenseFile or setLicenseDirectory must be called before it; those settings are shared by
 * every schema built afterwards. Parsing walks the root's children once, in document order.
 */
package biz.norvomex.cme.sbe;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * SBE message schema loaded from a template XML: the types, the message header and group size
 * composites, and the message templates by id. Loading requires a valid license.
 */
public class MessageSchema {
    public final int id;
    public final String name;
    public final int version;
    public final String description;
    /**
     * True only when byteOrder is exactly "bigEndian"; any other or absent value means
     * little-endian input.
     */
    public final boolean isBigEndianInputStream;

    /**
     * A later type with the same name replaces an earlier one, including the two built-in entries
     * seeded below.
     */
    private final Map<String, TypeDesc> types = new HashMap<String, TypeDesc>();
    /**
     * A later message with a duplicate template id replaces the earlier one.
     */
    private final Map<Integer, MessageDesc> messagesById = new HashMap<Integer, MessageDesc>();

    /**
     * Static, so one setting serves every schema in the process; it is read only when the public
     * constructor runs.
     */
    private static String licenseFile;
    private static String licenseDirectory;

    public static void setLicenseFile(String value) {
        licenseFile = value;
    }

    public static void setLicenseDirectory(String value) {
        licenseDirectory = value;
    }

    /**
     * Loads the schema after the license check; LicenseException when no valid license is found.
     */
    public MessageSchema(final InputStream xml)
            throws LicenseException, IOException, SAXException, ParserConfigurationException {
        // The license search runs before any XML is read, so a missing or expired license fails
        // without parsing.
        this(xml, findLicense());
    }

    MessageSchema(final InputStream xml, final License license)
            throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Turns off external entities and external DTD loading so parsing reads only the given
        // stream; setFeature throws ParserConfigurationException when the parser lacks a feature.
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = builderFactory.newDocumentBuilder().parse(xml).getDocumentElement();

        id = Integer.parseInt(root.getAttribute("id"));
        name = root.getAttribute("package");
        // A missing version attribute yields 0.
        version = root.hasAttribute("version") ? Integer.parseInt(root.getAttribute("version")) : 0;
        description = root.getAttribute("description");
        isBigEndianInputStream = "bigEndian".equals(root.getAttribute("byteOrder"));

        // Seeded before the XML types so templates can use these two types without declaring them.
        types.put("UTCTimestamp", new UtcTimestampTypeDesc("UTCTimestamp", ""));
        types.put("MonthYear", new MaturityMonthYearTypeDesc("MonthYear", ""));

        final String headerType = root.hasAttribute("headerType") ? root.getAttribute("headerType") : "messageHeader";

        // Each message resolves type names against the map as it stands when the message is met,
        // so a types element must come before the messages that use its types.
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element item = (Element) child;
            if (tagOf(item).equals("types")) {
                loadTypes(item, headerType);
            } else if (tagOf(item).equals("message")) {
                MessageDesc message = new MessageDesc(item, types, this);
                messagesById.put(message.id, message);
            }
        }
    }

    private void loadTypes(final Element typesNode, final String headerType) {
        for (Node child = typesNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element item = (Element) child;
            TypeDesc type = null;
            if (item.getTagName().equals("type")) {
                type = SimpleTypeDesc.create(item);
            } else if (item.getTagName().equals("composite")) {
                // The composite named by headerType becomes the header type; any other composite
                // is parsed once to inspect its fields, then again as a group size type when it
                // has both blockLength and numInGroup.
                if (item.getAttribute("name").equals(headerType)) {
                    type = new MessageHeaderTypeDesc(item);
                } else {
                    CompositeTypeDesc composite = new CompositeTypeDesc(item);
                    // A composite holding blockLength and numInGroup is a group size type.
                    type = composite.get("blockLength") != null && composite.get("numInGroup") != null
                        ? new NumInGroupTypeDesc(item) : composite;
                }
            } else if (item.getTagName().equals("enum")) {
                type = new EnumTypeDesc(item, types);
            } else if (item.getTagName().equals("set")) {
                type = new SetTypeDesc(item, types);
            }
            if (type != null) {
                // Unrecognised tags leave type null and are skipped.
                types.put(type.name, type);
            }
        }
    }

    private static String tagOf(final Element element) {
        // Accepts both prefixed ("sbe:message") and plain tag names.
        String tag = element.getTagName();
        // With no colon, indexOf returns -1 and substring(0) keeps the whole tag; "sbe:message"
        // has its colon at 3 and becomes "message".
        return tag.substring(tag.indexOf(':') + 1);
    }

    MessageDesc getMessageDesc(final int templateId) throws TemplateNotFoundException {
        MessageDesc desc = messagesById.get(templateId);
        if (desc == null) {
            throw new TemplateNotFoundException(templateId);
        }
        return desc;
    }

    /**
     * Decodes the message whose 10-byte header starts at offset; its size is Message.getSize().
     */
    public Message decode(final ByteBuffer buffer, final int offset) throws TemplateNotFoundException {
        MessageHeaderTypeDesc.SpeedHack header = new MessageHeaderTypeDesc.SpeedHack(buffer, offset);
        // The body starts after the 10 header bytes: for a message at offset 12, the template id
        // comes from bytes 16 and 17 and the body begins at 22. An unknown id throws
        // TemplateNotFoundException.
        return new Message(getMessageDesc(header.getTemplateId()), buffer, offset + 10);
    }

    /**
     * Picks the license with the latest end from the configured file, the classpath and the
     * configured directory.
     */
    private static License findLicense() throws LicenseException {
        final LicenseParser parser = new LicenseParser();
        final List<LicenseSource> sources = new ArrayList<LicenseSource>();
        // The same name is tried on the classpath, then as a file path; the directory source is
        // consulted last.
        if (licenseFile != null) {
            sources.add(new ClasspathLicenseSource(licenseFile, parser));
            sources.add(new FilePathLicenseSource(licenseFile, parser));
        }
        if (licenseDirectory != null) {
            sources.add(new DirectoryLicenseSource(licenseDirectory, parser));
        }

        final List<License> licenses = new ArrayList<License>();
        for (LicenseSource source : sources) {
            source.addLicenses(licenses);
        }

        License latest = null;
        for (License license : licenses) {
            // isAfter is strict, so on equal end dates the license found first is kept.
            if (latest == null || license.getInterval().getEnd().isAfter(latest.getInterval().getEnd())) {
                latest = license;
            }
        }
        if (latest == null) {
            throw new LicenseException("License not found");
        }
        // Expiry is checked on the chosen license only, and the exception carries its end.
        if (latest.isExpired()) {
            throw new LicenseExpiredException(latest.getInterval().getEnd());
        }
        return latest;
    }
}
