package com.dradara.esra.handlers;

public class DlgConfigurationHandler {
}
