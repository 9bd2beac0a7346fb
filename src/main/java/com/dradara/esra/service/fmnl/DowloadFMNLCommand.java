package com.dradara.esra.service.fmnl;

public class DowloadFMNLCommand extends AbstractRestartableFMNLCommand {
}
