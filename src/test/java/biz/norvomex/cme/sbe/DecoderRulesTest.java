/*
 * Encodes and decodes messages against an inline schema that has optional integer and char types
 * with null values, a fixed-length string, uint8 and char enums, a bit set and nested groups. Each
 * test builds a message from the schema's descriptor, writes it with getBytes, and decodes it back
 * from an offset buffer, so encoding and decoding are checked against each other, including the
 * decoded size. Further tests cover enum and set checking, group bounds, and errors for unknown
 * templates and fields.
 */
package biz.norvomex.cme.sbe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.norvomex.cme.sbe.refTypes.RefChar;
import biz.norvomex.cme.sbe.refTypes.RefInt;
import biz.norvomex.cme.sbe.refTypes.RefLong;
import biz.norvomex.cme.sbe.refTypes.RefString;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Null values, enum/set/char/string decoding, group bounds and schema errors, on a schema with every kind of type. */
class DecoderRulesTest {
    /**
     * Each optional type puts its null value at a range edge: uint32 4294967295, int64 minimum,
     * int8 127, char '~'. Side is a uint8 enum, Kind is a char enum, and Flags declares only bits
     * 0 and 2. A uint8 numInGroup limits each group to 255 entries.
     */
    private static final String XML = "<messageSchema package='T' id='7' version='2' byteOrder='littleEndian'><types>"
            + "<composite name='messageHeader'><type name='blockLength' primitiveType='uint16'/><type name='templateId' primitiveType='uint16'/>"
            + "<type name='schemaId' primitiveType='uint16'/><type name='version' primitiveType='uint16'/></composite>"
            + "<composite name='groupSize'><type name='blockLength' primitiveType='uint16'/><type name='numInGroup' primitiveType='uint8'/></composite>"
            + "<type name='u32N' primitiveType='uint32' presence='optional' nullValue='4294967295'/>"
            + "<type name='i64N' primitiveType='int64' presence='optional' nullValue='-9223372036854775808'/>"
            + "<type name='i8N' primitiveType='int8' presence='optional' nullValue='127'/>"
            + "<type name='u8' primitiveType='uint8'/>"
            + "<type name='chN' primitiveType='char' presence='optional' nullValue='~'/>"
            + "<type name='str' primitiveType='char' length='5'/>"
            + "<enum name='Side' encodingType='u8'><validValue name='Buy'>1</validValue><validValue name='Sell'>2</validValue></enum>"
            + "<enum name='Kind' encodingType='chN'><validValue name='Bid'>0</validValue><validValue name='Offer'>1</validValue></enum>"
            + "<set name='Flags' encodingType='u8'><choice name='A'>0</choice><choice name='C'>2</choice></set>"
            + "</types><message name='M' id='1' semanticType='X'>"
            + "<field name='F1' id='1' type='u32N'/><field name='F2' id='2' type='i64N'/><field name='F3' id='3' type='i8N'/>"
            + "<field name='F4' id='4' type='chN'/><field name='F5' id='5' type='str'/><field name='F6' id='6' type='Side'/>"
            + "<field name='F7' id='7' type='Kind'/><field name='F8' id='8' type='Flags'/>"
            + "<group name='G' id='10' dimensionType='groupSize'><field name='P' id='11' type='u32N'/>"
            + "<group name='N' id='12' dimensionType='groupSize'><field name='Q' id='13' type='i8N'/></group></group>"
            + "<group name='E' id='20' dimensionType='groupSize'><field name='R' id='21' type='u8'/></group>"
            + "</message></messageSchema>";

    /**
     * A new schema is parsed for each test instance; a parse error fails the test through an
     * AssertionError.
     */
    private final MessageSchema schema = load();

