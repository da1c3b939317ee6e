/*
 * Pairs a SubTree with total and unread counts for its root; subclasses supply the per-msgClass
 * lookups, updates and reset. The root getters just return the protected fields, which nothing
 * here changes after their initial zero.
 */
package com.ralnobex.apps.g2bea.gui;

public abstract class SubTreeCounter {

    private SubTree subtree;

    protected int rootTotalCount = 0;
    protected int rootUnReadCount = 0;

    public SubTreeCounter(SubTree tree){
	setSubTree(tree);
    }

    public void setSubTree(SubTree tree){
	subtree = tree;
    }

    public SubTree getSubTree(){
	return subtree;
    }

    public int getRootTotalCount(){
	return rootTotalCount;
    }

    public int getRootUnReadCount(){
	return rootUnReadCount;
    }

    protected abstract void updateTotalCount(String msgClass, int value);

    protected abstract void updateUnReadCount(String msgClass, int value);

    protected abstract void reset();

    protected abstract int getMsgClassTotalCount(String msgClass);

    protected abstract int getMsgClassUnReadCount(String msgClass);
}
