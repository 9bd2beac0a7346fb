package com.dradara.esra.handlers.configurationdatahandlers.projectdatasource;

public class ProjectDataSourceChannelHandler {
}
