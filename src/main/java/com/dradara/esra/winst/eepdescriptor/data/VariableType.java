package com.dradara.esra.winst.eepdescriptor.data;

public abstract class VariableType {
}
