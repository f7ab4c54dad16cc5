/*
 * Static helpers that read optional fields from decoded messages and repeating-group entries and
 * turn them into handler types. When a field is absent they fall back to an unspecified value or a
 * base date. The event-args classes call them from their getters, so each field is read when a
 * listener asks for it rather than when the event is built.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.HandlerException;
import biz.norvomex.cme.md.handler.Side;
import biz.norvomex.cme.md.handler.TradeUpdateAction;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Group;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.cme.sbe.refTypes.RefInt;

import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;

final class EventFieldParser {

    /**
     * Reads field 75 into a fresh holder through tryGet. When the field is missing, the result is
     * the base date that a zero day count gives, so callers never receive null.
     */
    static LocalDate getTradeDate(Message message) throws FieldNotFoundException {
        RefInt value = new RefInt();
        if (message.tryGet(75, value)) {
            return dateFromDays(value.value);
        }
        return dateFromDays(0);
    }

    /**
     * The entry is looked up twice, once for contains and once for getInteger. Because the catch
     * takes any Exception, both a failed read and a value that forValue rejects end as
     * UNSPECIFIED.
     */
    static TradeUpdateAction getTradeUpdateAction(Group dataBlocks, int dataBlockIndex) throws FieldNotFoundException {
        TradeUpdateAction tradeUpdateAction = TradeUpdateAction.UNSPECIFIED;
        try {
            if (dataBlocks.get(dataBlockIndex).contains(279)) {
                int action = dataBlocks.get(dataBlockIndex).getInteger(279);

                tradeUpdateAction = TradeUpdateAction.forValue(action);
            }
        } catch (Exception e) {
            // does nothing to keep the default trade update action value
        }
        return tradeUpdateAction;
    }

    static Side getAggressorSide(Group dataBlocks, int dataBlockIndex) throws FieldNotFoundException {
        Side aggressorSide = Side.UNSPECIFIED;
        // Unlike the trade update action, an unknown side is not swallowed. A value starting with
        // anything other than '0', '1' or '2' makes parseSide throw a HandlerException, which
        // reaches the caller.
        if (dataBlocks.get(dataBlockIndex).contains(5797)) {
            String side = dataBlocks.get(dataBlockIndex).getString(5797);
            // A null or empty string (the field's null value) maps to UNSPECIFIED, the same as an
            // absent field.
            aggressorSide = side == null || side.isEmpty() ? Side.UNSPECIFIED : parseSide(side);
        }
        return aggressorSide;
    }

    private static Side parseSide(String sideAsString) {
        // Only the first character counts, so "1x" parses as BUY.
        switch (sideAsString.charAt(0)) {
        case '0':
            return Side.UNSPECIFIED;
        case '1':
            return Side.BUY;
        case '2':
            return Side.SELL;
        default:
            throw new HandlerException("Cannot parse the AggressorSide value '" + sideAsString + "'.");
        }
    }

    // The value is a count of days since 1970-01-01.
    private static LocalDate dateFromDays(int days) {
        // Worked example: days 0 returns the base date unchanged, and days -1 steps one day back
        // from it.
        LocalDate date = new LocalDate(1970, 1, 1);
        date = date.withFieldAdded(DurationFieldType.days(), days);
        return date;
    }

}
