package com.dradara.util.platforms.windows.computeridentification;

public class ComputerIdentificationFromRegistry {
}
