package com.dradara.brick;

public interface IDManager {
}
