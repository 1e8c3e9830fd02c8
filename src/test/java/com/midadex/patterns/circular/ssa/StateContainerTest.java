/*
 * Checks how StateContainer names and versions state variables. Names are upper-cased and
 * characters such as -, $, *, @, # and & are rewritten. Each further addStateVariable with the
 * same name returns the same object and raises the version in braces by one, while
 * getStateVariable finds it without raising the version.
 */
package com.midadex.patterns.circular.ssa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class StateContainerTest
{
    @Test
    void assignmentsRaiseTheVersionAndLookUpsUseTheRewrittenName()
    {
        StateContainer container = new StateContainer();
        StateVariable variable = container.addStateVariable("ws-a$b", "M");
        // ws-a$b becomes WS_A__B{0}: '-' turns into one underscore and '$' into two.
        assertEquals("WS_A__B{0}", variable.getName());
        assertSame(variable, container.addStateVariable("WS-A$B", "M"));
        assertEquals("WS_A__B{1}", variable.getName());
        assertSame(variable, container.getStateVariable("ws-a$b"));
        assertEquals("WS_A__B{1}", variable.getName());
        // '*', '@' and '#' each become one underscore and '&' two, giving X_Y_Z_W__V; the
        // upper-case lookup finds the variable that was added in lower case.
        assertSame(container.addStateVariable("x*y@z#w&v", "M"), container.getStateVariable("X*Y@Z#W&V"));
        assertEquals("X_Y_Z_W__V{0}", container.getStateVariable("X*Y@Z#W&V").getName());
        assertNull(container.getStateVariable("UNSEEN"));

        // For a dotted name the part before the dot is the container, upper-cased, and its type is
        // data-store.
        StateVariable field = container.addStateVariable("rec.fld", "M");
        assertEquals("REC", field.getContainer());
        assertEquals("data-store", field.getContainerType());

        // constants are never kept, so they are never versioned
        assertNotSame(container.getStateVariable("__CONSTANT__1_5"), container.getStateVariable("__CONSTANT__1_5"));
        assertEquals("__CONSTANT__1_5{0}", container.getStateVariable("__CONSTANT__1_5").getName());
    }
}
