package com.dradara.esra.configurationdata.datasource.projectdatasource;

public class ApplicationChannel {
}
