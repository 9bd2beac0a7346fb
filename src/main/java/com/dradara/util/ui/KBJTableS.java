package com.dradara.util.ui;

/**
 * Table shown with a sorter table model, which sorts it by the clicked column.
 */
public class KBJTableS extends KBJTable {
}
