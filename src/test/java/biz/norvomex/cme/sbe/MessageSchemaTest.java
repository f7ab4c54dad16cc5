/*
 * Checks a round trip through the schema read from templates_FixBinary.xml. Two messages are built
 * from template ids 27 and 32 with their repeating groups and packed behind a 12-byte packet
 * header. They are then decoded from the same buffer one after the other, each starting where the
 * previous one's size ends. A second test expects the one-argument constructor to throw
 * LicenseException on the same resource.
 */
package biz.norvomex.cme.sbe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class MessageSchemaTest {

    /** L5: a packet built from the templates decodes back into the same fields and group entries. */
    @Test
    void packetBuiltFromTemplatesDecodesBack() throws Exception {
        MessageSchema schema = Templates.load();

        // Template 27 decodes as type "d", as asserted below. Its group 1141 gets exactly one
        // entry, so get(0) is the only index that may be set.
        Message def = Templates.message(schema, 27, new GroupInfo(1141, new GroupEntryInfo()));
        def.set(911, 1L);
        def.set(48, 42);
        def.set(55, "ESZ6");
        def.getGroup(1141).get(0).set(1022, "GBX");
        def.getGroup(1141).get(0).set(264, 10);

        Message book = Templates.message(schema, 32, new GroupInfo(268, new GroupEntryInfo(), new GroupEntryInfo()));
        book.set(60, 1765929600000000000L);
        book.set(5799, 0x84);
        // Entry i gets price mantissa 425025 + i, so entry 1 holds 425026, which is asserted after
        // decoding. Side '0' goes to entry 0 and '1' to entry 1.
        for (int i = 0; i < 2; i++) {
            FieldSet entry = book.getGroup(268).get(i);
            entry.set(270, 425025L + i);
            entry.set(271, 7 + i);
            entry.set(48, 42);
            entry.set(83, 100L + i);
            entry.set(1023, 1);
            entry.set(269, i == 0 ? '0' : '1');
        }

        byte[] packet = Templates.packet(schema, 9, 0, def, book);
        ByteBuffer buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 12 skips the header that Templates.packet writes: a 4-byte sequence number and an
        // 8-byte sending time. The second message starts right after the first one's decoded size.
        Message decodedDef = schema.decode(buffer, 12);
        Message decodedBook = schema.decode(buffer, 12 + decodedDef.getSize());

        // The header plus both decoded sizes must cover every byte, so no message reads short or
        // leaves bytes trailing.
        assertEquals(packet.length, 12 + decodedDef.getSize() + decodedBook.getSize());
        assertEquals("d", decodedDef.getType());
        assertEquals("ESZ6", decodedDef.getString(55));
        assertEquals("GBX", decodedDef.getGroup(1141).get(0).getString(1022));
        assertEquals(10, decodedDef.getGroup(1141).get(0).getInteger(264));
        assertEquals("X", decodedBook.getType());
        assertEquals(2, decodedBook.getGroup(268).getNumberOfInstances());
        assertEquals(425026L, decodedBook.getGroup(268).get(1).getDecimal(270).getMantissa());
        assertEquals('1', decodedBook.getGroup(268).get(1).getChar(269));
        // Comparing the full FIX strings checks every field and group entry, not only the few
        // asserted above.
        assertEquals(def.toFixString('|'), decodedDef.toFixString('|'));
        assertEquals(book.toFixString('|'), decodedBook.toFixString('|'));
    }

    @Test
    void schemaIsNotLoadedWithoutLicense() throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("templates_FixBinary.xml")) {
            assertThrows(LicenseException.class, () -> new MessageSchema(in));
        }
    }
}
