/*
 * Security definition: symbol, group, asset, display factor, unit of measure and CFI code, plus
 * the raw definition Message.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.util.ScaledDecimal;

public interface ISecurityDefinition extends SecurityId {

    /**
     * Every text and decimal getter declares FieldNotFoundException, so callers must catch or
     * rethrow it; getDefinition declares none.
     */
    String getSymbol()
            throws FieldNotFoundException;

    String getSecurityGroup()
            throws FieldNotFoundException;

    String getAsset()
            throws FieldNotFoundException;

    ScaledDecimal getDisplayFactor()
            throws FieldNotFoundException;

    ScaledDecimal getUnitOfMeasureQty()
            throws FieldNotFoundException;

    String getUnitOfMeasure()
            throws FieldNotFoundException;

    String getCFICode()
            throws FieldNotFoundException;

    Message getDefinition();
}