    private static MessageSchema load() {
        try {
            return new MessageSchema(new ByteArrayInputStream(XML.getBytes(StandardCharsets.US_ASCII)), null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Writes the message, then decodes it back from a buffer where it starts past other bytes. */
    private Message roundTrip(Message m) throws Exception {
        // Three leading bytes force the decoder to honour the start offset; the decoded size must
        // equal the encoded length.
        byte[] bytes = m.getBytes();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 3).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(3);
        buffer.put(bytes);
        Message decoded = schema.decode(buffer, 3);
        assertEquals(bytes.length, decoded.getSize());
        return decoded;
    }

    private Message message(GroupInfo... groups) throws Exception {
        // Message id 1 is M; the GroupInfo arguments fix how many entries each group and nested
        // group gets.
        return new Message(schema.getMessageDesc(1), groups);
    }

    @Test
    void nullValuesOfEachTypeReadAsAbsent() throws Exception {
        Message m = message();
        // Each of fields 1 to 4 is set to exactly its type's null value.
        m.set(1, 4294967295L);
        m.set(2, Long.MIN_VALUE);
        m.set(3, 127);
        m.set(4, '~');
        Message d = roundTrip(m);
        assertFalse(d.tryGet(1, new RefLong()));
        assertFalse(d.tryGet(2, new RefLong()));
        assertFalse(d.tryGet(3, new RefInt()));
        assertFalse(d.tryGet(4, new RefChar()));
        // Null fields read as an empty string rather than their raw null value.
        for (int id = 1; id <= 4; id++)
            assertEquals("", d.getString(id), "field " + id);

        // These values sit one step inside or at the other edge from the null: 4294967294 is
        // uint32 max minus one, and -128 is valid because int8's null is 127.
        m.set(1, 4294967294L);
        m.set(2, -5L);
        m.set(3, -128);
        m.set(4, 'Q');
        m.set(5, "ABCDE");
        d = roundTrip(m);
        RefLong u32 = new RefLong(), i64 = new RefLong();
        RefInt i8 = new RefInt();
        RefChar ch = new RefChar();
        RefString s = new RefString();
        assertTrue(d.tryGet(1, u32) && d.tryGet(2, i64) && d.tryGet(3, i8) && d.tryGet(4, ch) && d.tryGet(5, s));
        assertEquals(4294967294L, u32.value);
        assertEquals(-5L, i64.value);
        assertEquals(-128, i8.value);
        assertEquals('Q', ch.value);
        assertEquals("ABCDE", s.value); // a full-length string has no terminator
        // absent field, and a conversion the type does not make
        assertFalse(d.tryGet(99, new RefInt()));
        // Field 5 is a string, so reading it as an int fails instead of converting.
        assertFalse(d.tryGet(5, new RefInt()));
    }

    @Test
    void enumSetAndStringDecoding() throws Exception {
        Message m = message();
        // "AB" is shorter than the 5-char field, so it is padded with zeros when written.
        m.set(5, "AB");
        m.set(6, 2);
        m.set(7, '1');
        // 0b101 sets bits 0 and 2, the two declared choices, so the field reads back as 5.
        m.set(8, 0b101);
        Message d = roundTrip(m);
        assertEquals("AB", d.getString(5)); // zero padding stripped
        assertEquals(2, d.getInteger(6));
        assertEquals("49", d.getString(7)); // char enum gives the code
        assertEquals('1', d.getChar(7));
        assertEquals("5", d.getString(8));
        // Every enum and set value here is declared, so check() passes.
        d.check();

        // a value no validValue declares, and a set bit no choice declares
        m.set(6, 3);
        // 3 is neither Buy (1) nor Sell (2).
        assertThrows(RuntimeException.class, () -> roundTrip(m).check());
        // Side is reset to a valid value, so the next check fails only on bit 1 of Flags, which no
        // choice declares.
        m.set(6, 1);
        m.set(8, 0b010);
        assertThrows(RuntimeException.class, () -> roundTrip(m).check());
    }

    @Test
    void groupsAreBoundedAndNestedEntriesStayWithTheirEntry() throws Exception {
        // Group G gets three entries: the first with two nested N entries, the second with none,
        // the third with one.
        Message m = message(new GroupInfo(10, new GroupEntryInfo(new GroupInfo(12, new GroupEntryInfo(), new GroupEntryInfo())),
                new GroupEntryInfo(), new GroupEntryInfo(new GroupInfo(12, new GroupEntryInfo()))));
        Group g = m.getGroup(10);
        for (int i = 0; i < 3; i++)
            g.get(i).set(11, 100L + i);
        g.get(0).getGroup(12).get(1).set(13, 7);
        g.get(2).getGroup(12).get(0).set(13, 9);
        // A root field is set after the group data, and it is read back last to show the groups do
        // not disturb it.
        m.set(1, 55L);

        Message d = roundTrip(m);
        Group dg = d.getGroup(10);
        assertEquals(3, dg.getNumberOfInstances());
        assertEquals(102L, dg.get(2).getLong(11));
        // Index 3 is past the three instances and throws rather than reading beyond the group.
        assertThrows(IndexOutOfBoundsException.class, () -> dg.get(3));
        // Group E got no GroupInfo, so it is encoded with zero entries.
        assertEquals(0, d.getGroup(20).getNumberOfInstances());
        assertEquals(2, dg.get(0).getGroup(12).getNumberOfInstances());
        assertEquals(7, dg.get(0).getGroup(12).get(1).getInteger(13));
        // The middle entry's empty nested group does not take entries from its neighbours.
        assertEquals(0, dg.get(1).getGroup(12).getNumberOfInstances());
        assertEquals(9, dg.get(2).getGroup(12).get(0).getInteger(13));
        // Matching FIX renderings compare every field and every group entry in one assertion.
        assertEquals(m.toFixString('|'), d.toFixString('|'));
        assertEquals(55L, d.getLong(1));
    }

    @Test
    void unknownTemplatesAndFieldsAreReported() throws Exception {
        // A freshly encoded message whose bytes are changed in place.
        ByteBuffer buffer = ByteBuffer.wrap(message().getBytes()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(4, (short) 99);
        // Decoding a message whose template id the schema lacks throws instead of returning a
        // message.
        assertThrows(TemplateNotFoundException.class, () -> schema.decode(buffer, 0));

        Message m = message();
        assertThrows(FieldNotFoundException.class, () -> m.getInteger(99));
        assertThrows(FieldNotFoundException.class, () -> m.getString("Nope"));
        // 11 is P, a field inside group G, so it is neither a group nor a field at message level.
        assertThrows(FieldNotFoundException.class, () -> m.getGroup(11));
        // contains looks only at the message level: group 10 is found, but group field 11 and the
        // unknown name are not.
        assertTrue(m.contains(10) && !m.contains(11) && !m.contains("Nope"));
    }
}
