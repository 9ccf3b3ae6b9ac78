/*
 * Gives subclasses a shallow field-by-field copy through Object.clone.
 */
package com.dorlavo.momark.core.model;

/**
 * A part of the session state that SessionState.clone copies field by field.
 */
public class Model implements Cloneable {

    @Override
    public Object clone() {
        try {
            // This cannot fail because Model implements Cloneable, which the AssertionError marks.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
