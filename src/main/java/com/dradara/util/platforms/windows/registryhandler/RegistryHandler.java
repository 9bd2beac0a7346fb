package com.dradara.util.platforms.windows.registryhandler;

public class RegistryHandler {
}
