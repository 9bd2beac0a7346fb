package com.dradara.esra.configurationdata.sync;

public class ProjectInfo {
}
