package com.dradara.esra.service;

public interface IAllAliveListener {
}
