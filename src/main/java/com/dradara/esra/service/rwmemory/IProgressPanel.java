package com.dradara.esra.service.rwmemory;

public interface IProgressPanel {
}
