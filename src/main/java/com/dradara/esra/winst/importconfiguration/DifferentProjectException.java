package com.dradara.esra.winst.importconfiguration;

public class DifferentProjectException extends Exception {
}
