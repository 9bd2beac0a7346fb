package com.dradara.esra.service;

public class NodeGenerationService {
}
