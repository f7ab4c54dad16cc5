/*
 * Pins down the behaviour of the util package's small helpers with exact expected results,
 * including which inputs must throw. It covers ScaledDecimal parsing, printing and ordering;
 * Converter parsing and formatting; timestamp strings; XML attribute lookup; and the growable byte
 * buffer. It also covers the latency log, chained resource loaders and the two settings stores.
 * Tests that touch files work in a JUnit temporary directory.
 */
package biz.norvomex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.norvomex.util.log.LatencyLogger;
import biz.norvomex.util.settings.FileBasedSettings;
import biz.norvomex.util.settings.PropertyBasedSettings;
import biz.norvomex.util.url.ChainedResourceLoader;
import biz.norvomex.util.url.DirResourceLoader;
import biz.norvomex.util.url.NullResourceLoader;
import biz.norvomex.util.url.ResourceLoader;
import biz.norvomex.util.url.ResourceLoaderUtil;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class UtilRulesTest {

  /**
   * Returns null when the loader finds nothing, so callers can use assertNull for absence.
   * Try-with-resources closes the stream when one is returned.
   */
  private static String read(ResourceLoader loader, String name) throws IOException {
    try (InputStream in = loader.getResource(name)) {
      return in == null ? null : new String(in.readAllBytes());
    }
  }

  @Test
  void scaledDecimalParsesAndPrints() {
    // Leading and trailing zeros are dropped: "-001.500" becomes mantissa -15 with exponent -1,
    // that is -15 × 10^-1 = -1.5.
    ScaledDecimal d = new ScaledDecimal("-001.500");
    assertEquals(-15, d.getMantissa());
    assertEquals(-1, d.getExponent());
    assertEquals("-1.5", d.toString());
    // The leading zeros of a fraction are not kept in the mantissa, yet the value still prints
    // back as "0.05".
    ScaledDecimal small = new ScaledDecimal("0.05");
    assertEquals(5, small.getMantissa());
    assertEquals("0.05", small.toString());
    assertEquals(100, new ScaledDecimal("100").getMantissa());
    assertEquals(105, new ScaledDecimal("+10.5").getMantissa());
    // A positive exponent scales up: 12 × 10^3 prints as plain "12000", with no exponent notation.
    assertEquals("12000", new ScaledDecimal(12, 3).toString());
    assertEquals(new BigDecimal("12.34"), new ScaledDecimal(new BigDecimal("12.34")).toBigDecimal());
    // A second dot and a sign after the first digit are both malformed. An exponent of 64 is
    // rejected with IllegalArgumentException instead.
    assertThrows(NumberFormatException.class, () -> new ScaledDecimal("1.2.3"));
    assertThrows(NumberFormatException.class, () -> new ScaledDecimal("1-2"));
    assertThrows(IllegalArgumentException.class, () -> new ScaledDecimal(1, 64));
  }

  @Test
  void scaledDecimalComparesAcrossScales() {
    // 125 × 10^-2 = 1.25, which is above 1. The next three lines mirror this case with signs and
    // operand order swapped.
    assertTrue(new ScaledDecimal(125, -2).compareTo(new ScaledDecimal(1, 0)) > 0);
    assertTrue(new ScaledDecimal(-125, -2).compareTo(new ScaledDecimal(-1, 0)) < 0);
    assertTrue(new ScaledDecimal(1, 0).compareTo(new ScaledDecimal(125, -2)) < 0);
    assertTrue(new ScaledDecimal(-1, 0).compareTo(new ScaledDecimal(-125, -2)) > 0);
    // Equality is by value, not by representation: 15 × 10^-1 equals 150 × 10^-2, and their hash
    // codes agree too.
    assertEquals(new ScaledDecimal(15, -1), new ScaledDecimal(150, -2));
    assertEquals(new ScaledDecimal(15, -1).hashCode(), new ScaledDecimal(150, -2).hashCode());
    // Even 10^-30 orders above zero, so a tiny positive value is not rounded away.
    assertTrue(new ScaledDecimal(0, 0).compareTo(new ScaledDecimal(1, -30)) < 0);
    // the whole-part difference does not fit in an int
    assertTrue(new ScaledDecimal(21474836480L, -1).compareTo(new ScaledDecimal(0, 0)) > 0);
    // exponents more than 18 apart
    assertTrue(new ScaledDecimal(1, -30).compareTo(new ScaledDecimal(1, 0)) < 0);
    // The same wide exponent gap with negative values: -10^-30 is above -1.
    assertTrue(new ScaledDecimal(-1, -30).compareTo(new ScaledDecimal(-1, 0)) > 0);
    assertTrue(new ScaledDecimal(-1, 0).compareTo(new ScaledDecimal(-1, -30)) < 0);
    // Opposite signs decide the order whatever the scales are.
    assertTrue(new ScaledDecimal(1, 0).compareTo(new ScaledDecimal(-1, -30)) > 0);
  }

  @Test
  void converterParsesStrictAndLenientAndFormats() {
    // Strict parsing trims surrounding spaces. 2147483648 is one past Integer.MAX_VALUE and throws
    // instead of wrapping around.
    assertEquals(-42, Converter.str2int(" -42 ", true));
    assertEquals(Integer.MAX_VALUE, Converter.str2int("2147483647", true));
    assertThrows(NumberFormatException.class, () -> Converter.str2int("2147483648", true));
    assertThrows(NumberFormatException.class, () -> Converter.str2int("12 34", true));
    // Lenient parsing reads the first run of digits and ignores the rest, so both "12 34" and
    // "x12" give 12. A lone "-" with no digits still throws.
    assertEquals(12, Converter.str2int("12 34", false));
    assertEquals(12, Converter.str2int("x12", false));
    assertThrows(NumberFormatException.class, () -> Converter.str2long("-", false));
    // long2str writes "-42" from offset 1 and returns the 3 bytes written. It then puts a zero
    // byte right after them, so the buffer becomes # - 4 2 0 #.
    byte[] buf = {'#', '#', '#', '#', '#', '#'};
    assertEquals(3, Converter.long2str(buf, 1, -42));
    assertEquals("#-42", new String(buf, 0, 4));
    assertEquals(0, buf[4]);
    // Integer.MIN_VALUE has no positive int counterpart, so this checks that its digits still come
    // out complete.
    assertEquals("-2147483648", Converter.i2str(Integer.MIN_VALUE));
    // A whole double prints without ".0", and fractions are rounded to six places: 0.1234567 gives
    // 0.123457.
    assertEquals("2", Converter.double2str(2.0));
    assertEquals("0.123457", Converter.double2str(0.1234567));
  }

  @Test
  void timestampsFormatTheClockInTheirZone() {
    // The seconds-only form is 17 characters long: 8 for the date, 1 for the dash and 8 for
    // HH:mm:ss, which matches the byte length checked below.
    DateTimeFormatter ms = DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss.SSS");
    DateTimeFormatter s = DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss");
    LocalDateTime utcNow = LocalDateTime.now(ZoneOffset.UTC);
    LocalDateTime utc = LocalDateTime.parse(new UtcTimestamp(true).toString(), ms);
    // The clock is read twice, so a 2-second tolerance absorbs the gap between the reads.
    assertTrue(Duration.between(utcNow, utc).abs().toMillis() < 2000, utc + " vs " + utcNow);
    assertEquals(17, new UtcTimestamp(false).getBytes().length);
    // Despite the method name, a Timestamp built with a zone renders that zone's local time, here
    // 5 hours ahead of UTC.
    String plus5 = new Timestamp(TimeZone.getTimeZone("GMT+05:00")).getUtcTimestamp(false);
    LocalDateTime local = LocalDateTime.parse(plus5, s);
    assertTrue(Duration.between(utcNow.plusHours(5), local).abs().toMillis() < 2000, plus5);
    // Only checks that the bytes parse with the millisecond pattern; a parse failure would throw
    // DateTimeParseException.
    LocalDateTime.parse(new String(new Timestamp().getUtcTimestampBytes(true)), ms);
  }

  @Test
  void xmlAttributeLookup() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream("<a x='1'/>".getBytes()));
    // A missing attribute gives null. A Document node, which has no attribute map in DOM, makes
    // the lookup throw NullPointerException.
    assertEquals("1", XmlUtils.getAttrValue(doc.getDocumentElement(), "x"));
    assertNull(XmlUtils.getAttrValue(doc.getDocumentElement(), "y"));
    assertThrows(NullPointerException.class, () -> XmlUtils.getAttrValue(doc, "x"));
  }

  @Test
  void byteBufferGrowsFromEmptyCopyAndEditsInPlace() {
    // Copies 3 bytes from offset 2 of "abcdef", giving "cde". Inserting at index 1 then gives
    // "cXYde".
    ByteBuffer b = new ByteBuffer(new ByteBuffer("abcdef"), 2, 3);
    b.insert("XY".getBytes(), 1);
    assertEquals("cXYde", b.toString());
    b.erase(2, 1);
    b.overwrite(2, "1234".getBytes(), 4, 1);
    // The result shows that erase(2, 1) removed the two bytes "XY" at index 1, leaving "cde". The
    // overwrite then wrote "234" from index 2, replacing "e" and growing the buffer past its old
    // end.
    assertEquals("cd234", b.toString());
    assertEquals(3, b.findIndex(0, "34".getBytes()));
    // The only match of "34" starts at index 3, so a search from index 4 finds nothing and returns
    // -1.
    assertEquals(-1, b.findIndex(4, "34".getBytes()));
    b.reverse();
    assertEquals("432dc", b.toString());
  }

  @Test
  void latencyLogWritesOnlyWhileOpenAndEnabled(@TempDir Path dir) throws Exception {
    // The "lat" directory does not exist yet; the logger creates it, since Files.list on it
    // succeeds below. Values logged before open, while disabled or after close are dropped, so
    // only 1500 and 0 reach the file.
    Path sub = dir.resolve("lat");
    LatencyLogger logger = new LatencyLogger();
    logger.setDirectory(sub.toString());
    logger.log(5);
    logger.open();
    logger.log(1500);
    logger.setEnabled(false);
    logger.log(9);
    logger.setEnabled(true);
    logger.log(0);
    logger.close();
    logger.log(7);
    // A negative latency throws even though the logger is closed.
    assertThrows(IllegalArgumentException.class, () -> logger.log(-1));
    List<Path> files;
    try (var list = Files.list(sub)) {
      files = list.toList();
    }
    assertEquals(1, files.size());
    // Exactly one file is written, named log-<digits>-latency.txt. Each line holds a millisecond
    // timestamp, a semicolon and the logged value.
    assertTrue(files.get(0).getFileName().toString().matches("log-\\d+-latency\\.txt"));
    List<String> lines = Files.readAllLines(files.get(0));
    assertEquals(2, lines.size());
    assertTrue(lines.get(0).matches("\\d{8}-\\d\\d:\\d\\d:\\d\\d\\.\\d{3};1500"), lines.get(0));
    assertTrue(lines.get(1).endsWith(";0"));
  }

  @Test
  void resourceLoadersSearchInOrder(@TempDir Path dir) throws Exception {
    // The classpath loader finds its own class by a bare name as well as by a full path, and
    // reports a missing name as unavailable.
    assertTrue(ResourceLoaderUtil.CLASSPATH_LOADER.isAvailable("ClassPathResourceLoader.class"));
    assertTrue(ResourceLoaderUtil.CLASSPATH_LOADER.isAvailable("biz/norvomex/util/url/ResourceLoader.class"));
    assertFalse(ResourceLoaderUtil.CLASSPATH_LOADER.isAvailable("no-such.properties"));
    Path a = Files.createDirectories(dir.resolve("a"));
    Path b = Files.createDirectories(dir.resolve("b"));
    Files.writeString(a.resolve("x.txt"), "from a");
    Files.writeString(b.resolve("x.txt"), "from b");
    Files.writeString(b.resolve("y.txt"), "only b");
    // The search runs in order: the nested chain first (the null loader, then directory a), then
    // directory b. So x.txt comes from a, y.txt only exists in b, and z.txt yields null.
    ResourceLoader chain = new ChainedResourceLoader(
        new ChainedResourceLoader(new NullResourceLoader(), new DirResourceLoader(a.toFile())),
        new DirResourceLoader(b.toFile()));
    assertEquals("from a", read(chain, "x.txt"));
    assertEquals("only b", read(chain, "y.txt"));
    assertNull(read(chain, "z.txt"));
    String absolute = b.resolve("y.txt").toString();
    // Both the default and uni loaders accept an absolute file path. The current-directory loader
    // resolves against the working directory, where pom.xml is expected.
    assertEquals("only b", read(ResourceLoaderUtil.DEFAULT_LOADER, absolute));
    assertEquals("only b", read(ResourceLoaderUtil.UNI_LOADER, absolute));
    assertTrue(ResourceLoaderUtil.CURRENT_DIR_LOADER.isAvailable("pom.xml"));
  }

  @Test
  void propertySettingsLoadInOrderAndApplyKeyRules(@TempDir Path dir) throws Exception {
    Path a = dir.resolve("a.properties");
    Path b = dir.resolve("b.properties");
    // b.properties is loaded after a.properties and overrides k, giving 2. Keys found only in a
    // stay visible.
    Files.writeString(a, "k=1\nonly=a\nblank=   \nflag= TRUE \nword=yes\nbad=x1\n");
    Files.writeString(b, "k=2\n");
    PropertyBasedSettings s = new PropertyBasedSettings(a.toString(), b.toString());
    assertEquals(2, s.getInteger("k"));
    assertEquals("a", s.getString("only"));
    // A whitespace-only value counts as undefined, so getString throws for it just as for a
    // missing key. The default is returned only in the overload that takes one.
    assertFalse(s.isDefined("blank"));
    assertThrows(IllegalArgumentException.class, () -> s.getString("blank"));
    assertThrows(IllegalArgumentException.class, () -> s.getString("missing"));
    assertEquals("dflt", s.getString("missing", "dflt"));
    // " TRUE " reads as true after trimming. "yes" reads as false, not as the default. A
    // non-numeric value throws even when a default is given, so defaults apply only to absent
    // keys.
    assertTrue(s.getBoolean("flag"));
    assertFalse(s.getBoolean("word", true));
    assertTrue(s.getBoolean("missing", true));
    assertEquals(-3, s.getLong("missing", -3));
    assertThrows(NumberFormatException.class, () -> s.getInteger("bad", 0));
    // A null value throws NullPointerException, while a blank key throws IllegalArgumentException.
    assertThrows(NullPointerException.class, () -> s.setString("k", null));
    assertThrows(IllegalArgumentException.class, () -> s.setString(" ", "v"));
    assertEquals("a", new PropertyBasedSettings(a.toString(), true).getString("only"));
    // With false as the second argument, construction fails with a RuntimeException whose cause is
    // an IOException. A file that does not exist also fails with a RuntimeException.
    RuntimeException e = assertThrows(RuntimeException.class,
        () -> new PropertyBasedSettings(a.toString(), false));
    assertInstanceOf(IOException.class, e.getCause());
    assertThrows(RuntimeException.class, () -> new PropertyBasedSettings(dir.resolve("none").toString()));
  }

  @Test
  void fileSettingsSkipBlankLinesAndRejectBadLines(@TempDir Path dir) throws Exception {
    Path path = dir.resolve("s.settings");
    // Comment and blank lines are skipped, and spaces around the separator are trimmed. Only the
    // first '=' splits a line, so b reads as "two = parts".
    Files.writeString(path, "# c\n\na = 1\n\nb = two = parts\n");
    FileBasedSettings s = new FileBasedSettings(new File(path.toString(), "rw"));
    s.load();
    assertEquals(1, s.getInteger("a"));
    assertEquals("two = parts", s.getString("b"));
    s.close();
    // A line with no '=' and a repeated key both make load throw. The stream is closed by hand
    // because close is never reached after a failed load.
    for (String bad : new String[] {"a=1\nnoseparator\n", "a=1\na=2\n"}) {
      Files.writeString(path, bad);
      FileBasedSettings f = new FileBasedSettings(new File(path.toString(), "rw"));
      assertThrows(RuntimeException.class, f::load, bad);
      f.getStream().close();
    }
  }

  @Test
  void fileSettingsChangesReachTheFileBeforeClose(@TempDir Path dir) throws Exception {
    Path path = dir.resolve("s.settings");
    // setString rewrites the value in place, before close, keeping the comment line and the
    // original " = " spacing.
    Files.writeString(path, "# head\nhost = example\nport=9300\n");
    FileBasedSettings s = new FileBasedSettings(new File(path.toString(), "rw"));
    s.load();
    s.setString("host", "exampl2");
    assertEquals("# head\nhost = exampl2\nport=9300\n", Files.readString(path));
    // A new key is appended at the end as key=value, with no spaces around '='.
    s.setInteger("added", 7);
    assertEquals("# head\nhost = exampl2\nport=9300\nadded=7\n", Files.readString(path));
    // A second, read-only reader sees every change while the first store is still open, so each
    // set is written through immediately.
    s.setInteger("port", 1);
    FileBasedSettings again = new FileBasedSettings(new File(path.toString(), "r"));
    again.load();
    assertEquals("exampl2", again.getString("host"));
    assertEquals(1, again.getInteger("port"));
    assertEquals(7, again.getInteger("added"));
    again.getStream().close();
    s.close();
  }
}
