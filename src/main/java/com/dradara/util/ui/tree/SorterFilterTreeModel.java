package com.dradara.util.ui.tree;

public class SorterFilterTreeModel {
}
