package com.dradara.esra.configurationdata;

public class DlgMeasurement {
}
