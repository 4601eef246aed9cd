/*
 * Checks that parse keeps operands such as brand, color and android whole even though they contain
 * the letters of and or or. Each operand comes back in its own inner list, and the parentheses
 * around android are dropped.
 */
package kd.tdc.tdcs.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.ParseException;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogicExpressionParserUtilsTest {

    @Test
    void operandsHoldingOperatorLettersStayWhole() throws ParseException {
        assertEquals(List.of(List.of("brand"), List.of("color")), LogicExpressionParserUtils.parse("brand or color"));
        assertEquals(List.of(List.of("sales"), List.of("android")), LogicExpressionParserUtils.parse("sales or (android)"));
    }
}
