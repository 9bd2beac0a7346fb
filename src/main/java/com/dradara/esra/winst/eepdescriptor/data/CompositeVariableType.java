/*
 * Describes a structure type of a given byte length. Its variables are either its own or, when
 * referencedType is set, those of the referenced structure.
 */
package com.dradara.esra.winst.eepdescriptor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure: variables at offsets, or a copy of another structure it refers to.
 */
public class CompositeVariableType extends VariableType {

    private final int length;
    /**
     * Set after construction through setReferencedType; null means the structure uses its own
     * variables.
     */
    private CompositeVariableType referencedType;
    private final List<Variable> variables = new ArrayList<Variable>();

    public CompositeVariableType(String name, int length) {
        super(name);
        this.length = length;
    }

    /**
     * @return the length in bytes
     */
    public int getLength() {
        return length;
    }

    /**
     * @return the structure this one is a copy of, or null
     */
    public CompositeVariableType getReferencedType() {
        return referencedType;
    }

    public void setReferencedType(CompositeVariableType referencedType) {
        this.referencedType = referencedType;
    }

    /**
     * @return the variables, those of the referenced structure for a copy
     */
    public List<Variable> getVariables() {
        // Follows the reference chain to the first structure without a reference, so variables
        // added to a copy through addVariable stay hidden while a reference is set. getLength
        // still returns this structure's own length.
        return referencedType != null ? referencedType.getVariables() : variables;
    }

    public void addVariable(Variable variable) {
        variables.add(variable);
    }
}
