package com.dradara.esra.configurationdata.display;

public class DlgDisplayConfiguration {
}
