package com.dradara.esra.service.fmnl;

public class DeleteFMNLCommand extends AbstractRestartableFMNLCommand {
}
