package com.ralnobex.apps.g2bea.gui;

import javax.swing.tree.TreePath;

public class InBoxTreeCounter extends SubTreeCounter{
	
    private SubTreeNode currentNode = null;
	private SubTreeNodeModel currentModel = null;
	
	public InBoxTreeCounter(SubTree subTree) {
		super(subTree);
	}
	
	// applies the change to the node and each of its ancestors
	protected void updateTotalCount(String msgClass, int count) {
		currentNode = getSubTree().getSubTreeNode(msgClass);
		currentModel = currentNode.getModel();
		int levelDepth = currentModel.getLevelDepth();
		for(int i=0;i<levelDepth;i++){
			if(count>0){
				for(int p=0;p<count;p++){
					currentModel.countPlus();
				}
			}
			if(count<0){
				for(int m=0;m>count;m--){
					currentModel.countMinus();
				}		
			}
			String parentMsgClass = currentModel.getParentMsgClass();
			if(!parentMsgClass.equals("")){
			    currentNode = getSubTree().getSubTreeNode(parentMsgClass);
			    currentModel = currentNode.getModel();
			}
		}
		updateRootTotalCount(count);
	}
	
	protected void updateUnReadCount(String msgClass, int count) {
		currentNode = getSubTree().getSubTreeNode(msgClass);
		currentModel = currentNode.getModel();
		int levelDepth = currentModel.getLevelDepth();
		for(int i=0;i<levelDepth;i++){
			if(count>0){
				for(int p=0;p<count;p++){
					currentModel.unReadcountPlus();
				}
			}
			if(count<0){
				for(int m=0;m>count;m--){
					currentModel.unReadcountMinus();
				}		
			}
			String parentMsgClass = currentModel.getParentMsgClass();
			if(!parentMsgClass.equals("")){
			    currentNode = getSubTree().getSubTreeNode(parentMsgClass);
			    currentModel = currentNode.getModel();
			}
		}
		updateRootUnReadCount(count);
	}
	
	protected void reset() {
		int rowCount = getSubTree().getRowCount();
		int i = 0 ;
		if (getSubTree().isRootVisible()) {
			i = 1;
		}
		for(;i < rowCount ; i++) {
			try {
				TreePath tp = getSubTree().getPathForRow(i);
				SubTreeNode stn = (SubTreeNode)tp.getLastPathComponent();
				SubTreeNodeModel model = stn.getModel();
				model.setCount(0);
				model.setUnReadCount(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setRootTotalCount(0);
		setRootUnReadCount(0);
	}
	
	protected int getMsgClassTotalCount(String msgClass) {
		return getSubTree().getSubTreeNode(msgClass).getModel().getCount();
	}
	
	protected int getMsgClassUnReadCount(String msgClass) {
		return getSubTree().getSubTreeNode(msgClass).getModel().getUnReadCount();
	}
	
	private void updateRootTotalCount(int count){
		rootTotalCount += count;
	}
	
	private void updateRootUnReadCount(int count){
		rootUnReadCount += count;
	}    
	
	private void setRootTotalCount(int count){
		rootTotalCount = count;
	}
	
	private void setRootUnReadCount(int count){
		rootUnReadCount = count;
	}    
	
}
